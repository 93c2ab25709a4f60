package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server (which can't be had): practice tests: attempts, questions,
 * answers, scores (later: history, reports, placement test, progress).
 *
 * <h2>Questions (data.json, "activities"[].questions[], in test order)</h2>
 * questionID, questionTypeID, question (the app's markup: &lt;@&gt; a blank, &lt;N&gt; a new line,
 * &lt;SB&gt;..&lt;BE&gt; bold, ...), optional parentID, parentQuestion, questionImage, parentImage
 * and audio (files of the data folder: the replies give their /Content/ URLs), marks (points per
 * correct item, default 1), and by type:
 * <ul>
 * <li>1 single choice: options[], answers[one]; 8 several choices: options[], answers[] (the app
 * lets the user pick as many as there are answers);</li>
 * <li>3 typed blanks (with audio the app shows it as 5): answers[] one per blank, alternatives
 * separated by "|";</li>
 * <li>6 picked blanks (with audio shown as 9): blanks[{options[], answer}];</li>
 * <li>4 grouped listening questions: children[{questionID, questionTypeID 1|8, question, options[],
 * answers[]}].</li>
 * </ul>
 * Each blank, each right choice of a type 8 and each child's right choice is one item. Other
 * question types (writing, speaking: issues 8, 9) count no items here; their answers are kept as
 * sent (a writing answer first goes through {@link WritingApi#keep}, which stores its photos),
 * and an attempt holding such a question stays unmarked ({@link Attempt#marked} false) until it
 * is marked by other code. Such a test (WritingTestActivity, SpeakingQuestionsNewActivity) ends
 * with isActivityCompleted instead of the result page (questionTypeID 11) of the objective ones.
 *
 * <h2>Attempt store (a "user activity")</h2>
 * {@link Attempt}: id, user, activity, started, completed (null while open), the question shown
 * next, the saved {@link Answer} per question (AnswerText[], type 4 children, AudioPlayedTime,
 * and the whole save request, so Base64File[] etc. can be read by later code), the seconds the app
 * reported, and once completed obtainScore / totalScore / marked. Read it with
 * {@link #attempt(String)}, {@link #attemptsOf}, {@link #completedAttempts}, {@link #bestAttempt},
 * {@link #openAttempt}; {@link #cefr}, {@link #getsLevel} derive the levels (bands of data.json
 * "cefr", on its 66-point scale, as PerformanceFragment derives them for the placement test);
 * {@link #duration}, {@link #date} format for the lists. Starting a test needs
 * {@link ExamApi#mayTake} (free in the data or granted).
 */
final class TestApi {
    private TestApi() {
    }

    /** A saved answer to one question. */
    static final class Answer {
        final String questionId;
        /** AnswerText as sent (types 3 and 6 keep empty blanks so positions match). */
        final List<String> text = new ArrayList<>();
        /** Type 4: child questionID to the choices. */
        final Map<String, List<String>> children = new LinkedHashMap<>();
        /** The whole SaveUserActivityAnswer request. */
        JsonObject request;

        Answer(String questionId) {
            this.questionId = questionId;
        }
    }

    /** One attempt at a test. */
    static final class Attempt {
        final String id;
        final String userId;
        final String activityId;
        final Instant started = Instant.now();
        Instant completed;
        /** Index of the question shown next; the number of questions once completed. */
        int position;
        final Map<String, Answer> answers = new LinkedHashMap<>();
        /** Per question: the AudioPlayedTime last sent (99: heard to the end, which stays). */
        final Map<String, Integer> audioPlayed = new LinkedHashMap<>();
        long seconds;
        int obtainScore;
        int totalScore;
        boolean marked;

        Attempt(String id, String userId, String activityId) {
            this.id = id;
            this.userId = userId;
            this.activityId = activityId;
        }

        int percent() {
            return totalScore == 0 ? 0 : Math.round(100f * obtainScore / totalScore);
        }

        long seconds() {
            return seconds;
        }
    }

    private static final Map<String, Attempt> attempts = new LinkedHashMap<>();
    private static int nextAttemptId = 1;
    private static final Set<String> OBJECTIVE = new HashSet<>(Arrays.asList("1", "3", "4", "6", "8"));
    private static final int PLAYED = 99;

    static void register(BackendServer server) {
        server.route("Activity/IsUserActivityExist", TestApi::isUserActivityExist);
        server.route("Activity/CreateUserActivity", TestApi::createUserActivity);
        server.route("Activity/GetActivityQuestion", TestApi::getActivityQuestion);
        server.route("Activity/SaveUserActivityAnswer", TestApi::saveUserActivityAnswer);
        server.route("Activity/GetUserActivityPerformance", TestApi::getUserActivityPerformance);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        attempts.clear();
        nextAttemptId = 1;
    }

    // ---- Attempt store ----

    static synchronized Attempt attempt(String id) {
        return attempts.get(id);
    }

    /** The user's attempts at the activity (null: every activity), oldest first. */
    static synchronized List<Attempt> attemptsOf(Store.User user, String activityId) {
        List<Attempt> list = new ArrayList<>();
        for (Attempt attempt : attempts.values()) {
            if (attempt.userId.equals(user.id) && (activityId == null || attempt.activityId.equals(activityId))) {
                list.add(attempt);
            }
        }
        return list;
    }

    /** Completed attempts, in the order they were completed. */
    static synchronized List<Attempt> completedAttempts(Store.User user, String activityId) {
        List<Attempt> list = new ArrayList<>();
        for (Attempt attempt : attemptsOf(user, activityId)) {
            if (attempt.completed != null) {
                list.add(attempt);
            }
        }
        list.sort((a, b) -> a.completed.compareTo(b.completed));
        return list;
    }

    /** The completed attempt with the highest percentage (the earliest of equals), or null. */
    static synchronized Attempt bestAttempt(Store.User user, String activityId) {
        Attempt best = null;
        for (Attempt attempt : completedAttempts(user, activityId)) {
            if (best == null || attempt.percent() > best.percent()) {
                best = attempt;
            }
        }
        return best;
    }

    /** The attempt the user has started and not completed, or null. */
    static synchronized Attempt openAttempt(Store.User user, String activityId) {
        for (Attempt attempt : attemptsOf(user, activityId)) {
            if (attempt.completed == null) {
                return attempt;
            }
        }
        return null;
    }

    static List<JsonObject> questions(JsonObject activity) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : activity.getAsJsonArray("questions")) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The CEFR band of a score, or null without a total. */
    static String cefr(int obtain, int total) {
        JsonObject band = band(obtain, total);
        return band == null ? null : ExamApi.str(band, "cefr");
    }

    static String getsLevel(int obtain, int total) {
        JsonObject band = band(obtain, total);
        return band == null ? null : ExamApi.str(band, "getsLevel");
    }

    /** "hh:mm hrs", as the lists show a missing duration. */
    static String duration(long seconds) {
        long minutes = (seconds + 59) / 60;
        return String.format(Locale.ROOT, "%02d:%02d hrs", minutes / 60, minutes % 60);
    }

    static String date(Instant instant) {
        return DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).withZone(ZoneId.systemDefault()).format(instant);
    }

    private static JsonObject band(int obtain, int total) {
        if (total <= 0) {
            return null;
        }
        JsonObject cefr = Data.object("cefr");
        int scaled = Math.round((float) obtain * cefr.get("scale").getAsInt() / total);
        for (JsonElement element : cefr.getAsJsonArray("bands")) {
            JsonObject band = element.getAsJsonObject();
            if (scaled >= band.get("from").getAsInt() && scaled <= band.get("to").getAsInt()) {
                return band;
            }
        }
        return null;
    }

    // ---- Endpoints ----

    private static JsonObject requireActivity(JsonObject request) throws BackendServer.ApiError {
        JsonObject activity = ExamApi.activity(BackendServer.text(request, "ActivityID"));
        if (activity == null) {
            throw BackendServer.ApiError.refuse("This test does not exist.");
        }
        return activity;
    }

    private static synchronized Attempt requireAttempt(Store.User user, String id) throws BackendServer.ApiError {
        Attempt attempt = attempts.get(id);
        if (attempt == null || !attempt.userId.equals(user.id)) {
            throw BackendServer.ApiError.refuse("This test attempt does not exist.");
        }
        return attempt;
    }

    /** {ActivityID} → data (a completed attempt exists), introduction, paymentData. */
    private static JsonObject isUserActivityExist(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject activity = requireActivity(request);
        JsonObject module = ExamApi.module(ExamApi.str(activity, "examModuleID"));
        JsonObject reply = BackendServer.ok("");
        reply.addProperty("data", !completedAttempts(user, ExamApi.str(activity, "activityID")).isEmpty());
        reply.addProperty("introduction", ExamApi.str(activity, "introduction"));
        reply.add("paymentData", ExamApi.paymentData(user, ExamApi.exam(ExamApi.str(module, "examID")), module, activity, false));
        return reply;
    }

    /** {ActivityID} → userActivityID: the open attempt if there is one, else a new one. */
    private static JsonObject createUserActivity(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject activity = requireActivity(request);
        if (!ExamApi.mayTake(user, activity)) {
            throw BackendServer.ApiError.refuse("\"" + ExamApi.str(activity, "activityName")
                    + "\" has to be bought first. Please use an activation code or buy it.");
        }
        if (questions(activity).isEmpty()) {
            throw BackendServer.ApiError.refuse("This test is not available yet.");
        }
        String activityId = ExamApi.str(activity, "activityID");
        Attempt attempt;
        synchronized (TestApi.class) {
            attempt = openAttempt(user, activityId);
            if (attempt == null) {
                attempt = new Attempt(String.valueOf(nextAttemptId++), user.id, activityId);
                attempts.put(attempt.id, attempt);
            }
        }
        JsonObject reply = BackendServer.ok("");
        reply.addProperty("userActivityID", attempt.id);
        return reply;
    }

    /** {userActivityID} → the question shown next, or the result page once all are answered. */
    private static JsonObject getActivityQuestion(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        Attempt attempt = requireAttempt(user, BackendServer.text(request, "userActivityID"));
        synchronized (TestApi.class) {
            return questionReply(attempt);
        }
    }

    /**
     * {UserActivityID, QuestionID, QuestionTypeID, AudioPlayedTime, nextPreviousType "1" next | "2"
     * previous, timeTaken, AnswerText[] | ChildQuestionAnswer[{QuestionID, AnswerText[]}]}: keeps
     * the answer and answers with the next (or previous) question; after the last one the attempt
     * is scored and the reply is the result page (questionTypeID 11).
     */
    private static JsonObject saveUserActivityAnswer(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        Attempt attempt = requireAttempt(user, BackendServer.text(request, "UserActivityID"));
        synchronized (TestApi.class) {
            if (attempt.completed != null) {
                throw BackendServer.ApiError.refuse("This test has already been completed.");
            }
            List<JsonObject> questions = questions(ExamApi.activity(attempt.activityId));
            String questionId = BackendServer.text(request, "QuestionID");
            int index = -1;
            for (int i = 0; i < questions.size(); i++) {
                if (ExamApi.str(questions.get(i), "questionID").equals(questionId)) {
                    index = i;
                }
            }
            if (index < 0) {
                throw BackendServer.ApiError.refuse("This question is not part of the test.");
            }
            Answer answer = new Answer(questionId);
            answer.request = request;
            answer.text.addAll(strings(request.get("AnswerText")));
            JsonElement children = request.get("ChildQuestionAnswer");
            if (children != null && children.isJsonArray()) {
                for (JsonElement child : children.getAsJsonArray()) {
                    JsonObject childAnswer = child.getAsJsonObject();
                    List<String> choices = new ArrayList<>();
                    for (String choice : strings(childAnswer.get("AnswerText"))) {
                        if (!choice.trim().isEmpty()) {
                            choices.add(choice.trim());
                        }
                    }
                    answer.children.put(BackendServer.text(childAnswer, "QuestionID"), choices);
                }
            }
            WritingApi.keep(attempt, questions.get(index), answer);
            attempt.answers.put(questionId, answer);
            int played = parseInt(BackendServer.text(request, "AudioPlayedTime"));
            if (attempt.audioPlayed.getOrDefault(questionId, 0) != PLAYED) {
                attempt.audioPlayed.put(questionId, played);
            }
            attempt.seconds += Math.max(0, parseInt(BackendServer.text(request, "timeTaken")));
            if ("2".equals(BackendServer.text(request, "nextPreviousType"))) {
                attempt.position = Math.max(0, index - 1);
            } else {
                attempt.position = index + 1;
                if (attempt.position == questions.size()) {
                    complete(attempt, questions);
                    // The result page is the question engine's; writing and speaking tests end
                    // with isActivityCompleted.
                    return attempt.marked ? resultPage(attempt, questions.size()) : questionReply(attempt);
                }
            }
            return questionReply(attempt);
        }
    }

    /** {UserActivityId} → data{overallPerofmance, performanceText, obtainScore, totalScore}. */
    private static JsonObject getUserActivityPerformance(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        Attempt attempt = requireAttempt(user, BackendServer.text(request, "UserActivityId"));
        if (attempt.completed == null) {
            throw BackendServer.ApiError.refuse("This test has not been completed yet.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("overallPerofmance", String.valueOf(attempt.percent()));
        String cefr = cefr(attempt.obtainScore, attempt.totalScore);
        data.addProperty("performanceText", attempt.marked ? "CEFR " + cefr : "Your answers will be marked soon.");
        data.addProperty("obtainScore", String.valueOf(attempt.obtainScore));
        data.addProperty("totalScore", String.valueOf(attempt.totalScore));
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    // ---- Replies ----

    private static JsonObject questionReply(Attempt attempt) {
        JsonObject activity = ExamApi.activity(attempt.activityId);
        List<JsonObject> questions = questions(activity);
        JsonObject reply = BackendServer.ok("");
        reply.addProperty("totalQues", String.valueOf(questions.size()));
        reply.addProperty("isAnyResponseGiven", !attempt.answers.isEmpty());
        if (attempt.completed != null) {
            reply.addProperty("isActivityCompleted", true);
            return reply;
        }
        reply.addProperty("isActivityCompleted", false);
        JsonObject data = questions.get(attempt.position);
        String type = ExamApi.str(data, "questionTypeID");
        String questionId = ExamApi.str(data, "questionID");
        Answer saved = attempt.answers.get(questionId);

        JsonObject question = new JsonObject();
        question.addProperty("questionTypeID", type);
        question.addProperty("questionID", questionId);
        question.addProperty("activityID", attempt.activityId);
        question.addProperty("parentID", data.has("parentID") ? ExamApi.str(data, "parentID") : "0");
        question.addProperty("serialNo", String.valueOf(attempt.position + 1));
        question.addProperty("question", ExamApi.str(data, "question"));
        JsonElement parentQuestion = data.get("parentQuestion");
        question.add("parentQuestion", parentQuestion == null ? JsonNull.INSTANCE : parentQuestion);
        for (String key : new String[]{"questionImage", "parentImage"}) {
            String file = ExamApi.str(data, key);
            if (file.isEmpty()) {
                question.add(key, JsonNull.INSTANCE);
            } else {
                question.addProperty(key, BackendServer.contentUrl(file));
            }
        }
        String audio = ExamApi.str(data, "audio");
        question.addProperty("filePath", audio.isEmpty() ? "" : BackendServer.contentUrl(audio));
        question.addProperty("audioPlayedTime", attempt.audioPlayed.getOrDefault(questionId, 0));
        for (String key : new String[]{"wordCount", "speakingTime"}) {
            if (data.has(key)) {
                question.add(key, data.get(key));
            }
        }
        JsonElement options = JsonNull.INSTANCE;
        if ("1".equals(type) || "8".equals(type)) {
            options = options(questionId, data.getAsJsonArray("options"));
            if ("8".equals(type)) {
                question.addProperty("noCorrectAns", String.valueOf(data.getAsJsonArray("answers").size()));
            }
        } else if ("6".equals(type)) {
            JsonArray blanks = new JsonArray();
            int n = 0;
            for (JsonElement element : data.getAsJsonArray("blanks")) {
                n++;
                JsonObject blank = new JsonObject();
                blank.addProperty("answerID", questionId + "-" + n);
                blank.addProperty("answerText", "Blank " + n);
                blank.addProperty("priority", String.valueOf(n));
                blank.addProperty("serialNo", String.valueOf(n));
                blank.add("optionList", element.getAsJsonObject().get("options"));
                blanks.add(blank);
            }
            options = blanks;
        } else if ("4".equals(type)) {
            JsonArray children = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("children")) {
                JsonObject childData = element.getAsJsonObject();
                String childId = ExamApi.str(childData, "questionID");
                JsonObject child = new JsonObject();
                child.addProperty("question", ExamApi.str(childData, "question"));
                child.addProperty("questionID", childId);
                child.addProperty("questionTypeID", ExamApi.str(childData, "questionTypeID"));
                child.addProperty("noCorrectAns", String.valueOf(childData.getAsJsonArray("answers").size()));
                child.add("questionOption", options(childId, childData.getAsJsonArray("options")));
                if (saved != null && saved.children.containsKey(childId)) {
                    JsonObject given = new JsonObject();
                    given.addProperty("userActivityAnswerID", attempt.id + "-" + childId);
                    given.addProperty("userActivityID", attempt.id);
                    given.addProperty("questionID", childId);
                    given.add("answerText", array(saved.children.get(childId)));
                    child.add("userActivityAnswers", given);
                } else {
                    child.add("userActivityAnswers", JsonNull.INSTANCE);
                }
                children.add(child);
            }
            question.add("childQuestion", children);
        }
        reply.add("question", question);
        reply.add("questionOption", options);
        reply.add("questionAnswer", JsonNull.INSTANCE);
        if (saved != null && !"4".equals(type)) {
            JsonObject given = new JsonObject();
            given.add("answerText", array(saved.text));
            reply.add("userActivityAnswers", given);
        } else {
            reply.add("userActivityAnswers", JsonNull.INSTANCE);
        }
        return reply;
    }

    /** The page after the last question: questionTypeID 11, which the app shows as the result. */
    private static JsonObject resultPage(Attempt attempt, int total) {
        JsonObject question = new JsonObject();
        question.addProperty("questionTypeID", "11");
        question.addProperty("questionID", "0");
        question.addProperty("activityID", attempt.activityId);
        question.addProperty("parentID", "0");
        question.addProperty("serialNo", String.valueOf(total));
        question.addProperty("question", "");
        question.add("parentQuestion", JsonNull.INSTANCE);
        question.add("questionImage", JsonNull.INSTANCE);
        question.add("parentImage", JsonNull.INSTANCE);
        question.addProperty("filePath", "");
        question.addProperty("audioPlayedTime", 0);
        JsonObject reply = BackendServer.ok("");
        reply.addProperty("isActivityCompleted", false);
        reply.addProperty("totalQues", String.valueOf(total));
        reply.addProperty("isAnyResponseGiven", true);
        reply.add("question", question);
        reply.add("questionOption", JsonNull.INSTANCE);
        reply.add("questionAnswer", JsonNull.INSTANCE);
        reply.add("userActivityAnswers", JsonNull.INSTANCE);
        return reply;
    }

    private static JsonArray options(String questionId, JsonArray texts) {
        JsonArray options = new JsonArray();
        for (int i = 0; i < texts.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("answerID", questionId + "-" + (i + 1));
            option.addProperty("answerText", texts.get(i).getAsString());
            option.addProperty("priority", String.valueOf(i + 1));
            option.addProperty("serialNo", String.valueOf((char) ('A' + i)));
            options.add(option);
        }
        return options;
    }

    // ---- Scoring ----

    private static void complete(Attempt attempt, List<JsonObject> questions) {
        int obtain = 0;
        int total = 0;
        boolean objective = true;
        for (JsonObject question : questions) {
            int[] score = score(question, attempt.answers.get(ExamApi.str(question, "questionID")));
            obtain += score[0];
            total += score[1];
            objective &= OBJECTIVE.contains(ExamApi.str(question, "questionTypeID"));
        }
        attempt.obtainScore = obtain;
        attempt.totalScore = total;
        attempt.marked = objective;
        attempt.completed = Instant.now();
    }

    /** {points obtained, points possible} for one question and its saved answer (may be null). */
    static int[] score(JsonObject question, Answer answer) {
        int marks = question.has("marks") ? question.get("marks").getAsInt() : 1;
        String type = ExamApi.str(question, "questionTypeID");
        int right = 0;
        int items = 0;
        List<String> given = answer == null ? Collections.emptyList() : answer.text;
        switch (type) {
            case "1":
            case "8":
                items = question.getAsJsonArray("answers").size();
                right = rightChoices(strings(question.get("answers")), given);
                break;
            case "3":
            case "6":
                List<String> correct = new ArrayList<>();
                if ("3".equals(type)) {
                    correct.addAll(strings(question.get("answers")));
                } else {
                    for (JsonElement blank : question.getAsJsonArray("blanks")) {
                        correct.add(ExamApi.str(blank.getAsJsonObject(), "answer"));
                    }
                }
                items = correct.size();
                for (int i = 0; i < correct.size() && i < given.size(); i++) {
                    if (matches(correct.get(i), given.get(i))) {
                        right++;
                    }
                }
                break;
            case "4":
                for (JsonElement element : question.getAsJsonArray("children")) {
                    JsonObject child = element.getAsJsonObject();
                    List<String> answers = strings(child.get("answers"));
                    items += answers.size();
                    if (answer != null) {
                        right += rightChoices(answers, answer.children.getOrDefault(ExamApi.str(child, "questionID"),
                                Collections.emptyList()));
                    }
                }
                break;
            default:
                break;
        }
        return new int[]{right * marks, items * marks};
    }

    /** Right choices among the given ones, at most as many as there are right answers. */
    private static int rightChoices(List<String> correct, List<String> given) {
        Set<String> seen = new HashSet<>();
        int right = 0;
        for (String choice : given) {
            for (String answer : correct) {
                if (matches(answer, choice) && seen.add(normal(answer))) {
                    right++;
                }
            }
        }
        return Math.min(right, correct.size());
    }

    /** Case, surrounding and repeated spaces don't count; "a|b" accepts either. */
    private static boolean matches(String correct, String given) {
        for (String alternative : correct.split("\\|")) {
            if (!normal(alternative).isEmpty() && normal(alternative).equals(normal(given))) {
                return true;
            }
        }
        return false;
    }

    private static String normal(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    private static List<String> strings(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(item.isJsonNull() ? "" : item.getAsString());
            }
        }
        return list;
    }

    private static JsonArray array(List<String> list) {
        JsonArray array = new JsonArray();
        for (String item : list) {
            array.add(item);
        }
        return array;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
