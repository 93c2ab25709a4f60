package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import gets.backend.BackendServer.ApiError;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static gets.backend.BackendServer.ok;
import static gets.backend.BackendServer.requireUser;
import static gets.backend.BackendServer.text;

/**
 * Stand-in for the app's backend server, which can't be had: the account endpoints (sign-up by
 * mobile number and OTP, login, personal details, activation, password reset and change). Replies
 * carry exactly the keys the app's callers read; "success" is a JSON boolean, which both
 * getBoolean and getString("success").equals("true") accept. Refusals are HTTP 400 with
 * {"success": false, "message": ...}.
 * <p>
 * One-time codes: "mobile:ISD:number" for a number being registered or changed to,
 * "reset:userId" for a password reset. Each code also goes out as an SMS: the stand-in's gateway
 * prints it to the console (so a person trying the app can read it) and keeps the last text per
 * mobile number for {@link #lastSms(String)}.
 */
public final class AccountsApi {
    private static final Pattern MOBILE = Pattern.compile("\\d{6,15}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** Mobile number → the last SMS sent to it. */
    private static final Map<String, String> SMS = new HashMap<>();

    private AccountsApi() {
    }

    public static void register(BackendServer server) {
        server.route("Accounts/GetCountryCode", AccountsApi::getCountryCode);
        server.route("Accounts/GenerateOtp", AccountsApi::generateOtp);
        server.route("Accounts/Register", AccountsApi::registerUser);
        server.route("auth/token", AccountsApi::token);
        server.route("Accounts/UpdateUserInfo", AccountsApi::updateUserInfo);
        server.route("Accounts/UserActivation", AccountsApi::userActivation);
        server.route("Accounts/ForgotPassword", AccountsApi::forgotPassword);
        server.route("Accounts/VerifyOtpWithUserName", AccountsApi::verifyOtpWithUserName);
        server.route("Accounts/ResetPasswordWithOtp", AccountsApi::resetPasswordWithOtp);
        server.route("Accounts/ChangePassword", AccountsApi::changePassword);
        server.route("Accounts/VerifyOtp", AccountsApi::verifyOtp);
    }

    /** The last SMS sent to this mobile number, or null (what the phone's owner reads). */
    public static synchronized String lastSms(String mobileNo) {
        return SMS.get(mobileNo);
    }

    /** Forgets the sent SMS (Store.reset()). */
    static synchronized void reset() {
        SMS.clear();
    }

    private static synchronized void sendSms(String isd, String mobile, String text) {
        SMS.put(mobile, text);
        BackendServer.log("SMS to +" + isd + " " + mobile + ": " + text);
    }

    /**
     * data[]: {countryID, countryCode ("+91", the text the dial-code popup lists), dialCode ("91",
     * sent back as ISDCode), countryName} (RegistrationActivity).
     */
    static JsonObject getCountryCode(JsonObject request, Store.User user) {
        JsonArray data = new JsonArray();
        for (JsonElement country : Data.array("countries")) {
            data.add(country.deepCopy());
        }
        JsonObject reply = ok("Country codes");
        reply.add("data", data);
        return reply;
    }

    /** MobileNo, ISDCode → a new otp for a number no account has (Registration, Otp, EditProfile). */
    static JsonObject generateOtp(JsonObject request, Store.User user) throws ApiError {
        String isd = isdCode(request);
        String mobile = mobileNo(request);
        if (Store.userByMobile(mobile) != null) {
            throw ApiError.refuse("This mobile number is already registered.");
        }
        String otp = Store.newOtp(mobileKey(isd, mobile));
        sendSms(isd, mobile, "Your GETS verification code is " + otp + ".");
        JsonObject reply = ok("An OTP has been sent to +" + isd + " " + mobile + ".");
        reply.addProperty("otp", otp);
        return reply;
    }

    /** ISDCode, MobileNo, Password, Otp, DeviceID → a new account at step "1" (OtpActivity). */
    static JsonObject registerUser(JsonObject request, Store.User user) throws ApiError {
        String isd = isdCode(request);
        String mobile = mobileNo(request);
        String password = text(request, "Password");
        if (Store.userByMobile(mobile) != null) {
            throw ApiError.refuse("This mobile number is already registered.");
        }
        if (password.isEmpty()) {
            throw ApiError.refuse("Please enter a password.");
        }
        Store.checkOtp(mobileKey(isd, mobile), text(request, "Otp"), true);
        Store.User created = Store.createUser(isd, mobile, password);
        created.deviceId = text(request, "DeviceID");
        JsonObject reply = ok("Your mobile number has been registered.");
        reply.addProperty("userId", created.id);
        return reply;
    }

    /** UserName (mobile or e-mail), Password, DeviceID → a login token (Login, OtpActivity). */
    static JsonObject token(JsonObject request, Store.User user) throws ApiError {
        String userName = text(request, "UserName");
        String password = text(request, "Password");
        if (userName.isEmpty() || password.isEmpty()) {
            throw ApiError.refuse("Please enter your user name and password.");
        }
        Store.User found = Store.userByUserName(userName);
        if (found == null || !found.checkPassword(password)) {
            throw ApiError.refuse("The user name or password is incorrect.");
        }
        found.deviceId = text(request, "DeviceID");
        Store.Login login = Store.newLogin(found);
        JsonObject reply = ok("Login successful.");
        reply.addProperty("token", login.token);
        reply.addProperty("expiration", login.expires.toString());
        reply.addProperty("userName", found.mobileNo);
        reply.addProperty("userId", found.id);
        reply.addProperty("step", found.step());
        return reply;
    }

    /** UserId, FirstName, LastName, EmailID, DOB (yyyy-MM-dd), Gender (SignUpActivity). */
    static JsonObject updateUserInfo(JsonObject request, Store.User user) throws ApiError {
        Store.User target = Store.userById(text(request, "UserId"));
        if (target == null) {
            throw ApiError.refuse("Unknown user. Please log in again.");
        }
        if (target.activated) {
            throw ApiError.refuse("Your account is already active. Please change your details from your profile.");
        }
        String firstName = name(request, "FirstName", "first name");
        String lastName = name(request, "LastName", "last name");
        String email = text(request, "EmailID");
        if (!EMAIL.matcher(email).matches()) {
            throw ApiError.refuse("Please enter a valid e-mail address.");
        }
        Store.User owner = Store.userByEmail(email);
        if (owner != null && owner != target) {
            throw ApiError.refuse("This e-mail address is already registered.");
        }
        LocalDate dob;
        try {
            dob = LocalDate.parse(text(request, "DOB"));
        } catch (DateTimeParseException e) {
            throw ApiError.refuse("Please enter your date of birth.");
        }
        if (dob.isAfter(LocalDate.now())) {
            throw ApiError.refuse("The date of birth cannot be in the future.");
        }
        String gender = text(request, "Gender");
        if (!gender.equalsIgnoreCase("Male") && !gender.equalsIgnoreCase("Female")) {
            throw ApiError.refuse("Please select your gender.");
        }
        synchronized (Store.class) {
            target.firstName = firstName;
            target.lastName = lastName;
            target.email = email;
            target.dob = dob.toString();
            target.gender = gender.equalsIgnoreCase("Male") ? "Male" : "Female";
        }
        JsonObject reply = ok("Your details have been saved.");
        reply.addProperty("step", target.step());
        return reply;
    }

    /** ActivationCode, DeviceID: a licence check the stand-in never passes (ActivationActivity). */
    static JsonObject userActivation(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        if (text(request, "ActivationCode").isEmpty()) {
            throw ApiError.refuse("Please enter the activation code.");
        }
        throw ApiError.refuse("The activation code is not valid.");
    }

    /** UserName (mobile or e-mail) → an otp for a password reset (ForgotthroughMobileActivity). */
    static JsonObject forgotPassword(JsonObject request, Store.User user) throws ApiError {
        Store.User found = userNamed(request);
        String otp = Store.newOtp(resetKey(found));
        sendSms(found.isdCode, found.mobileNo, "Your GETS password reset code is " + otp + ".");
        JsonObject reply = ok("An OTP has been sent to your registered mobile number.");
        reply.addProperty("otp", otp);
        return reply;
    }

    /** UserName, Otp: checks the reset code, which stays valid for the reset itself. */
    static JsonObject verifyOtpWithUserName(JsonObject request, Store.User user) throws ApiError {
        Store.User found = userNamed(request);
        Store.checkOtp(resetKey(found), text(request, "Otp"), false);
        return ok("The OTP has been verified.");
    }

    /** UserName, otp, Password, ConfirmPassword → the new password (ConfirmPasswordActivirty). */
    static JsonObject resetPasswordWithOtp(JsonObject request, Store.User user) throws ApiError {
        Store.User found = userNamed(request);
        String password = newPassword(text(request, "Password"), text(request, "ConfirmPassword"));
        Store.checkOtp(resetKey(found), text(request, "otp"), true);
        synchronized (Store.class) {
            found.setPassword(password);
        }
        return ok("Your password has been reset. Please log in with your new password.");
    }

    /** OldPassword, NewPassword, ConfirmNewPassword for the logged-in user (ChangePasswordActivity). */
    static JsonObject changePassword(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        if (!user.checkPassword(text(request, "OldPassword"))) {
            throw ApiError.refuse("The old password is incorrect.");
        }
        String password = newPassword(text(request, "NewPassword"), text(request, "ConfirmNewPassword"));
        synchronized (Store.class) {
            user.setPassword(password);
        }
        return ok("Your password has been changed.");
    }

    /** ISDCode, MobileNo, Otp: proves the logged-in user's new number (ActivityEditProfile). */
    static JsonObject verifyOtp(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String isd = isdCode(request);
        String mobile = mobileNo(request);
        Store.checkOtp(mobileKey(isd, mobile), text(request, "Otp"), true);
        synchronized (Store.class) {
            user.verifiedIsdCode = isd;
            user.verifiedMobileNo = mobile;
        }
        return ok("The OTP has been verified.");
    }

    private static String isdCode(JsonObject request) throws ApiError {
        String isd = text(request, "ISDCode");
        if (isd.startsWith("+")) {
            isd = isd.substring(1);
        }
        if (Data.countryByDialCode(isd) == null) {
            throw ApiError.refuse("Please select a valid country code.");
        }
        return isd;
    }

    private static String mobileNo(JsonObject request) throws ApiError {
        String mobile = text(request, "MobileNo");
        if (!MOBILE.matcher(mobile).matches() || mobile.matches("0+")) {
            throw ApiError.refuse("Please enter a valid mobile number.");
        }
        return mobile;
    }

    private static Store.User userNamed(JsonObject request) throws ApiError {
        String userName = text(request, "UserName");
        if (userName.isEmpty()) {
            throw ApiError.refuse("Please enter your mobile number or e-mail address.");
        }
        Store.User found = Store.userByUserName(userName);
        if (found == null) {
            throw ApiError.refuse("No account is registered with this mobile number or e-mail address.");
        }
        return found;
    }

    private static String name(JsonObject request, String key, String label) throws ApiError {
        String value = text(request, key);
        if (value.isEmpty() || value.length() > 50) {
            throw ApiError.refuse("Please enter your " + label + " (up to 50 characters).");
        }
        return value;
    }

    private static String newPassword(String password, String confirm) throws ApiError {
        if (password.isEmpty()) {
            throw ApiError.refuse("Please enter the new password.");
        }
        if (!password.equals(confirm)) {
            throw ApiError.refuse("Password and Confirm Password do not match.");
        }
        return password;
    }

    private static String mobileKey(String isd, String mobile) {
        return "mobile:" + isd + ":" + mobile;
    }

    private static String resetKey(Store.User user) {
        return "reset:" + user.id;
    }
}
