package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static gets.backend.BackendServer.ok;
import static gets.backend.BackendServer.requireUser;
import static gets.backend.BackendServer.text;
import static gets.backend.ExamApi.str;

/**
 * Stand-in for the app's backend server (which can't be had): prices, activation (exam-token)
 * codes, purchases and payment logs.
 * <ul>
 * <li>Prices are those of ExamApi's content (data.json "exams", "examModules", "activities": fee;
 * an exam's packFee); currency, tax and the Stripe publishable key come from data.json
 * "payments".</li>
 * <li>Activity/ValidateExamToken: activation codes are checked by a licence server, which can't be
 * reached from here: every code is refused, always (so no GetExamFee ever carries tokenData).</li>
 * <li>Activity/BuyExam records a payment log (the amounts as the app sent them, state "unpaid")
 * and answers its payLogID and the publishable key. No payment network is reachable here, so
 * billing never settles a log by itself: Activity/PaymentReturn answers unpaid for it.</li>
 * <li>Only test code settles a log ({@link #settle(String)}), which grants what it bought through
 * ExamApi's entitlements.</li>
 * </ul>
 */
public final class PaymentApi {
    /** A payment log: what the app asked to buy, with the amounts as sent. */
    private static final class PayLog {
        final String id;
        final String userId;
        /** The BuyExam request as sent (form map or JSON body). */
        final JsonObject request;
        /** What settling it grants: scope and id of each item. */
        final List<Map.Entry<ExamApi.Scope, String>> items;
        String state = "unpaid";

        PayLog(String id, String userId, JsonObject request, List<Map.Entry<ExamApi.Scope, String>> items) {
            this.id = id;
            this.userId = userId;
            this.request = request;
            this.items = items;
        }
    }

    private static final Map<String, PayLog> payLogs = new LinkedHashMap<>();
    private static int nextPayLogId = 1;

    private PaymentApi() {
    }

    static void register(BackendServer server) {
        server.route("Activity/GetValidateTokenData", PaymentApi::getValidateTokenData);
        server.route("Activity/ValidateExamToken", PaymentApi::validateExamToken);
        server.route("Activity/GetExamFee", PaymentApi::getExamFee);
        server.route("Activity/BuyExam", PaymentApi::buyExam);
        server.route("Activity/PaymentReturn", PaymentApi::paymentReturn);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        payLogs.clear();
        nextPayLogId = 1;
    }

    // ---- Test hooks ----

    /**
     * TEST HOOK ONLY: marks the payment log paid and grants its buyer what it bought (ExamApi
     * entitlements). No path, seed or setting calls this: billing here never settles a payment.
     */
    public static synchronized void settle(String payLogId) {
        PayLog log = payLogs.get(payLogId);
        if (log == null) {
            throw new IllegalArgumentException("no payment log " + payLogId);
        }
        log.state = "paid";
        Store.User user = Store.userById(log.userId);
        for (Map.Entry<ExamApi.Scope, String> item : log.items) {
            ExamApi.grant(user, item.getKey(), item.getValue());
        }
    }

    /**
     * A payment log as recorded (tests): the request as the app sent it, plus payLogID, userID,
     * state ("unpaid" | "paid") and bought (["EXAM:2", "MODULE:8", ...]); null if unknown.
     */
    public static synchronized JsonObject payLog(String payLogId) {
        PayLog log = payLogs.get(payLogId);
        if (log == null) {
            return null;
        }
        JsonObject copy = log.request.deepCopy();
        copy.addProperty("payLogID", log.id);
        copy.addProperty("userID", log.userId);
        copy.addProperty("state", log.state);
        JsonArray bought = new JsonArray();
        for (Map.Entry<ExamApi.Scope, String> item : log.items) {
            bought.add(item.getKey() + ":" + item.getValue());
        }
        copy.add("bought", bought);
        return copy;
    }

    /** How many payment logs were recorded since the last reset (tests). */
    public static synchronized int payLogCount() {
        return payLogs.size();
    }

    // ---- Prices ----

    private static JsonObject settings() {
        return Data.object("payments");
    }

    private static boolean flag(JsonObject request, String key) {
        return "true".equalsIgnoreCase(text(request, key));
    }

    /** The exam the request names by examID, or through its module or activity; else null. */
    private static JsonObject examOf(JsonObject request, String examKey) {
        JsonObject exam = ExamApi.exam(text(request, examKey));
        if (exam == null && ExamApi.module(text(request, "examModuleID")) != null) {
            exam = ExamApi.exam(str(ExamApi.module(text(request, "examModuleID")), "examID"));
        }
        if (exam == null && ExamApi.activity(text(request, "activityID")) != null) {
            exam = ExamApi.examOfActivity(ExamApi.activity(text(request, "activityID")));
        }
        return exam;
    }

    /** What an exam payment costs: its pack where it sells one, else its own fee. */
    private static String examFee(JsonObject exam) {
        JsonElement pack = exam.get("packFee");
        return pack == null || pack.isJsonNull() ? str(exam, "fee") : str(pack.getAsJsonObject(), "fee");
    }

    /**
     * The fee record of what the payment flags name: the activity (isActivityPayment), its
     * module (isModulePayment) or the exam (isExamPayment); with no flag, the most specific of
     * these that the request names. {examFeeID, examID, examModuleID, activityID, examName,
     * moduleName, activityName, fee, currency}; refused when it names nothing for sale.
     */
    private static JsonObject feeRecord(JsonObject request) throws BackendServer.ApiError {
        JsonObject activity = ExamApi.activity(text(request, "activityID"));
        JsonObject module = ExamApi.module(text(request, "examModuleID"));
        if (module == null && activity != null) {
            module = ExamApi.module(str(activity, "examModuleID"));
        }
        JsonObject exam = examOf(request, "examID");
        String feeId;
        String fee;
        if (flag(request, "isActivityPayment") && activity != null
                || !flag(request, "isModulePayment") && !flag(request, "isExamPayment") && activity != null) {
            feeId = "A" + str(activity, "activityID");
            fee = str(activity, "fee");
        } else if (flag(request, "isModulePayment") && module != null
                || !flag(request, "isExamPayment") && module != null) {
            feeId = "M" + str(module, "examModuleID");
            fee = str(module, "fee");
        } else if (exam != null) {
            feeId = "E" + str(exam, "examID");
            fee = examFee(exam);
        } else {
            throw BackendServer.ApiError.refuse("This test is not for sale.");
        }
        JsonObject record = new JsonObject();
        record.addProperty("examFeeID", feeId);
        record.addProperty("examID", str(exam, "examID"));
        record.addProperty("examModuleID", str(module, "examModuleID"));
        record.addProperty("activityID", str(activity, "activityID"));
        record.addProperty("examName", str(exam, "title"));
        record.addProperty("moduleName", str(module, "moduleName"));
        record.addProperty("activityName", str(activity, "activityName"));
        record.addProperty("fee", fee);
        record.addProperty("currency", str(settings(), "currency"));
        return record;
    }

    private static JsonObject taxModel() {
        return settings().getAsJsonObject("taxModel").deepCopy();
    }

    // ---- Endpoints ----

    /** The price shown on the activation-code screen: examFee{fee, examName}. */
    private static JsonObject getValidateTokenData(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        JsonObject record = feeRecord(request);
        JsonObject examFee = new JsonObject();
        examFee.addProperty("fee", str(record, "fee"));
        examFee.addProperty("examName", str(record, "examName"));
        JsonObject reply = ok("");
        reply.add("examFee", examFee);
        return reply;
    }

    /**
     * Activation codes are checked by a licence server that can't be reached from here: every
     * code is refused, always (a missing one with its own message).
     */
    private static JsonObject validateExamToken(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        if (text(request, "TokenNumber").isEmpty()) {
            throw BackendServer.ApiError.refuse("Please enter your activation code.");
        }
        throw BackendServer.ApiError.refuse(str(settings(), "activationCodeRefused"));
    }

    /**
     * The fees of a purchase, in both forms the buy screens read: activityFee (what the flags
     * name), examModuleFee[] (each module of the exam, no tokenData), packFee (null when the exam
     * sells no pack), taxModel{taxPercent, taxType}, tokenData null. A TokenNumber would have to
     * pass the licence server, so one is refused like Activity/ValidateExamToken refuses it.
     */
    private static JsonObject getExamFee(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        if (!text(request, "TokenNumber").isEmpty()) {
            throw BackendServer.ApiError.refuse(str(settings(), "activationCodeRefused"));
        }
        JsonObject exam = examOf(request, "examID");
        if (exam == null) {
            throw BackendServer.ApiError.refuse("Please choose a GETS exam to buy.");
        }
        String currency = str(settings(), "currency");
        JsonArray moduleFees = new JsonArray();
        for (JsonObject module : ExamApi.modulesOfExam(str(exam, "examID"))) {
            JsonObject row = new JsonObject();
            row.addProperty("examFeeID", "M" + str(module, "examModuleID"));
            row.addProperty("examID", str(exam, "examID"));
            row.addProperty("examModuleID", str(module, "examModuleID"));
            row.addProperty("activityID", "");
            row.addProperty("examName", str(exam, "title"));
            row.addProperty("moduleName", str(module, "moduleName"));
            row.addProperty("activityName", "");
            row.addProperty("fee", str(module, "fee"));
            row.addProperty("currency", currency);
            row.add("tokenData", JsonNull.INSTANCE);
            moduleFees.add(row);
        }
        JsonObject reply = ok("");
        reply.add("activityFee", feeRecord(request));
        reply.add("examModuleFee", moduleFees);
        JsonElement pack = exam.get("packFee");
        if (pack == null || pack.isJsonNull()) {
            reply.add("packFee", JsonNull.INSTANCE);
        } else {
            JsonObject packFee = new JsonObject();
            packFee.addProperty("examFeeID", str(pack.getAsJsonObject(), "examFeeID"));
            packFee.addProperty("examID", str(exam, "examID"));
            packFee.addProperty("examModuleID", "");
            packFee.addProperty("activityID", "");
            packFee.addProperty("examName", str(exam, "title"));
            packFee.addProperty("moduleName", str(exam, "title") + " pack");
            packFee.addProperty("activityName", "");
            packFee.addProperty("fee", str(pack.getAsJsonObject(), "fee"));
            packFee.addProperty("currency", currency);
            reply.add("packFee", packFee);
        }
        reply.add("taxModel", taxModel());
        reply.add("tokenData", JsonNull.INSTANCE);
        return reply;
    }

    /**
     * Records a payment log of what the request buys: a pack (IsPack: the exam), modules
     * (ExamModule[] of the JSON body), or what the payment flags name (the activity, module or
     * exam). The amounts are kept as sent; billing has not been paid, so the reply is
     * isActivityScreen false with data{payLogID, publishableKey} for the card screen.
     */
    private static JsonObject buyExam(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        List<Map.Entry<ExamApi.Scope, String>> items = new ArrayList<>();
        JsonElement modules = request.get("ExamModule");
        if (flag(request, "IsPack")) {
            JsonObject exam = examOf(request, "examID");
            if (exam == null || exam.get("packFee").isJsonNull()) {
                throw BackendServer.ApiError.refuse("There is no pack to buy for this exam.");
            }
            items.add(Map.entry(ExamApi.Scope.EXAM, str(exam, "examID")));
        } else if (modules != null && modules.isJsonArray() && modules.getAsJsonArray().size() > 0) {
            for (JsonElement element : modules.getAsJsonArray()) {
                String id = text(element.getAsJsonObject(), "ExamModuleID");
                if (ExamApi.module(id) == null) {
                    throw BackendServer.ApiError.refuse("This exam module does not exist.");
                }
                items.add(Map.entry(ExamApi.Scope.MODULE, id));
            }
        } else if (flag(request, "isActivityPayment") && ExamApi.activity(text(request, "activityID")) != null) {
            items.add(Map.entry(ExamApi.Scope.ACTIVITY, text(request, "activityID")));
        } else if (flag(request, "isModulePayment") && ExamApi.module(text(request, "examModuleID")) != null) {
            items.add(Map.entry(ExamApi.Scope.MODULE, text(request, "examModuleID")));
        } else if (flag(request, "isExamPayment") && examOf(request, "examID") != null) {
            items.add(Map.entry(ExamApi.Scope.EXAM, str(examOf(request, "examID"), "examID")));
        } else {
            throw BackendServer.ApiError.refuse("Please choose what you want to buy.");
        }
        if (!isPositiveAmount(text(request, "PaymentAmount"))) {
            throw BackendServer.ApiError.refuse("The amount to pay is missing. Please wait for the price and try again.");
        }
        PayLog log;
        synchronized (PaymentApi.class) {
            log = new PayLog(String.valueOf(nextPayLogId++), user.id, request.deepCopy(), items);
            payLogs.put(log.id, log);
        }
        JsonObject data = new JsonObject();
        data.addProperty("payLogID", log.id);
        data.addProperty("publishableKey", str(settings(), "publishableKey"));
        JsonObject reply = ok("");
        reply.addProperty("isActivityScreen", false);
        reply.add("data", data);
        return reply;
    }

    private static boolean isPositiveAmount(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * {PayLogID, StripeToken}: whether billing received the payment of this log. Nothing settles
     * one here but test code, so any other log is answered unpaid (refused).
     */
    private static JsonObject paymentReturn(JsonObject request, Store.User user) throws BackendServer.ApiError {
        requireUser(user);
        PayLog log;
        synchronized (PaymentApi.class) {
            log = payLogs.get(text(request, "PayLogID"));
            if (log == null || !log.userId.equals(user.id)) {
                throw BackendServer.ApiError.refuse("This payment could not be found.");
            }
            if (!"paid".equals(log.state)) {
                throw BackendServer.ApiError.refuse(str(settings(), "paymentNotReceived"));
            }
        }
        return ok(str(settings(), "paymentReceived"));
    }
}
