package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import gets.backend.BackendServer.ApiError;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.regex.Pattern;

import static gets.backend.BackendServer.ok;
import static gets.backend.BackendServer.requireUser;
import static gets.backend.BackendServer.text;

/**
 * Stand-in for the app's backend server (which can't be had): ControlPanel/* (profile) and
 * Home/AboutGETS. Countries, states and cities come from data.json ("countries", "states",
 * "cities"; a state names its countryID, a city its stateID), the About text from "about".
 * <p>
 * Dates: the app shows and parses "dd/MM/yyyy" (its date picker splits the label on "/") and
 * sends DOB as "yyyy/MM/dd"; the store keeps "yyyy-MM-dd". A changed mobile number is saved only
 * when Accounts/VerifyOtp proved it for this user (Store.User.verifiedMobileNo).
 */
final class ProfileApi {
    private static final Pattern MOBILE = Pattern.compile("\\d{10,15}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final int MAX_PICTURE_BYTES = 5 * 1024 * 1024;

    /** Numbers the stored pictures, so that each upload gets a URL of its own. */
    private static int pictureCount;

    private ProfileApi() {
    }

    static void register(BackendServer server) {
        server.route("ControlPanel/GetUserProfile", ProfileApi::getUserProfile);
        server.route("ControlPanel/EditUserProfile", ProfileApi::editUserProfile);
        server.route("ControlPanel/GetStateByCountry", ProfileApi::getStateByCountry);
        server.route("ControlPanel/GetCityByState", ProfileApi::getCityByState);
        server.route("ControlPanel/UpdateUserProfile", ProfileApi::updateUserProfile);
        server.route("ControlPanel/UpdateProfilePic", ProfileApi::updateProfilePic);
        server.route("Home/AboutGETS", ProfileApi::aboutGets);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        pictureCount = 0;
    }

    /** data: the profile as ProfileFragment shows it. */
    static JsonObject getUserProfile(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        JsonObject reply = ok("User profile");
        synchronized (Store.class) {
            reply.add("data", profile(user));
        }
        return reply;
    }

    /** data: the profile with names, ids and the pick lists for ActivityEditProfile. */
    static JsonObject editUserProfile(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        JsonObject data;
        synchronized (Store.class) {
            data = profile(user);
            data.addProperty("firstName", user.firstName);
            data.addProperty("lastName", user.lastName);
            data.addProperty("isdCode", user.isdCode);
            data.addProperty("cityID", user.cityId);
            data.addProperty("stateID", user.stateId);
            data.addProperty("countryID", user.countryId);
            data.add("cityList", user.stateId.isEmpty() ? JsonNull.INSTANCE : cities(user.stateId));
            data.add("stateList", user.countryId.isEmpty() ? JsonNull.INSTANCE : states(user.countryId));
        }
        JsonArray countries = new JsonArray();
        for (JsonElement element : Data.array("countries")) {
            JsonObject country = new JsonObject();
            country.addProperty("countryID", id(element, "countryID"));
            country.addProperty("countryName", element.getAsJsonObject().get("countryName").getAsString());
            countries.add(country);
        }
        data.add("countryList", countries);
        JsonObject reply = ok("User profile");
        reply.add("data", data);
        return reply;
    }

    /** CountryID → data[] {stateID, stateName}. */
    static JsonObject getStateByCountry(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String countryId = text(request, "CountryID");
        if (find("countries", "countryID", countryId) == null) {
            throw ApiError.refuse("Please select a valid country.");
        }
        JsonObject reply = ok("States");
        reply.add("data", states(countryId));
        return reply;
    }

    /** StateID → data[] {cityID, cityName}. */
    static JsonObject getCityByState(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String stateId = text(request, "StateID");
        if (find("states", "stateID", stateId) == null) {
            throw ApiError.refuse("Please select a valid state.");
        }
        JsonObject reply = ok("Cities");
        reply.add("data", cities(stateId));
        return reply;
    }

    /**
     * FirstName, LastName, MobileNo, Email, DOB (yyyy/MM/dd; null/"" keeps it), Gender (null/""
     * keeps it), Address1, Address2, CountryID, StateID, CityID ("" clears), PostCode.
     */
    static JsonObject updateUserProfile(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String firstName = name(request, "FirstName", "first name");
        String lastName = name(request, "LastName", "last name");
        String email = text(request, "Email");
        if (!EMAIL.matcher(email).matches()) {
            throw ApiError.refuse("Please enter a valid e-mail address.");
        }
        String mobile = text(request, "MobileNo");
        if (!MOBILE.matcher(mobile).matches() || mobile.matches("0+")) {
            throw ApiError.refuse("Please enter a valid mobile number.");
        }
        String dob = dob(text(request, "DOB"));
        String gender = text(request, "Gender");
        if (!gender.isEmpty() && !gender.equalsIgnoreCase("Male") && !gender.equalsIgnoreCase("Female")) {
            throw ApiError.refuse("Please select your gender.");
        }
        String countryId = text(request, "CountryID");
        String stateId = text(request, "StateID");
        String cityId = text(request, "CityID");
        checkPlace(countryId, stateId, cityId);
        synchronized (Store.class) {
            Store.User emailOwner = Store.userByEmail(email);
            if (emailOwner != null && emailOwner != user) {
                throw ApiError.refuse("This e-mail address is already registered.");
            }
            boolean newMobile = !mobile.equals(user.mobileNo);
            if (newMobile) {
                if (!mobile.equals(user.verifiedMobileNo)) {
                    throw ApiError.refuse("Please verify your new mobile number with the OTP first.");
                }
                if (Store.userByMobile(mobile) != null) {
                    throw ApiError.refuse("This mobile number is already registered.");
                }
                user.mobileNo = mobile;
                user.isdCode = user.verifiedIsdCode;
                user.verifiedMobileNo = "";
                user.verifiedIsdCode = "";
            }
            user.firstName = firstName;
            user.lastName = lastName;
            user.email = email;
            if (!dob.isEmpty()) {
                user.dob = dob;
            }
            if (!gender.isEmpty()) {
                user.gender = gender.equalsIgnoreCase("Male") ? "Male" : "Female";
            }
            user.address1 = text(request, "Address1");
            user.address2 = text(request, "Address2");
            user.postCode = text(request, "PostCode");
            user.countryId = countryId;
            user.stateId = stateId;
            user.cityId = cityId;
        }
        return ok("Your profile has been updated.");
    }

    /** Base64Pic (a JPEG or PNG) → stored; data: the URL it is served at. */
    static JsonObject updateProfilePic(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text(request, "Base64Pic"));
        } catch (IllegalArgumentException e) {
            throw ApiError.refuse("The picture could not be read.");
        }
        String extension;
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff) {
            extension = ".jpg";
        } else if (bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            extension = ".png";
        } else {
            throw ApiError.refuse("Please choose a JPEG or PNG picture.");
        }
        if (bytes.length > MAX_PICTURE_BYTES) {
            throw ApiError.refuse("The picture is too large.");
        }
        int number;
        synchronized (ProfileApi.class) {
            number = ++pictureCount;
        }
        String url = Store.putFile("profile-" + user.id + "-" + number + extension, bytes);
        synchronized (Store.class) {
            user.profilePic = url;
        }
        JsonObject reply = ok("Your profile picture has been updated.");
        reply.addProperty("data", url);
        return reply;
    }

    /** data: the About GETS page (HTML) from data.json. */
    static JsonObject aboutGets(JsonObject request, Store.User user) {
        JsonObject reply = ok("About GETS");
        reply.addProperty("data", Data.object("about").get("aboutGETS").getAsString());
        return reply;
    }

    /** The fields both profile replies carry; gender is null while unset (the app reads "" as Female). */
    private static JsonObject profile(Store.User user) {
        JsonObject data = new JsonObject();
        data.addProperty("fullName", (user.firstName + " " + user.lastName).trim());
        data.addProperty("mobileNo", user.mobileNo);
        data.addProperty("email", user.email);
        data.addProperty("address1", user.address1);
        data.addProperty("address2", user.address2);
        data.addProperty("postCode", user.postCode);
        data.addProperty("cityName", nameOf("cities", "cityID", user.cityId, "cityName"));
        data.addProperty("stateName", nameOf("states", "stateID", user.stateId, "stateName"));
        data.addProperty("countryName", nameOf("countries", "countryID", user.countryId, "countryName"));
        data.addProperty("profilePic", user.profilePic.isEmpty()
                ? BackendServer.contentUrl("profile_default.png") : user.profilePic);
        data.addProperty("dob", user.dob.isEmpty() ? "" : LocalDate.parse(user.dob).format(SHOWN));
        if (user.gender.isEmpty()) {
            data.add("gender", JsonNull.INSTANCE);
        } else {
            data.addProperty("gender", user.gender);
        }
        return data;
    }

    private static JsonArray states(String countryId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("states")) {
            if (id(element, "countryID").equals(countryId)) {
                JsonObject state = new JsonObject();
                state.addProperty("stateID", id(element, "stateID"));
                state.addProperty("stateName", element.getAsJsonObject().get("stateName").getAsString());
                list.add(state);
            }
        }
        return list;
    }

    private static JsonArray cities(String stateId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : Data.array("cities")) {
            if (id(element, "stateID").equals(stateId)) {
                JsonObject city = new JsonObject();
                city.addProperty("cityID", id(element, "cityID"));
                city.addProperty("cityName", element.getAsJsonObject().get("cityName").getAsString());
                list.add(city);
            }
        }
        return list;
    }

    /** Refuses unknown ids and a state or city outside the chosen country or state. */
    private static void checkPlace(String countryId, String stateId, String cityId) throws ApiError {
        if (!countryId.isEmpty() && find("countries", "countryID", countryId) == null) {
            throw ApiError.refuse("Please select a valid country.");
        }
        if (!stateId.isEmpty()) {
            JsonObject state = find("states", "stateID", stateId);
            if (state == null || !id(state, "countryID").equals(countryId)) {
                throw ApiError.refuse("Please select a state of the chosen country.");
            }
        }
        if (!cityId.isEmpty()) {
            JsonObject city = find("cities", "cityID", cityId);
            if (city == null || !id(city, "stateID").equals(stateId)) {
                throw ApiError.refuse("Please select a city of the chosen state.");
            }
        }
    }

    private static JsonObject find(String section, String key, String id) {
        if (id.isEmpty()) {
            return null;
        }
        for (JsonElement element : Data.array(section)) {
            if (id(element, key).equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String nameOf(String section, String key, String id, String nameKey) {
        JsonObject found = find(section, key, id);
        return found == null ? "" : found.get(nameKey).getAsString();
    }

    private static String id(JsonElement element, String key) {
        return element.getAsJsonObject().get(key).getAsString();
    }

    private static String name(JsonObject request, String key, String label) throws ApiError {
        String value = text(request, key);
        if (value.isEmpty() || value.length() > 50) {
            throw ApiError.refuse("Please enter your " + label + " (up to 50 characters).");
        }
        return value;
    }

    /** "" for none, else the date as yyyy-MM-dd; a date in the future is refused. */
    private static String dob(String sent) throws ApiError {
        if (sent.isEmpty()) {
            return "";
        }
        LocalDate date;
        try {
            date = LocalDate.parse(sent.replace('-', '/'), SENT);
        } catch (DateTimeParseException e) {
            throw ApiError.refuse("Please enter a valid date of birth.");
        }
        if (date.isAfter(LocalDate.now())) {
            throw ApiError.refuse("The date of birth cannot be in the future.");
        }
        return date.toString();
    }
}
