package gets.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which can't be had: all its state, in memory only
 * (users, one-time codes, login tokens, stored files). Every method is synchronized on the class,
 * as the server answers on several threads. {@link #reset()} empties it.
 * <p>
 * Later endpoint files put their state in the section marked below.
 */
public final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A registered account. Step: "1" personal details missing, "2" not activated, "3" done. */
    public static class User {
        public final String id;
        public String isdCode;
        public String mobileNo;
        private byte[] salt;
        private byte[] passwordHash;
        public String firstName = "";
        public String lastName = "";
        public String email = "";
        /** yyyy-MM-dd, or "". */
        public String dob = "";
        /** "Male", "Female", or "". */
        public String gender = "";
        public String address1 = "";
        public String address2 = "";
        public String cityId = "";
        public String stateId = "";
        public String countryId = "";
        public String postCode = "";
        /** URL of the profile picture, or "". */
        public String profilePic = "";
        /** ANDROID_ID sent at the last registration or login. */
        public String deviceId = "";
        /** Set only by {@link Store#activateUser(String)} (tests): activation is a licence check. */
        public boolean activated;
        /** A new mobile number proven by Accounts/VerifyOtp, for ControlPanel/UpdateUserProfile. */
        public String verifiedMobileNo = "";
        public String verifiedIsdCode = "";

        User(String id) {
            this.id = id;
        }

        public String step() {
            if (firstName.isEmpty()) {
                return "1";
            }
            return activated ? "3" : "2";
        }

        public boolean checkPassword(String password) {
            return MessageDigest.isEqual(passwordHash, hash(salt, password));
        }

        public void setPassword(String password) {
            salt = new byte[16];
            RANDOM.nextBytes(salt);
            passwordHash = hash(salt, password);
        }
    }

    /** A login: the token the app sends as "Authorization: Bearer token". */
    public static class Login {
        public final String token;
        public final String userId;
        public final Instant expires;

        Login(String token, String userId, Instant expires) {
            this.token = token;
            this.userId = userId;
            this.expires = expires;
        }
    }

    private static class Otp {
        final String code;
        final Instant expires;

        Otp(String code, Instant expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, Otp> otps = new HashMap<>();
    private static final Map<String, Login> logins = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static int nextUserId = 1;

    // ---- State of later endpoint files goes here (fields, and their clearing in reset()). ----

    private Store() {
    }

    /** Forgets everything (tests). */
    public static synchronized void reset() {
        users.clear();
        otps.clear();
        logins.clear();
        files.clear();
        nextUserId = 1;
        AccountsApi.reset();
        ProfileApi.reset();
        ExamApi.reset();
        TestApi.reset();
        HistoryApi.reset();
        SampleApi.reset();
        PaymentApi.reset();
        FeedbackApi.reset();
        CentreApi.reset();
        UploadApi.reset();
        WritingApi.reset();
    }

    /**
     * TEST HOOK ONLY: marks the account of this mobile number activated (step "3"). Activation is
     * a licence check that the stand-in never passes over HTTP; no path, seed or setting calls this.
     */
    public static synchronized User activateUser(String mobileNo) {
        User user = userByMobile(mobileNo);
        if (user == null) {
            throw new IllegalArgumentException("no user with mobile number " + mobileNo);
        }
        user.activated = true;
        return user;
    }

    // ---- Users ----

    public static synchronized User createUser(String isdCode, String mobileNo, String password) {
        User user = new User(String.valueOf(nextUserId++));
        user.isdCode = isdCode;
        user.mobileNo = mobileNo;
        user.setPassword(password);
        users.put(user.id, user);
        return user;
    }

    public static synchronized User userById(String id) {
        return users.get(id);
    }

    public static synchronized User userByMobile(String mobileNo) {
        for (User user : users.values()) {
            if (user.mobileNo.equals(mobileNo)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized User userByEmail(String email) {
        for (User user : users.values()) {
            if (!user.email.isEmpty() && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose mobile number or e-mail is userName (what login and reset accept). */
    public static synchronized User userByUserName(String userName) {
        User user = userByMobile(userName);
        return user != null ? user : userByEmail(userName);
    }

    public static synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    // ---- One-time codes, kept per purpose and key (e.g. "mobile:9876543210") ----

    /** A fresh code for key, different from the one it replaces, valid otpLifetimeSeconds. */
    public static synchronized String newOtp(String key) {
        int digits = Data.object("accounts").get("otpDigits").getAsInt();
        long lifetime = Data.object("accounts").get("otpLifetimeSeconds").getAsLong();
        Otp old = otps.get(key);
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits; i++) {
                sb.append(RANDOM.nextInt(10));
            }
            code = sb.toString();
        } while (old != null && old.code.equals(code));
        otps.put(key, new Otp(code, Instant.now().plusSeconds(lifetime)));
        return code;
    }

    /** Refuses a missing, wrong or expired code; a right one is dropped when consume is set. */
    public static synchronized void checkOtp(String key, String code, boolean consume) throws BackendServer.ApiError {
        Otp otp = otps.get(key);
        if (otp == null) {
            throw BackendServer.ApiError.refuse("No OTP has been requested. Please request a new OTP.");
        }
        if (Instant.now().isAfter(otp.expires)) {
            otps.remove(key);
            throw BackendServer.ApiError.refuse("The OTP has expired. Please request a new OTP.");
        }
        if (!otp.code.equals(code)) {
            throw BackendServer.ApiError.refuse("Invalid OTP.");
        }
        if (consume) {
            otps.remove(key);
        }
    }

    // ---- Login tokens ----

    public static synchronized Login newLogin(User user) {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        long hours = Data.object("accounts").get("tokenLifetimeHours").getAsLong();
        Login login = new Login(token.toString(), user.id, Instant.now().truncatedTo(ChronoUnit.SECONDS).plusSeconds(hours * 3600));
        logins.put(login.token, login);
        return login;
    }

    /** The user of a live token, or null (missing, unknown or expired token). */
    public static synchronized User userForToken(String token) {
        if (token == null) {
            return null;
        }
        Login login = logins.get(token);
        if (login == null) {
            return null;
        }
        if (Instant.now().isAfter(login.expires)) {
            logins.remove(token);
            return null;
        }
        return users.get(login.userId);
    }

    // ---- Files served at /Content/<name> (uploaded pictures, recordings) ----

    /** Keeps bytes under name and returns the URL that serves them. */
    public static synchronized String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return BackendServer.contentUrl(name);
    }

    public static synchronized byte[] file(String name) {
        return files.get(name);
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return digest.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
