package gets.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server (which can't be had): writing tests.
 *
 * <h2>Questions (data.json "activities"[].questions[])</h2>
 * A writing question has questionTypeID {@value #WRITING}, the question in the app's markup (the
 * part between "SX" and "XE" is shown in a box) and an optional wordCount, the word limit the app
 * shows (250 without it). It scores no items: an attempt at a writing test stays unmarked.
 *
 * <h2>Answers</h2>
 * TestApi's SaveUserActivityAnswer keeps each answer with its attempt, as sent (Previous comes
 * with an empty AnswerText from the app), and GetActivityQuestion gives its AnswerText back when
 * the user returns to the question; before it keeps a writing answer it calls {@link #keep}:
 * <ul>
 * <li>Photos of a hand-written answer come as Base64File[] (JPEG or PNG), at most
 * {@value #MAX_PICTURES} a save; each one is stored as a file served under /Content/
 * ({@link #pictures}). The photos of a save replace the earlier ones of that question; a save
 * without photos keeps them (the app does not show saved photos again, so it cannot send them
 * back).</li>
 * </ul>
 * A writing test is not marked here, so TestApi ends it with isActivityCompleted (WritingTestActivity
 * then closes) instead of the result page of the objective tests.
 * No endpoints of its own.
 */
public final class WritingApi {
    private WritingApi() {
    }

    static final String WRITING = "10";
    static final int MAX_PICTURES = 5;

    /** Attempt id to question id to the /Content/ URLs of the photos of its answer. */
    private static final Map<String, Map<String, List<String>>> pictures = new HashMap<>();
    private static int nextPicture = 1;

    static void register(BackendServer server) {
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        pictures.clear();
        nextPicture = 1;
    }

    static boolean isWriting(JsonObject question) {
        return WRITING.equals(ExamApi.str(question, "questionTypeID"));
    }

    /**
     * Keeps the photos that came with a writing answer about to be kept, or refuses them. Other
     * questions are left as they are.
     */
    static synchronized void keep(TestApi.Attempt attempt, JsonObject question, TestApi.Answer answer)
            throws BackendServer.ApiError {
        if (!isWriting(question)) {
            return;
        }
        List<byte[]> photos = photos(answer.request.get("Base64File"));
        if (photos.size() > MAX_PICTURES) {
            throw BackendServer.ApiError.refuse("At most " + MAX_PICTURES + " photos can be sent with an answer.");
        }
        if (!photos.isEmpty()) {
            List<String> urls = new ArrayList<>();
            for (byte[] photo : photos) {
                String type = photo[0] == (byte) 0x89 ? ".png" : ".jpg";
                urls.add(Store.putFile("writing-" + attempt.id + "-" + answer.questionId + "-" + nextPicture++ + type, photo));
            }
            pictures.computeIfAbsent(attempt.id, k -> new HashMap<>()).put(answer.questionId, urls);
        }
    }

    /** The /Content/ URLs of the photos kept with the answer to a question, oldest first. */
    static synchronized List<String> pictures(String attemptId, String questionId) {
        List<String> urls = pictures.getOrDefault(attemptId, Collections.emptyMap()).get(questionId);
        return urls == null ? Collections.emptyList() : new ArrayList<>(urls);
    }

    /** The same for the user's latest attempt at the test (tests read it). */
    public static List<String> pictures(Store.User user, String activityId, String questionId) {
        List<TestApi.Attempt> attempts = TestApi.attemptsOf(user, activityId);
        return attempts.isEmpty() ? Collections.emptyList()
                : pictures(attempts.get(attempts.size() - 1).id, questionId);
    }

    /** The decoded photos (the app's Base64 has line breaks); a photo that is no image is refused. */
    private static List<byte[]> photos(JsonElement files) throws BackendServer.ApiError {
        List<byte[]> list = new ArrayList<>();
        if (files == null || !files.isJsonArray()) {
            return list;
        }
        for (JsonElement file : files.getAsJsonArray()) {
            String text = file.isJsonNull() ? "" : file.getAsString().trim();
            if (text.isEmpty()) {
                continue;
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(text);
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            boolean jpeg = bytes.length > 3 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
            boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            if (!jpeg && !png) {
                throw BackendServer.ApiError.refuse("A photo of your answer could not be read. Please add it again.");
            }
            list.add(bytes);
        }
        return list;
    }
}
