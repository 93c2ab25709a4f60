package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import gets.backend.BackendServer.ApiError;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static gets.backend.BackendServer.ok;
import static gets.backend.BackendServer.requireUser;
import static gets.backend.BackendServer.text;

/**
 * Stand-in for the app's backend server (which can't be had): exam centres and premium support.
 * Centres come from data.json "centres" (each names its country by the countryID of "countries",
 * which gives the reply's countryName and isdCode); the premium page from "premiumServices". The
 * only state is each user's like of the premium page.
 */
public final class CentreApi {
    /** Centres per page of Centre/GetNearByCentre. */
    static final int PAGE_SIZE = 10;

    /** A user's like of the premium page, with the place the app resolved from the device. */
    public static final class Like {
        public final String cityName;
        public final String countryName;
        public final String thanksMsg;

        Like(String cityName, String countryName, String thanksMsg) {
            this.cityName = cityName;
            this.countryName = countryName;
            this.thanksMsg = thanksMsg;
        }
    }

    private static final Map<String, Like> likes = new HashMap<>();

    private CentreApi() {
    }

    static void register(BackendServer server) {
        server.route("Centre/GetCentreCountryKeywords", CentreApi::countryKeywords);
        server.route("Centre/GetCentreCityKeywords", CentreApi::cityKeywords);
        server.route("Centre/GetNearByCentre", CentreApi::nearByCentre);
        server.route("Centre/GetCentreProfile", CentreApi::centreProfile);
        server.route("Home/PremiumServicesText", CentreApi::premiumServicesText);
        server.route("Home/PremiumServicesLike", CentreApi::premiumServicesLike);
    }

    /** Forgets this part's state (tests). */
    static synchronized void reset() {
        likes.clear();
    }

    /** The user's stored like of the premium page, or null (tests read what the app sent). */
    public static synchronized Like likeOf(String userId) {
        return likes.get(userId);
    }

    /** data[]: {countryID, countryName} of the countries that have a centre. */
    static JsonObject countryKeywords(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        Set<String> withCentres = new LinkedHashSet<>();
        for (JsonElement centre : Data.array("centres")) {
            withCentres.add(centre.getAsJsonObject().get("countryID").getAsString());
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Data.array("countries")) {
            JsonObject country = element.getAsJsonObject();
            String id = country.get("countryID").getAsString();
            if (withCentres.contains(id)) {
                JsonObject row = new JsonObject();
                row.addProperty("countryID", id);
                row.addProperty("countryName", country.get("countryName").getAsString());
                data.add(row);
            }
        }
        JsonObject reply = ok("Countries with exam centres");
        reply.add("data", data);
        return reply;
    }

    /** CountryID → data[]: {cityName} of that country's centres, each city once. */
    static JsonObject cityKeywords(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String countryId = countryId(request);
        Set<String> cities = new LinkedHashSet<>();
        for (JsonElement element : Data.array("centres")) {
            JsonObject centre = element.getAsJsonObject();
            if (centre.get("countryID").getAsString().equals(countryId)) {
                cities.add(centre.get("cityName").getAsString());
            }
        }
        JsonArray data = new JsonArray();
        for (String city : cities) {
            JsonObject row = new JsonObject();
            row.addProperty("cityName", city);
            data.add(row);
        }
        JsonObject reply = ok("Cities with exam centres");
        reply.add("data", data);
        return reply;
    }

    /**
     * CityName, CountryID, pageNo → data[] (that page of the city's centres, 19 keys each) and
     * totalCentre, the number of the city's centres as text ("0" when it has none).
     */
    static JsonObject nearByCentre(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String countryId = countryId(request);
        String city = text(request, "CityName");
        if (city.isEmpty()) {
            throw ApiError.refuse("Please enter a city.");
        }
        int page;
        try {
            page = text(request, "pageNo").isEmpty() ? 1 : Integer.parseInt(text(request, "pageNo"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            throw ApiError.refuse("Invalid page number.");
        }
        JsonArray data = new JsonArray();
        int total = 0;
        for (JsonElement element : Data.array("centres")) {
            JsonObject centre = element.getAsJsonObject();
            if (centre.get("countryID").getAsString().equals(countryId)
                    && centre.get("cityName").getAsString().equalsIgnoreCase(city)) {
                if (total >= (page - 1) * PAGE_SIZE && total < page * PAGE_SIZE) {
                    data.add(reply(centre));
                }
                total++;
            }
        }
        JsonObject reply = ok(total == 0 ? "No centre found in " + city + "." : total + " centres found.");
        reply.add("data", data);
        reply.addProperty("totalCentre", String.valueOf(total));
        return reply;
    }

    /** CentreID → data: the centre (19 keys). */
    static JsonObject centreProfile(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String id = text(request, "CentreID");
        for (JsonElement element : Data.array("centres")) {
            JsonObject centre = element.getAsJsonObject();
            if (centre.get("centreID").getAsString().equals(id)) {
                JsonObject reply = ok("Centre profile");
                reply.add("data", reply(centre));
                return reply;
            }
        }
        throw ApiError.refuse("This exam centre was not found.");
    }

    /** data: {thanksMsg, pageName, pageContentID, isLiked (this user), pageContent (HTML)}. */
    static JsonObject premiumServicesText(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        JsonObject page = Data.object("premiumServices");
        JsonObject data = new JsonObject();
        data.addProperty("thanksMsg", page.get("thanksMsg").getAsString());
        data.addProperty("pageName", page.get("pageName").getAsString());
        data.addProperty("pageContentID", page.get("pageContentID").getAsString());
        data.addProperty("isLiked", likeOf(user.id) != null);
        data.addProperty("pageContent", page.get("pageContent").getAsString());
        JsonObject reply = ok("Premium services");
        reply.add("data", data);
        return reply;
    }

    /** ThanksMsg, CityName, CountryName → the like is kept; message: the page's thanks text. */
    static JsonObject premiumServicesLike(JsonObject request, Store.User user) throws ApiError {
        requireUser(user);
        String thanks = Data.object("premiumServices").get("thanksMsg").getAsString();
        synchronized (CentreApi.class) {
            likes.put(user.id, new Like(text(request, "CityName"), text(request, "CountryName"), text(request, "ThanksMsg")));
        }
        return ok(thanks);
    }

    /** The request's CountryID, refused when missing or not a country of the data file. */
    private static String countryId(JsonObject request) throws ApiError {
        String id = text(request, "CountryID");
        if (id.isEmpty()) {
            throw ApiError.refuse("Please select a country.");
        }
        if (country(id) == null) {
            throw ApiError.refuse("Please select a valid country.");
        }
        return id;
    }

    private static JsonObject country(String countryId) {
        for (JsonElement element : Data.array("countries")) {
            JsonObject country = element.getAsJsonObject();
            if (country.get("countryID").getAsString().equals(countryId)) {
                return country;
            }
        }
        return null;
    }

    /** The 19 keys the app reads; a missing value stays JSON null, which the app reads as "null". */
    private static JsonObject reply(JsonObject centre) {
        JsonObject country = country(centre.get("countryID").getAsString());
        JsonObject out = new JsonObject();
        for (String key : new String[]{"centreID", "centreName", "centreNo", "centreDesc", "address1", "address2",
                "postCode", "stdCode", "phoneNo", "emailID", "mobileNo", "website", "cityName", "stateName"}) {
            out.add(key, centre.get(key).deepCopy());
        }
        out.addProperty("countryName", country.get("countryName").getAsString());
        JsonElement photo = centre.get("centrePhoto");
        out.addProperty("centrePhoto", photo.isJsonNull() ? null : BackendServer.contentUrl(photo.getAsString()));
        out.add("latitude", centre.get("latitude").deepCopy());
        out.add("longitude", centre.get("longitude").deepCopy());
        out.addProperty("isdCode", country.get("dialCode").getAsString());
        return out;
    }
}
