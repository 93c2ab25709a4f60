package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the app's backend server (which can't be had): attempt history, test reports,
 * the placement test and the progress overview, computed from TestApi's stored attempts.
 * <ul>
 * <li>Activity/GetCompletedActivity {ActivityID}: every completed attempt, newest first, with the
 * score, levels and duration TestApi computed; the header holds the average of the marked ones.</li>
 * <li>Report/DownloadTRF {UserActivityID} (the dead writing/speaking variant sends ActivityID): the
 * report of a marked attempt goes to the user's outbox ({@link ExamApi#sendMail}); nothing is
 * mailed.</li>
 * <li>/Activity/GetActivity {ExamName}: the exam's first test that has questions (the placement
 * test for GETSPlacement).</li>
 * <li>Activity/GetTestMaster and Activity/GetTestActivity {TestMasterID}: a test master is an exam
 * (testMasterID = examID, which is also the product's AppData.activityCode); its activities are
 * the exam's tests. A writing or speaking test is named by its module, "Writing" or "Speaking":
 * My Performance (TestTypeActivity) opens its own screen for a row of that name.</li>
 * </ul>
 * A test's performance is that of its best marked attempt; a group's is the sum of those scores
 * over the sum of their totals; "completed" counts tests with at least one completed attempt.
 */
final class HistoryApi {
    private HistoryApi() {
    }

    static void register(BackendServer server) {
        server.route("Activity/GetCompletedActivity", HistoryApi::getCompletedActivity);
        server.route("Report/DownloadTRF", HistoryApi::downloadTrf);
        server.route("Activity/GetActivity", HistoryApi::getActivity);
        server.route("Activity/GetTestMaster", HistoryApi::getTestMaster);
        server.route("Activity/GetTestActivity", HistoryApi::getTestActivity);
    }

    /** Forgets this part's state (tests): it keeps none; reports live in ExamApi's outbox. */
    static synchronized void reset() {
    }

    // ---- Endpoints ----

    /**
     * {ActivityID} → data{title, obtainScore, totalScore, overallPerofmance, cefrLevelText,
     * activityStatus, completedActivity[]}.
     */
    private static JsonObject getCompletedActivity(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject activity = ExamApi.activity(BackendServer.text(request, "ActivityID"));
        if (activity == null) {
            throw BackendServer.ApiError.refuse("This test does not exist.");
        }
        String activityId = ExamApi.str(activity, "activityID");
        List<TestApi.Attempt> done = TestApi.completedAttempts(user, activityId);
        int obtain = 0;
        int total = 0;
        int marked = 0;
        JsonArray rows = new JsonArray();
        for (TestApi.Attempt attempt : done) {
            if (attempt.marked) {
                obtain += attempt.obtainScore;
                total += attempt.totalScore;
                marked++;
            }
            rows.add(attemptRow(attempt));
        }
        JsonArray completed = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            completed.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", ExamApi.str(activity, "activityName"));
        data.addProperty("obtainScore", String.valueOf(marked == 0 ? 0 : Math.round((float) obtain / marked)));
        data.addProperty("totalScore", String.valueOf(marked == 0 ? 0 : Math.round((float) total / marked)));
        data.addProperty("overallPerofmance", String.valueOf(percent(obtain, total)));
        addOrNull(data, "cefrLevelText", TestApi.cefr(obtain, total));
        data.addProperty("activityStatus", TestApi.openAttempt(user, activityId) != null ? "2" : done.isEmpty() ? "1" : "3");
        data.add("completedActivity", completed);
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    /** {UserActivityID} → the attempt's test report in the user's outbox. */
    private static JsonObject downloadTrf(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        String id = BackendServer.text(request, "UserActivityID");
        if (id.isEmpty()) {
            id = BackendServer.text(request, "ActivityID");
        }
        TestApi.Attempt attempt = TestApi.attempt(id);
        if (attempt == null || !attempt.userId.equals(user.id)) {
            throw BackendServer.ApiError.refuse("There is no test report for this attempt.");
        }
        if (attempt.completed == null) {
            throw BackendServer.ApiError.refuse("This test is not finished yet, so it has no report.");
        }
        if (!attempt.marked) {
            throw BackendServer.ApiError.refuse("This test has not been marked yet. Its report can be e-mailed once it is.");
        }
        JsonObject activity = ExamApi.activity(attempt.activityId);
        String name = ExamApi.str(activity, "activityName");
        String body = "Dear " + user.firstName + ",\n\n"
                + "GETS Test Report Form " + trfNumber(attempt) + "\n"
                + "Candidate: " + (user.firstName + " " + user.lastName).trim() + "\n"
                + "Test: " + name + " (" + ExamApi.str(ExamApi.examOfActivity(activity), "title") + ")\n"
                + "Attempted on: " + TestApi.date(attempt.started) + "\n"
                + "Score: " + attempt.obtainScore + " out of " + attempt.totalScore + " (" + attempt.percent() + "%)\n"
                + "CEFR level: " + orNa(TestApi.cefr(attempt.obtainScore, attempt.totalScore)) + "\n"
                + "GETS level: " + orNa(TestApi.getsLevel(attempt.obtainScore, attempt.totalScore)) + "\n"
                + "Duration: " + TestApi.duration(attempt.seconds()) + "\n\n"
                + "The GETS team";
        ExamApi.Mail mail = ExamApi.sendMail(user, "GETS test report: " + name, body);
        return BackendServer.ok("The test report has been e-mailed to " + mail.to + ".");
    }

    /** {ExamName} → data (JSON text) {activityID, activityName, activityTime (minutes)}. */
    private static JsonObject getActivity(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject exam = ExamApi.examByName(BackendServer.text(request, "ExamName"));
        if (exam == null) {
            throw BackendServer.ApiError.refuse("Please choose a GETS exam.");
        }
        for (JsonObject activity : ExamApi.activitiesOfExam(ExamApi.str(exam, "examID"))) {
            int questions = TestApi.questions(activity).size();
            if (questions > 0) {
                JsonObject data = new JsonObject();
                data.addProperty("activityID", ExamApi.str(activity, "activityID"));
                data.addProperty("activityName", ExamApi.str(activity, "activityName"));
                // Two minutes a question unless the data gives the time.
                data.addProperty("activityTime", activity.has("activityTime")
                        ? ExamApi.str(activity, "activityTime") : String.valueOf(2 * questions));
                JsonObject reply = BackendServer.ok("");
                reply.addProperty("data", data.toString());
                return reply;
            }
        }
        throw BackendServer.ApiError.refuse("The " + ExamApi.str(exam, "title") + " is not available yet.");
    }

    /**
     * (GET) → data{overallPerofmance, completedPercentage, testMaster[{testMasterID, practiceName,
     * overallPerofmance, completedPercentage}]}: one test master per exam that has tests.
     */
    private static JsonObject getTestMaster(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        int[] all = new int[4];
        JsonArray masters = new JsonArray();
        for (JsonElement element : Data.array("exams")) {
            JsonObject exam = element.getAsJsonObject();
            List<JsonObject> activities = ExamApi.activitiesOfExam(ExamApi.str(exam, "examID"));
            if (activities.isEmpty()) {
                continue;
            }
            int[] sums = sums(user, activities);
            for (int i = 0; i < all.length; i++) {
                all[i] += sums[i];
            }
            JsonObject row = new JsonObject();
            row.addProperty("testMasterID", ExamApi.str(exam, "examID"));
            row.addProperty("practiceName", ExamApi.str(exam, "title"));
            row.addProperty("overallPerofmance", percent(sums[0], sums[1]));
            row.addProperty("completedPercentage", String.valueOf(percent(sums[2], sums[3])));
            masters.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("overallPerofmance", String.valueOf(percent(all[0], all[1])));
        data.addProperty("completedPercentage", String.valueOf(percent(all[2], all[3])));
        data.add("testMaster", masters);
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    /**
     * {TestMasterID} → data{overallPerofmance, completedPercentage, activityMaster[{activityID,
     * activityName, overallPerofmance, totalAttempts, lastAttemptedDate}]}.
     */
    private static JsonObject getTestActivity(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject exam = ExamApi.exam(BackendServer.text(request, "TestMasterID"));
        if (exam == null) {
            throw BackendServer.ApiError.refuse("These practice tests do not exist.");
        }
        List<JsonObject> activities = ExamApi.activitiesOfExam(ExamApi.str(exam, "examID"));
        JsonArray rows = new JsonArray();
        for (JsonObject activity : activities) {
            String activityId = ExamApi.str(activity, "activityID");
            List<TestApi.Attempt> done = TestApi.completedAttempts(user, activityId);
            TestApi.Attempt best = bestMarked(done);
            JsonObject row = new JsonObject();
            row.addProperty("activityID", activityId);
            String skill = ExamApi.str(ExamApi.module(ExamApi.str(activity, "examModuleID")), "moduleName");
            boolean ownScreen = "Writing".equals(skill) || "Speaking".equals(skill);
            row.addProperty("activityName", ownScreen ? skill : ExamApi.str(activity, "activityName"));
            row.addProperty("overallPerofmance", best == null ? 0 : best.percent());
            row.addProperty("totalAttempts", String.valueOf(done.size()));
            addOrNull(row, "lastAttemptedDate", done.isEmpty() ? null : TestApi.date(done.get(done.size() - 1).started));
            rows.add(row);
        }
        int[] sums = sums(user, activities);
        JsonObject data = new JsonObject();
        data.addProperty("overallPerofmance", String.valueOf(percent(sums[0], sums[1])));
        data.addProperty("completedPercentage", String.valueOf(percent(sums[2], sums[3])));
        data.add("activityMaster", rows);
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    // ---- Helpers ----

    private static JsonObject attemptRow(TestApi.Attempt attempt) {
        JsonObject row = new JsonObject();
        row.addProperty("userActivityID", attempt.id);
        row.addProperty("activityID", attempt.activityId);
        row.addProperty("attemptedDate", TestApi.date(attempt.started));
        row.addProperty("completedDate", TestApi.date(attempt.completed));
        row.addProperty("scoreText", attempt.marked ? attempt.obtainScore + "/" + attempt.totalScore : "Pending");
        row.addProperty("obtainScore", String.valueOf(attempt.obtainScore));
        row.addProperty("totalScore", String.valueOf(attempt.totalScore));
        row.addProperty("duration", TestApi.duration(attempt.seconds()));
        addOrNull(row, "cefrLevelText", attempt.marked ? TestApi.cefr(attempt.obtainScore, attempt.totalScore) : null);
        row.addProperty("overallPerofmance", String.valueOf(attempt.percent()));
        addOrNull(row, "getsLevel", attempt.marked ? TestApi.getsLevel(attempt.obtainScore, attempt.totalScore) : null);
        row.addProperty("isMarked", attempt.marked);
        return row;
    }

    /** The marked attempt with the highest percentage (the earliest of equals), or null. */
    private static TestApi.Attempt bestMarked(List<TestApi.Attempt> done) {
        TestApi.Attempt best = null;
        for (TestApi.Attempt attempt : done) {
            if (attempt.marked && attempt.totalScore > 0 && (best == null || attempt.percent() > best.percent())) {
                best = attempt;
            }
        }
        return best;
    }

    /** {obtained, total} of the best marked attempts, {tests completed, tests} of the activities. */
    private static int[] sums(Store.User user, List<JsonObject> activities) {
        int[] sums = new int[4];
        for (JsonObject activity : activities) {
            List<TestApi.Attempt> done = TestApi.completedAttempts(user, ExamApi.str(activity, "activityID"));
            TestApi.Attempt best = bestMarked(done);
            if (best != null) {
                sums[0] += best.obtainScore;
                sums[1] += best.totalScore;
            }
            sums[2] += done.isEmpty() ? 0 : 1;
            sums[3]++;
        }
        return sums;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(100f * part / whole);
    }

    private static String trfNumber(TestApi.Attempt attempt) {
        return "TRF-" + attempt.id;
    }

    private static String orNa(String value) {
        return value == null ? "NA" : value;
    }

    private static void addOrNull(JsonObject object, String key, String value) {
        if (value == null) {
            object.add(key, JsonNull.INSTANCE);
        } else {
            object.addProperty(key, value);
        }
    }
}
