package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server (which can't be had): the exam products: modules, format,
 * top tips, study documents, certificate, practice lists and entitlements (Activity/CheckActivity).
 *
 * <h2>Content (data.json)</h2>
 * <ul>
 * <li>{@code exams}: one per product: examID, examName (what the app sends: GETSLight, GETSHigher,
 * GETSAdvance, GETSElementary, ...), title, paymentBy ("none" | "exam" | "module" | "activity":
 * what a purchase unlocks), fee, packFee (null or {examFeeID, fee, discount}), format (HTML),
 * topTips ([{title, tips[]}]), summary (a line for the overview of all products).</li>
 * <li>{@code examModules}: examModuleID, examID, moduleName (Reading | Writing | Listening |
 * Speaking | ...), moduleDesc, fee, format, topTips. Listed in data order.</li>
 * <li>{@code activities}: the practice tests (TestApi reads their questions): activityID,
 * examModuleID, activityName, isFree, fee, introduction (HTML), questions[].</li>
 * <li>{@code studyDocuments}: [{testName (the TestName the download lists send), items[{id, title,
 * iconName, documents?[{id, title}]}]}]: an item without documents is a document itself; one
 * with documents is a group.</li>
 * <li>{@code cefr}: the CEFR bands (and GETS levels) on a 66-point scale (TestApi).</li>
 * </ul>
 *
 * <h2>API for other endpoint files</h2>
 * <ul>
 * <li>Lookups: {@link #exam(String)}, {@link #examByName(String)}, {@link #module(String)},
 * {@link #activity(String)}, {@link #examOfActivity(JsonObject)}, {@link #activitiesOfModule},
 * {@link #activitiesOfExam}.</li>
 * <li>Entitlements: what a user owns is kept here per user as grants of a {@link Scope} (an
 * activity, a module or a whole exam). {@link #grant(Store.User, Scope, String)} is called only by
 * test code now, later by PaymentApi when a payment is settled; there is no other way in (no code,
 * seed or setting). {@link #owns(Store.User, Scope, String)} tells whether a grant covers it (an
 * exam grant covers its modules and activities, a module grant its activities);
 * {@link #mayTake(Store.User, JsonObject)} adds the activities that are free in the data.
 * {@link #paymentData} builds the {paymentData} object the app reads from CheckActivity and
 * IsUserActivityExist.</li>
 * <li>Mail: nothing is ever sent. {@link #sendMail(Store.User, String, String)} keeps the message
 * in an outbox that tests read with {@link #outbox()} (Report/DownloadTRF may use it too).</li>
 * </ul>
 * Scores and attempts of the practice lists come from TestApi's attempt store.
 */
public final class ExamApi {
    private ExamApi() {
    }

    /** What a grant unlocks: one activity, every activity of a module, or of a whole exam. */
    public enum Scope {
        ACTIVITY, MODULE, EXAM
    }

    /** A message the stand-in would have e-mailed. */
    public static final class Mail {
        public final String userId;
        public final String to;
        public final String subject;
        public final String body;
        public final Instant sent;

        Mail(String userId, String to, String subject, String body) {
            this.userId = userId;
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.sent = Instant.now();
        }
    }

    /** userId to "SCOPE:id" grants. */
    private static final Map<String, Set<String>> grants = new HashMap<>();
    private static final List<Mail> outbox = new ArrayList<>();
    /** userId to the DownloadDocIDs the user had e-mailed. */
    private static final Map<String, Set<String>> documentsSent = new HashMap<>();

    static void register(BackendServer server) {
        server.route("Activity/GetExamModule", ExamApi::getExamModule);
        server.route("Activity/GetExamFormat", ExamApi::getExamFormat);
        server.route("Activity/GetTopTips", ExamApi::getTopTips);
        server.route("Home/DownloadDocList", ExamApi::downloadDocList);
        server.route("Home/DownloadDocFile", ExamApi::downloadDocFile);
        server.route("Activity/GetExamCertificate", ExamApi::getExamCertificate);
        server.route("Activity/GetExamActivity", ExamApi::getExamActivity);
        server.route("Activity/CheckActivity", ExamApi::checkActivity);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        grants.clear();
        outbox.clear();
        documentsSent.clear();
    }

    // ---- Entitlements ----

    /** TEST HOOK / PaymentApi only: the user now owns this activity, module or exam. */
    public static synchronized void grant(Store.User user, Scope scope, String id) {
        grants.computeIfAbsent(user.id, k -> new HashSet<>()).add(scope + ":" + id);
    }

    /** True when a grant covers the activity, module or exam (wider grants cover narrower ones). */
    public static synchronized boolean owns(Store.User user, Scope scope, String id) {
        Set<String> mine = grants.getOrDefault(user.id, Collections.emptySet());
        if (mine.contains(scope + ":" + id)) {
            return true;
        }
        switch (scope) {
            case ACTIVITY: {
                JsonObject activity = activity(id);
                return activity != null && owns(user, Scope.MODULE, str(activity, "examModuleID"));
            }
            case MODULE: {
                JsonObject module = module(id);
                return module != null && mine.contains(Scope.EXAM + ":" + str(module, "examID"));
            }
            default:
                return false;
        }
    }

    /** The user may take this test: it is free in the data, or a grant covers it. */
    static boolean mayTake(Store.User user, JsonObject activity) {
        return activity.get("isFree").getAsBoolean() || owns(user, Scope.ACTIVITY, str(activity, "activityID"));
    }

    /**
     * The paymentData object for an activity (module null) or a module (activity null): the fees
     * from the data; isPaymentRequired when the user may not take it (a module: none of its tests);
     * then the one of isActivityPayment / isModulePayment / isExamPayment that the exam's paymentBy
     * names (a pack is always bought per exam).
     */
    static JsonObject paymentData(Store.User user, JsonObject exam, JsonObject module, JsonObject activity, boolean pack) {
        boolean required;
        if (pack) {
            required = !owns(user, Scope.EXAM, str(exam, "examID"));
        } else if (activity != null) {
            required = !mayTake(user, activity);
        } else {
            required = true;
            for (JsonObject each : activitiesOfModule(str(module, "examModuleID"))) {
                required &= !mayTake(user, each);
            }
        }
        String by = pack ? "exam" : str(exam, "paymentBy");
        JsonObject data = new JsonObject();
        data.addProperty("activityID", activity == null ? "" : str(activity, "activityID"));
        data.addProperty("examID", str(exam, "examID"));
        data.addProperty("examModuleID", module == null ? "" : str(module, "examModuleID"));
        data.addProperty("isActivityFee", activity != null && fee(activity) > 0);
        data.addProperty("isModuleFee", module != null && fee(module) > 0);
        data.addProperty("isExamFee", fee(exam) > 0 || !exam.get("packFee").isJsonNull());
        data.addProperty("isModuleBase", "module".equals(str(exam, "paymentBy")));
        data.addProperty("isActivityPayment", required && "activity".equals(by));
        data.addProperty("isModulePayment", required && "module".equals(by));
        data.addProperty("isExamPayment", required && "exam".equals(by));
        data.addProperty("isPaymentRequired", required);
        return data;
    }

    // ---- Mail ----

    /** Keeps the message the stand-in would have e-mailed to the user's address. */
    static synchronized Mail sendMail(Store.User user, String subject, String body) throws BackendServer.ApiError {
        if (user.email.isEmpty()) {
            throw BackendServer.ApiError.refuse("Please add your e-mail address in My Profile first.");
        }
        Mail mail = new Mail(user.id, user.email, subject, body);
        outbox.add(mail);
        return mail;
    }

    /** Every message "sent" since the last reset, oldest first (tests). */
    public static synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    // ---- Content lookups ----

    static JsonObject exam(String examId) {
        return find("exams", "examID", examId);
    }

    static JsonObject examByName(String examName) {
        for (JsonElement element : Data.array("exams")) {
            if (str(element.getAsJsonObject(), "examName").equalsIgnoreCase(examName)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject module(String examModuleId) {
        return find("examModules", "examModuleID", examModuleId);
    }

    static JsonObject activity(String activityId) {
        return find("activities", "activityID", activityId);
    }

    static JsonObject examOfActivity(JsonObject activity) {
        return exam(str(module(str(activity, "examModuleID")), "examID"));
    }

    static List<JsonObject> modulesOfExam(String examId) {
        return filter("examModules", "examID", examId);
    }

    static List<JsonObject> activitiesOfModule(String examModuleId) {
        return filter("activities", "examModuleID", examModuleId);
    }

    static List<JsonObject> activitiesOfExam(String examId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject module : modulesOfExam(examId)) {
            list.addAll(activitiesOfModule(str(module, "examModuleID")));
        }
        return list;
    }

    /** The string value of key, "" when absent or null. */
    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double fee(JsonObject object) {
        String fee = str(object, "fee");
        return fee.isEmpty() ? 0 : Double.parseDouble(fee);
    }

    private static JsonObject find(String section, String key, String value) {
        for (JsonElement element : Data.array(section)) {
            if (str(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> filter(String section, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : Data.array(section)) {
            if (str(element.getAsJsonObject(), key).equals(value)) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject requireExam(JsonObject request, String key) throws BackendServer.ApiError {
        JsonObject exam = examByName(BackendServer.text(request, key));
        if (exam == null) {
            throw BackendServer.ApiError.refuse("Please choose a GETS exam.");
        }
        return exam;
    }

    private static JsonObject requireModule(String examModuleId) throws BackendServer.ApiError {
        JsonObject module = module(examModuleId);
        if (module == null) {
            throw BackendServer.ApiError.refuse("This exam module does not exist.");
        }
        return module;
    }

    // ---- Endpoints ----

    /** {ExamName} → data[{examModuleID, moduleDesc, moduleName, examID}], packFee. */
    private static JsonObject getExamModule(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject exam = requireExam(request, "ExamName");
        JsonArray data = new JsonArray();
        for (JsonObject module : modulesOfExam(str(exam, "examID"))) {
            JsonObject row = new JsonObject();
            row.addProperty("examModuleID", str(module, "examModuleID"));
            row.addProperty("moduleDesc", str(module, "moduleDesc"));
            row.addProperty("moduleName", str(module, "moduleName"));
            row.addProperty("examID", str(exam, "examID"));
            data.add(row);
        }
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        JsonElement pack = exam.get("packFee");
        if (pack.isJsonNull()) {
            reply.add("packFee", JsonNull.INSTANCE);
        } else {
            JsonObject packFee = new JsonObject();
            packFee.addProperty("examFeeID", str(pack.getAsJsonObject(), "examFeeID"));
            packFee.addProperty("examID", str(exam, "examID"));
            packFee.addProperty("examName", str(exam, "examName"));
            packFee.addProperty("fee", str(pack.getAsJsonObject(), "fee"));
            packFee.addProperty("discount", str(pack.getAsJsonObject(), "discount"));
            reply.add("packFee", packFee);
        }
        return reply;
    }

    /**
     * {ExamModuleID} → the module's format; {ExamName} → the exam's; neither (the product screens
     * with no exam name of their own) → an overview of every product. BackendServer's path matching
     * trims a trailing space.
     */
    private static JsonObject getExamFormat(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        String html;
        if (!BackendServer.text(request, "ExamModuleID").isEmpty()) {
            html = str(requireModule(BackendServer.text(request, "ExamModuleID")), "format");
        } else if (!BackendServer.text(request, "ExamName").isEmpty()) {
            html = str(requireExam(request, "ExamName"), "format");
        } else {
            StringBuilder sb = new StringBuilder("<p>The GETS family of English tests:</p>");
            for (JsonElement element : Data.array("exams")) {
                JsonObject exam = element.getAsJsonObject();
                sb.append("<p><b>").append(str(exam, "title")).append("</b>: ").append(str(exam, "summary")).append("</p>");
            }
            html = sb.toString();
        }
        JsonObject reply = BackendServer.ok("");
        reply.addProperty("data", html);
        return reply;
    }

    /** {ExamModuleID} or {ExamName} → topTip[{title, topTips[{tipsText}]}]. */
    private static JsonObject getTopTips(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject owner = BackendServer.text(request, "ExamModuleID").isEmpty()
                ? requireExam(request, "ExamName") : requireModule(BackendServer.text(request, "ExamModuleID"));
        JsonArray topTip = new JsonArray();
        for (JsonElement element : owner.getAsJsonArray("topTips")) {
            JsonObject group = new JsonObject();
            group.addProperty("title", str(element.getAsJsonObject(), "title"));
            JsonArray tips = new JsonArray();
            for (JsonElement tip : element.getAsJsonObject().getAsJsonArray("tips")) {
                JsonObject row = new JsonObject();
                row.addProperty("tipsText", tip.getAsString());
                tips.add(row);
            }
            group.add("topTips", tips);
            topTip.add(group);
        }
        JsonObject reply = BackendServer.ok("");
        reply.add("topTip", topTip);
        return reply;
    }

    /**
     * {TestName} → data[]: each row in the shape of both lists: the flat one (title,
     * downloadDocID, isDownloaded, iconName) and the grouped one (title, downloadDocMID, iconName,
     * docListView[{downloadDocID, title, isDownloaded}] or null). isDownloaded: the user already
     * had it e-mailed (a group: all of its documents).
     */
    private static JsonObject downloadDocList(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject list = find("studyDocuments", "testName", BackendServer.text(request, "TestName"));
        if (list == null) {
            throw BackendServer.ApiError.refuse("There are no study documents for this exam.");
        }
        Set<String> sent = sentDocuments(user);
        JsonArray data = new JsonArray();
        for (JsonElement element : list.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("title", str(item, "title"));
            row.addProperty("downloadDocID", str(item, "id"));
            row.addProperty("downloadDocMID", str(item, "id"));
            row.addProperty("iconName", str(item, "iconName"));
            JsonArray documents = item.getAsJsonArray("documents");
            boolean all = documents == null ? sent.contains(str(item, "id")) : documents.size() > 0;
            if (documents == null) {
                row.add("docListView", JsonNull.INSTANCE);
            } else {
                JsonArray children = new JsonArray();
                for (JsonElement document : documents) {
                    JsonObject child = new JsonObject();
                    String id = str(document.getAsJsonObject(), "id");
                    child.addProperty("downloadDocID", id);
                    child.addProperty("title", str(document.getAsJsonObject(), "title"));
                    child.addProperty("isDownloaded", sent.contains(id));
                    all &= sent.contains(id);
                    children.add(child);
                }
                row.add("docListView", children);
            }
            row.addProperty("isDownloaded", all);
            data.add(row);
        }
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    /** {DownloadDocID} → the document goes to the outbox for the user's e-mail address. */
    private static JsonObject downloadDocFile(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        String id = BackendServer.text(request, "DownloadDocID");
        JsonObject document = null;
        String testName = "";
        for (JsonElement listElement : Data.array("studyDocuments")) {
            for (JsonElement element : listElement.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                JsonArray documents = item.getAsJsonArray("documents");
                if (documents == null && str(item, "id").equals(id)) {
                    document = item;
                }
                for (JsonElement child : documents == null ? new JsonArray() : documents) {
                    if (str(child.getAsJsonObject(), "id").equals(id)) {
                        document = child.getAsJsonObject();
                    }
                }
                if (document != null && testName.isEmpty()) {
                    testName = str(listElement.getAsJsonObject(), "testName");
                }
            }
        }
        if (document == null) {
            throw BackendServer.ApiError.refuse("This document is not available.");
        }
        Mail mail = sendMail(user, "GETS study document: " + str(document, "title"),
                "Dear " + user.firstName + ",\n\nPlease find attached \"" + str(document, "title")
                        + "\" (" + testName + "), as you asked in the GETS app.\n\nThe GETS team");
        synchronized (ExamApi.class) {
            documentsSent.computeIfAbsent(user.id, k -> new HashSet<>()).add(id);
        }
        return BackendServer.ok("The document has been e-mailed to " + mail.to + ".");
    }

    private static synchronized Set<String> sentDocuments(Store.User user) {
        return new HashSet<>(documentsSent.getOrDefault(user.id, Collections.emptySet()));
    }

    /**
     * {ExamName} → the URL of the user's certificate, a PDF made from their best completed test
     * of each module of the exam; refused while they have completed none.
     */
    private static JsonObject getExamCertificate(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject exam = requireExam(request, "ExamName");
        List<String> lines = new ArrayList<>();
        lines.add("Certificate of achievement: " + str(exam, "title"));
        lines.add("Awarded to " + (user.firstName + " " + user.lastName).trim());
        for (JsonObject module : modulesOfExam(str(exam, "examID"))) {
            TestApi.Attempt best = null;
            for (JsonObject activity : activitiesOfModule(str(module, "examModuleID"))) {
                TestApi.Attempt attempt = TestApi.bestAttempt(user, str(activity, "activityID"));
                if (attempt != null && (best == null || attempt.percent() > best.percent())) {
                    best = attempt;
                }
            }
            if (best != null) {
                lines.add(str(module, "moduleName") + ": " + best.obtainScore + " out of " + best.totalScore
                        + ", CEFR " + TestApi.cefr(best.obtainScore, best.totalScore));
            }
        }
        if (lines.size() == 2) {
            throw BackendServer.ApiError.refuse("You have no " + str(exam, "title")
                    + " certificate yet. It is issued once you have completed a practice test.");
        }
        JsonObject reply = BackendServer.ok("");
        reply.addProperty("data", Store.putFile("certificate-" + user.id + "-" + str(exam, "examName") + ".pdf", pdf(lines)));
        return reply;
    }

    /**
     * {ExamModuleID} or {ExamName} → data{overallPerofmance, activityMaster[], examAvailableCount,
     * obtainScore, totalScore, cefrLevelText}, from the user's attempts (TestApi). A row's
     * overall values are those of its best completed attempt, its last* values those of the latest
     * one. activityStatus: "1" not started, "2" an attempt is open, "3" completed before.
     * examAvailableCount: tests the user may take and has not completed yet.
     */
    private static JsonObject getExamActivity(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        List<JsonObject> activities;
        if (!BackendServer.text(request, "ExamModuleID").isEmpty()) {
            activities = activitiesOfModule(str(requireModule(BackendServer.text(request, "ExamModuleID")), "examModuleID"));
        } else {
            activities = activitiesOfExam(str(requireExam(request, "ExamName"), "examID"));
        }
        int obtain = 0;
        int total = 0;
        int available = 0;
        JsonArray master = new JsonArray();
        for (JsonObject activity : activities) {
            String activityId = str(activity, "activityID");
            List<TestApi.Attempt> done = TestApi.completedAttempts(user, activityId);
            TestApi.Attempt best = TestApi.bestAttempt(user, activityId);
            TestApi.Attempt last = done.isEmpty() ? null : done.get(done.size() - 1);
            JsonObject row = new JsonObject();
            row.addProperty("activityID", activityId);
            row.addProperty("activityName", str(activity, "activityName"));
            row.addProperty("overallPerofmance", best == null ? "0" : String.valueOf(best.percent()));
            row.addProperty("totalAttempts", String.valueOf(done.size()));
            row.addProperty("lastObtainScore", last == null ? "0" : String.valueOf(last.obtainScore));
            row.addProperty("lastTotalScore", last == null ? "0" : String.valueOf(last.totalScore));
            row.addProperty("activityStatus", TestApi.openAttempt(user, activityId) != null ? "2" : done.isEmpty() ? "1" : "3");
            addOrNull(row, "cefrLevelText", best == null ? null : TestApi.cefr(best.obtainScore, best.totalScore));
            addOrNull(row, "lastCefrLevelText", last == null ? null : TestApi.cefr(last.obtainScore, last.totalScore));
            row.addProperty("lastUserActivityID", last == null ? "" : last.id);
            row.addProperty("isMarked", best != null && best.marked);
            row.addProperty("lastIsMarked", last != null && last.marked);
            row.addProperty("obtainScore", best == null ? "0" : String.valueOf(best.obtainScore));
            long seconds = 0;
            for (TestApi.Attempt attempt : done) {
                seconds += attempt.seconds();
            }
            addOrNull(row, "overallDuration", done.isEmpty() ? null : TestApi.duration(seconds));
            addOrNull(row, "lastDuration", last == null ? null : TestApi.duration(last.seconds()));
            addOrNull(row, "lastAttemptedDate", last == null ? null : TestApi.date(last.completed));
            addOrNull(row, "getsLevel", best == null ? null : TestApi.getsLevel(best.obtainScore, best.totalScore));
            master.add(row);
            if (best != null) {
                obtain += best.obtainScore;
                total += best.totalScore;
            } else if (mayTake(user, activity) && !TestApi.questions(activity).isEmpty()) {
                available++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("overallPerofmance", String.valueOf(total == 0 ? 0 : Math.round(100f * obtain / total)));
        data.add("activityMaster", master);
        data.addProperty("examAvailableCount", String.valueOf(available));
        data.addProperty("obtainScore", String.valueOf(obtain));
        data.addProperty("totalScore", String.valueOf(total));
        addOrNull(data, "cefrLevelText", total == 0 ? null : TestApi.cefr(obtain, total));
        JsonObject reply = BackendServer.ok("");
        reply.add("data", data);
        return reply;
    }

    /**
     * The entitlement check, in the three forms the app sends: {ActivityID} (one test),
     * {examModuleId, ExamId} (a module of a module-based exam), {ExamId, Ispack "true"} (the
     * exam's pack) → paymentData.
     */
    private static JsonObject checkActivity(JsonObject request, Store.User user) throws BackendServer.ApiError {
        BackendServer.requireUser(user);
        JsonObject paymentData;
        if (!BackendServer.text(request, "ActivityID").isEmpty()) {
            JsonObject activity = activity(BackendServer.text(request, "ActivityID"));
            if (activity == null) {
                throw BackendServer.ApiError.refuse("This test does not exist.");
            }
            JsonObject module = module(str(activity, "examModuleID"));
            paymentData = paymentData(user, exam(str(module, "examID")), module, activity, false);
        } else if (!BackendServer.text(request, "examModuleId").isEmpty()) {
            JsonObject module = requireModule(BackendServer.text(request, "examModuleId"));
            paymentData = paymentData(user, exam(str(module, "examID")), module, null, false);
        } else {
            JsonObject exam = exam(BackendServer.text(request, "ExamId"));
            if (exam == null || exam.get("packFee").isJsonNull() || !"true".equalsIgnoreCase(BackendServer.text(request, "Ispack"))) {
                throw BackendServer.ApiError.refuse("There is no pack to buy for this exam.");
            }
            paymentData = paymentData(user, exam, null, null, true);
        }
        JsonObject reply = BackendServer.ok("");
        reply.add("paymentData", paymentData);
        return reply;
    }

    private static void addOrNull(JsonObject object, String key, String value) {
        if (value == null) {
            object.add(key, JsonNull.INSTANCE);
        } else {
            object.addProperty(key, value);
        }
    }

    /** A one-page PDF with the lines in Helvetica. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 60 760 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
