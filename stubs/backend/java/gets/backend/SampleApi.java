package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static gets.backend.BackendServer.requireUser;
import static gets.backend.BackendServer.text;

/**
 * Stand-in for the app's backend server (which can't be had): listening and speaking samples, the
 * user's listen history, and the speaking recordings of an attempt.
 *
 * <h2>Samples (data.json "samples")</h2>
 * [{activitySampleID, activityID, examModuleID (null: a general speaking sample, listed when the
 * request names no module), activityName, file (a file of the data folder, served under
 * /Content/)}]. {@code Home/GetSampleActivity} lists a module's samples ({ExamModuleID}) or, without
 * one (SpeakingSampleFragment sends a GET with no parameters), the general ones, each with the
 * user's listen count and last listen; {@code Home/CapturelistenHistroy} records a listen,
 * {@code Home/GetUerActivitySample} lists them, newest first.
 *
 * <h2>Speaking tests</h2>
 * A speaking question (data.json "activities"[].questions[]) has questionTypeID {@value #SPEAKING},
 * the question in the app's markup, audio (the question read out, a file of the data folder),
 * speakingTime (the seconds the answer may last) and an optional questionImage (a file of the data
 * folder). It scores no items, so TestApi leaves the attempt unmarked and ends it with
 * isActivityCompleted (the app's share screen follows), not with the objective tests' result page.
 *
 * <h2>Speaking recordings</h2>
 * TestApi keeps each saved answer of an attempt with its whole request, so a speaking answer's
 * recording is its AnswerFile (Base64, as the app's android.util.Base64 writes it).
 * {@code Activity/GetSpeakingFileUrl} puts the attempt's recordings, in question order, into one
 * ZIP ("the speaking file": SpeakingQuestionsActivity saves it as SpeakingTest.ZIP) served under
 * /Content/ and answers its URL; {@code Activity/DownloadSpeakingFile} sends the same ZIP itself.
 * {@code Activity/GetFeedbackPaymentDetails} prices marking feedback for an attempt (data.json
 * "speakingFeedback": fee, discount, taxPercent).
 */
final class SampleApi {
    static final String SPEAKING = "7";

    /** userId → activitySampleID → the times the user listened, oldest first. */
    private static final Map<String, Map<String, List<Instant>>> listens = new HashMap<>();

    private static final DateTimeFormatter DAY =
            DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).withZone(ZoneId.systemDefault());
    private static final DateTimeFormatter MOMENT =
            DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH).withZone(ZoneId.systemDefault());

    private SampleApi() {
    }

    static void register(BackendServer server) {
        server.route("Home/GetSampleActivity", SampleApi::getSampleActivity);
        server.route("Home/CapturelistenHistroy", SampleApi::captureListenHistory);
        server.route("Home/GetUerActivitySample", SampleApi::getUserActivitySample);
        server.route("Activity/GetSpeakingFileUrl", SampleApi::getSpeakingFileUrl);
        server.route("Activity/DownloadSpeakingFile", SampleApi::downloadSpeakingFile);
        server.route("Activity/GetFeedbackPaymentDetails", SampleApi::getFeedbackPaymentDetails);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        listens.clear();
    }

    static boolean isSpeaking(JsonObject question) {
        return SPEAKING.equals(ExamApi.str(question, "questionTypeID"));
    }

    // ---- Samples ----

    /** {ExamModuleID}? → data: the module's samples (or the general ones) with this user's listens. */
    private static JsonObject getSampleActivity(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        String moduleId = text(request, "ExamModuleID");
        if (!moduleId.isEmpty() && ExamApi.module(moduleId) == null) {
            throw BackendServer.ApiError.refuse("This module does not exist.");
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Data.array("samples")) {
            JsonObject sample = element.getAsJsonObject();
            JsonElement module = sample.get("examModuleID");
            String sampleModule = module == null || module.isJsonNull() ? "" : module.getAsString();
            if (!sampleModule.equals(moduleId)) {
                continue;
            }
            String sampleId = ExamApi.str(sample, "activitySampleID");
            List<Instant> heard = listensOf(user, sampleId);
            JsonObject row = new JsonObject();
            row.addProperty("activityID", ExamApi.str(sample, "activityID"));
            row.addProperty("activityName", ExamApi.str(sample, "activityName"));
            row.addProperty("activitySampleID", sampleId);
            row.addProperty("filePath", BackendServer.contentUrl(ExamApi.str(sample, "file")));
            if (heard.isEmpty()) {
                row.add("lastActivityDate", JsonNull.INSTANCE);
            } else {
                row.addProperty("lastActivityDate", DAY.format(heard.get(heard.size() - 1)));
            }
            row.addProperty("noListen", String.valueOf(heard.size()));
            row.addProperty("isListen", !heard.isEmpty());
            data.add(row);
        }
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    /** {ActivitySampleID} → records that the user listened to the sample now. */
    private static JsonObject captureListenHistory(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        String sampleId = requireSample(request);
        synchronized (SampleApi.class) {
            listens.computeIfAbsent(user.id, k -> new HashMap<>())
                    .computeIfAbsent(sampleId, k -> new ArrayList<>()).add(Instant.now());
        }
        return BackendServer.ok("Your listen has been recorded.");
    }

    /** {ActivitySampleID} → data: [{listenDate}], the user's listens of the sample, newest first. */
    private static JsonObject getUserActivitySample(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        List<Instant> heard = new ArrayList<>(listensOf(user, requireSample(request)));
        Collections.reverse(heard);
        JsonArray data = new JsonArray();
        for (Instant instant : heard) {
            JsonObject row = new JsonObject();
            row.addProperty("listenDate", MOMENT.format(instant));
            data.add(row);
        }
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    private static String requireSample(JsonObject request) throws BackendServer.ApiError {
        String sampleId = text(request, "ActivitySampleID");
        for (JsonElement element : Data.array("samples")) {
            if (ExamApi.str(element.getAsJsonObject(), "activitySampleID").equals(sampleId)) {
                return sampleId;
            }
        }
        throw BackendServer.ApiError.refuse("This sample does not exist.");
    }

    private static synchronized List<Instant> listensOf(Store.User user, String sampleId) {
        return new ArrayList<>(listens.getOrDefault(user.id, Collections.emptyMap())
                .getOrDefault(sampleId, Collections.emptyList()));
    }

    // ---- Speaking recordings ----

    /** {UserActivityId} → data: the URL of the ZIP of the attempt's recordings. */
    private static JsonObject getSpeakingFileUrl(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        String name = storeSpeakingFile(user, text(request, "UserActivityId"));
        JsonObject reply = BackendServer.ok("");
        reply.addProperty("data", BackendServer.contentUrl(name));
        return reply;
    }

    /** ?UserActivityId= → the ZIP of the attempt's recordings itself. */
    private static JsonObject downloadSpeakingFile(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        return BackendServer.fileReply(storeSpeakingFile(user, text(request, "UserActivityId")));
    }

    /** Stores the ZIP of the user's attempt's recordings (refusing one without any) and names it. */
    private static String storeSpeakingFile(Store.User user, String attemptId) throws BackendServer.ApiError {
        Map<String, byte[]> recordings = recordings(user, attemptId);
        if (recordings.isEmpty()) {
            throw BackendServer.ApiError.refuse("There is no recording in this test yet.");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> recording : recordings.entrySet()) {
                zip.putNextEntry(new ZipEntry(recording.getKey()));
                zip.write(recording.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = "speaking/SpeakingTest-" + attemptId + ".zip";
        Store.putFile(name, bytes.toByteArray());
        return name;
    }

    /**
     * The recordings saved with the user's attempt, in question order: "answer-N.3gp" (N the
     * speaking question's place in the test; the app records 3GPP) → bytes.
     */
    static Map<String, byte[]> recordings(Store.User user, String attemptId) throws BackendServer.ApiError {
        TestApi.Attempt attempt = TestApi.attempt(attemptId);
        if (attempt == null || !attempt.userId.equals(user.id)) {
            throw BackendServer.ApiError.refuse("This test attempt does not exist.");
        }
        Map<String, byte[]> recordings = new LinkedHashMap<>();
        synchronized (TestApi.class) {
            List<JsonObject> questions = TestApi.questions(ExamApi.activity(attempt.activityId));
            for (int i = 0; i < questions.size(); i++) {
                TestApi.Answer answer = attempt.answers.get(ExamApi.str(questions.get(i), "questionID"));
                if (!isSpeaking(questions.get(i)) || answer == null || answer.request == null) {
                    continue;
                }
                byte[] audio;
                try {
                    audio = Base64.getMimeDecoder().decode(text(answer.request, "AnswerFile"));
                } catch (IllegalArgumentException e) {
                    continue;
                }
                if (audio.length > 0) {
                    recordings.put("answer-" + (i + 1) + ".3gp", audio);
                }
            }
        }
        return recordings;
    }

    // ---- Feedback price ----

    /** {UserActivityID} → data: the price of marking feedback for the user's attempt. */
    private static JsonObject getFeedbackPaymentDetails(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        String attemptId = text(request, "UserActivityID");
        TestApi.Attempt attempt = TestApi.attempt(attemptId);
        if (attempt == null || !attempt.userId.equals(user.id)) {
            throw BackendServer.ApiError.refuse("This test attempt does not exist.");
        }
        if (attempt.completed == null) {
            throw BackendServer.ApiError.refuse("Feedback can be bought once the test is completed.");
        }
        JsonObject price = Data.object("speakingFeedback");
        double fee = price.get("fee").getAsDouble();
        double discount = price.get("discount").getAsDouble();
        double tax = Math.round((fee - discount) * price.get("taxPercent").getAsDouble()) / 100.0;
        JsonObject data = new JsonObject();
        data.addProperty("feedbackFee", money(fee));
        data.addProperty("discount", money(discount));
        data.addProperty("userActivityID", attemptId);
        data.addProperty("tax", money(tax));
        data.addProperty("userID", user.id);
        data.addProperty("primaryInfoID", user.id);
        data.addProperty("mobileNo", user.mobileNo);
        data.addProperty("emailID", user.email);
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
