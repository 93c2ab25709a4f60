package gets.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static gets.backend.BackendServer.requireUser;
import static gets.backend.BackendServer.text;

/**
 * Stand-in for the app's backend server (which can't be had): UploadFile/UploadFileAndSendMail,
 * where Service.UploadService sends the photographed documents of a batch one file at a time
 * (Base64 in "userfileBase64", the batch in "AppBatchId", "IsLast" "true" on its last file).
 * Each file is stored and served at /Content/; the last file of a batch closes it and sends its
 * mail, the reply then carrying "isMailSend" true and the batch's "fileCount" (a string). A
 * refusal is what the service reads: success false with "data", a string holding {"message"}.
 */
final class UploadApi {
    /** An uploaded batch: its owner, the URLs of its stored files, and whether it was mailed. */
    static final class Batch {
        final String userId;
        final List<String> files = new ArrayList<>();
        boolean mailed;

        Batch(String userId) {
            this.userId = userId;
        }
    }

    /** AppBatchId → its batch, in upload order. */
    private static final Map<String, Batch> BATCHES = new LinkedHashMap<>();

    private UploadApi() {
    }

    static void register(BackendServer server) {
        server.route("UploadFile/UploadFileAndSendMail", UploadApi::uploadFileAndSendMail);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        BATCHES.clear();
    }

    private static synchronized JsonObject uploadFileAndSendMail(JsonObject request, Store.User user)
            throws BackendServer.ApiError {
        requireUser(user);
        String batchId = text(request, "AppBatchId");
        if (batchId.isEmpty()) {
            return refused("The upload names no batch.");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text(request, "userfileBase64"));
        } catch (IllegalArgumentException e) {
            return refused("The file could not be read.");
        }
        if (bytes.length == 0) {
            return refused("The file is empty.");
        }
        Batch batch = BATCHES.computeIfAbsent(batchId, id -> new Batch(user.id));
        if (!batch.userId.equals(user.id)) {
            return refused("This batch belongs to another user.");
        }
        if (batch.mailed) {
            return refused("This batch has already been sent.");
        }
        String fileName = text(request, "FileName").replaceAll("[^A-Za-z0-9._-]", "_");
        batch.files.add(Store.putFile("upload-" + batchId.replaceAll("[^A-Za-z0-9._-]", "_")
                + "-" + batch.files.size() + "-" + fileName + ".jpg", bytes));
        batch.mailed = "true".equalsIgnoreCase(text(request, "IsLast"));
        JsonObject reply = BackendServer.ok(batch.mailed ? "The batch has been mailed." : "The file has been uploaded.");
        reply.addProperty("isMailSend", batch.mailed);
        reply.addProperty("fileCount", String.valueOf(batch.files.size()));
        return reply;
    }

    private static JsonObject refused(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("data", data.toString());
        return reply;
    }
}
