package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import gets.backend.BackendServer.ApiError;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static gets.backend.BackendServer.ok;
import static gets.backend.BackendServer.requireUser;
import static gets.backend.BackendServer.text;

/**
 * Stand-in for the app's backend server (which can't be had): feedback threads and replies, contact-us messages.
 * <p>
 * A thread belongs to the user who opened it; nobody else lists or reads it. Each message of a
 * thread is one or more reply rows: the text with its first picture, then one row per further
 * picture (the app shows one picture per row). Pictures come as Base64 JPEG strings in
 * "Base64File" and are kept with {@link Store#putFile}; rows without one carry filePath null.
 * Support's answers come only from the test hook {@link #supportReply}.
 */
public final class FeedbackApi {
    private static final DateTimeFormatter DISPLAY_DATE = DateTimeFormatter.ofPattern("dd/MM/yy", Locale.ENGLISH);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private static final class Row {
        final String text;
        final String by;
        final LocalDateTime at;
        final String filePath;

        Row(String text, String by, LocalDateTime at, String filePath) {
            this.text = text;
            this.by = by;
            this.at = at;
            this.filePath = filePath;
        }
    }

    private static final class FeedbackThread {
        final String id;
        final String userId;
        final String title;
        final String desc;
        final List<Row> rows = new ArrayList<>();
        boolean read = true;

        FeedbackThread(String id, String userId, String title, String desc) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.desc = desc;
        }

        Row last() {
            return rows.get(rows.size() - 1);
        }
    }

    private static final class ContactMessage {
        final String userId;
        final String text;
        final List<String> pictures;
        final LocalDateTime at;

        ContactMessage(String userId, String text, List<String> pictures, LocalDateTime at) {
            this.userId = userId;
            this.text = text;
            this.pictures = pictures;
            this.at = at;
        }
    }

    private static final List<FeedbackThread> threads = new ArrayList<>();
    private static final List<ContactMessage> messages = new ArrayList<>();
    private static int nextThreadId = 1;
    private static int nextPictureId = 1;

    private FeedbackApi() {
    }

    static void register(BackendServer server) {
        server.route("Feedback/GetAllFeedbackTitle", FeedbackApi::getAllFeedbackTitle);
        server.route("Feedback/CreateFeedback", FeedbackApi::createFeedback);
        server.route("Feedback/GetFeedbackList", FeedbackApi::getFeedbackList);
        server.route("Feedback/GetFeedbackReplyList", FeedbackApi::getFeedbackReplyList);
        server.route("Feedback/CreateFeedbackReply", FeedbackApi::createFeedbackReply);
        server.route("Home/SendMessage", FeedbackApi::sendMessage);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        threads.clear();
        messages.clear();
        nextThreadId = 1;
        nextPictureId = 1;
    }

    /**
     * TEST HOOK ONLY: support answers a thread (daysAgo days back), which then lists as unread
     * until its user reads it (what the push message announces).
     */
    public static synchronized void supportReply(String feedbackId, String text, int daysAgo) {
        FeedbackThread thread = find(feedbackId);
        if (thread == null) {
            throw new IllegalArgumentException("no feedback " + feedbackId);
        }
        thread.rows.add(new Row(text, "Support", LocalDateTime.now().minusDays(daysAgo), null));
        thread.read = false;
    }

    /** data[]: {title} from data.json, shown up to "::" (ActivityNewFeedback). */
    static JsonObject getAllFeedbackTitle(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        JsonArray data = new JsonArray();
        for (JsonElement title : settings().getAsJsonArray("titles")) {
            JsonObject item = new JsonObject();
            item.add("title", title.deepCopy());
            data.add(item);
        }
        JsonObject reply = ok("Feedback titles");
        reply.add("data", data);
        return reply;
    }

    /** FeedbackTitle, FeedbackDesc, Base64File[] → a new thread of this user (ActivityNewFeedback). */
    static synchronized JsonObject createFeedback(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String title = text(request, "FeedbackTitle");
        String desc = text(request, "FeedbackDesc");
        if (title.isEmpty()) {
            throw ApiError.refuse("Please choose a title for your feedback.");
        }
        if (title.length() > settings().get("maxTitleLength").getAsInt()) {
            throw ApiError.refuse("The title is too long.");
        }
        if (desc.isEmpty()) {
            throw ApiError.refuse("Please enter your feedback.");
        }
        checkWords(desc);
        List<byte[]> pictures = pictures(request);
        FeedbackThread thread = new FeedbackThread(String.valueOf(nextThreadId++), user.id, title, desc);
        addMessage(thread, desc, pictures);
        threads.add(thread);
        return ok("Thank you for your feedback" + withPictures(pictures.size()) + ".");
    }

    /** data[]: this user's threads, latest activity first (FeedbackFragment). */
    static synchronized JsonObject getFeedbackList(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        List<FeedbackThread> own = new ArrayList<>();
        for (FeedbackThread thread : threads) {
            if (thread.userId.equals(user.id)) {
                own.add(thread);
            }
        }
        own.sort(Comparator.comparing((FeedbackThread t) -> t.last().at).reversed());
        JsonArray data = new JsonArray();
        for (FeedbackThread thread : own) {
            Row last = thread.last();
            JsonObject item = new JsonObject();
            item.addProperty("feedbackID", thread.id);
            item.addProperty("feedbackTitle", thread.title);
            item.addProperty("feedbackDesc", latestText(thread));
            item.addProperty("feedbackBy", last.by);
            item.addProperty("feedbackDate", DATE.format(last.at));
            item.addProperty("feedbackDisplayDate", DISPLAY_DATE.format(last.at));
            item.addProperty("feedbackTime", TIME.format(last.at));
            item.addProperty("isRead", thread.read);
            data.add(item);
        }
        JsonObject reply = ok(own.isEmpty() ? "No feedback yet." : "Feedback list");
        reply.add("data", data);
        return reply;
    }

    /** FeedbackID → data {feedbackTitle, feedbackReply[]}; the thread counts as read (FeedbackDetailActivity). */
    static synchronized JsonObject getFeedbackReplyList(JsonObject request, Store.User user) throws ApiError {
        FeedbackThread thread = ownThread(request, requireUser(user));
        thread.read = true;
        JsonArray rows = new JsonArray();
        for (Row row : thread.rows) {
            JsonObject item = new JsonObject();
            item.addProperty("replyText", row.text);
            item.addProperty("replyDate", DATE.format(row.at));
            item.addProperty("replyTime", TIME.format(row.at));
            item.addProperty("replyBy", row.by);
            item.add("filePath", row.filePath == null ? JsonNull.INSTANCE : new JsonPrimitive(row.filePath));
            rows.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("feedbackTitle", thread.title);
        data.add("feedbackReply", rows);
        JsonObject reply = ok("Feedback replies");
        reply.add("data", data);
        return reply;
    }

    /** FeedbackID, ReplyText and/or Base64File[] → a new message in the user's thread. */
    static synchronized JsonObject createFeedbackReply(JsonObject request, Store.User user) throws ApiError {
        FeedbackThread thread = ownThread(request, requireUser(user));
        String text = text(request, "ReplyText");
        checkWords(text);
        List<byte[]> pictures = pictures(request);
        if (text.isEmpty() && pictures.isEmpty()) {
            throw ApiError.refuse("Please enter your reply or attach a picture.");
        }
        addMessage(thread, text, pictures);
        return ok("Your reply has been sent" + withPictures(pictures.size()) + ".");
    }

    /** Message, Base64File[] → kept for the user (ContactFragment; the app only toasts "message"). */
    static synchronized JsonObject sendMessage(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String text = text(request, "Message");
        if (text.isEmpty()) {
            throw ApiError.refuse("Please enter your message.");
        }
        if (text.length() > settings().get("maxContactLength").getAsInt()) {
            throw ApiError.refuse("Your message is too long.");
        }
        List<String> urls = new ArrayList<>();
        for (byte[] picture : pictures(request)) {
            urls.add(Store.putFile("contact-" + user.id + "-" + nextPictureId++ + ".jpg", picture));
        }
        messages.add(new ContactMessage(user.id, text, urls, LocalDateTime.now()));
        String name = user.firstName.isEmpty() ? "" : ", " + user.firstName;
        return ok("Thank you" + name + ". Your message" + withPictures(urls.size()) + " has reached us.");
    }

    private static JsonObject settings() {
        return Data.object("feedback");
    }

    private static FeedbackThread find(String id) {
        for (FeedbackThread thread : threads) {
            if (thread.id.equals(id)) {
                return thread;
            }
        }
        return null;
    }

    /** The thread FeedbackID names, refused unless it is this user's. */
    private static FeedbackThread ownThread(JsonObject request, Store.User user) throws ApiError {
        FeedbackThread thread = find(text(request, "FeedbackID"));
        if (thread == null || !thread.userId.equals(user.id)) {
            throw ApiError.refuse("This feedback could not be found.");
        }
        return thread;
    }

    private static void checkWords(String text) throws ApiError {
        int max = settings().get("maxWords").getAsInt();
        if (!text.isEmpty() && text.split("\\s+").length > max) {
            throw ApiError.refuse("Please keep it to " + max + " words.");
        }
    }

    /** The decoded Base64File pictures, at most maxPictures of them. */
    private static List<byte[]> pictures(JsonObject request) throws ApiError {
        List<byte[]> pictures = new ArrayList<>();
        JsonElement files = request.get("Base64File");
        if (files == null || files.isJsonNull()) {
            return pictures;
        }
        if (!files.isJsonArray()) {
            throw ApiError.refuse("Base64File must be a list of pictures.");
        }
        int max = settings().get("maxPictures").getAsInt();
        if (files.getAsJsonArray().size() > max) {
            throw ApiError.refuse("You can attach up to " + max + " pictures.");
        }
        for (JsonElement file : files.getAsJsonArray()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(file.getAsString());
            } catch (IllegalArgumentException | UnsupportedOperationException | IllegalStateException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) {
                throw ApiError.refuse("A picture could not be read.");
            }
            pictures.add(bytes);
        }
        return pictures;
    }

    /** The text row carries the first picture; each further picture gets a row of its own. */
    private static void addMessage(FeedbackThread thread, String text, List<byte[]> pictures) {
        LocalDateTime now = LocalDateTime.now();
        List<String> urls = new ArrayList<>();
        for (byte[] picture : pictures) {
            urls.add(Store.putFile("feedback-" + thread.id + "-" + nextPictureId++ + ".jpg", picture));
        }
        int first = 0;
        if (!text.isEmpty() || urls.isEmpty()) {
            thread.rows.add(new Row(text, "User", now, urls.isEmpty() ? null : urls.get(0)));
            first = 1;
        }
        for (int i = first; i < urls.size(); i++) {
            thread.rows.add(new Row("", "User", now, urls.get(i)));
        }
    }

    private static String latestText(FeedbackThread thread) {
        for (int i = thread.rows.size() - 1; i >= 0; i--) {
            if (!thread.rows.get(i).text.isEmpty()) {
                return thread.rows.get(i).text;
            }
        }
        return thread.desc;
    }

    private static String withPictures(int count) {
        return count == 0 ? "" : count == 1 ? " with 1 picture" : " with " + count + " pictures";
    }
}
