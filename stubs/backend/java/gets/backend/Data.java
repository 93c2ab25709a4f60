package gets.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's backend server, which can't be had: the fixed content it serves. All of
 * it sits in ONE file, stubs/backend/data/data.json, one top-level section per subject
 * ("countries", "accounts", ...); later endpoint files add their sections there.
 * <p>
 * Files are read from the class path under stubs/backend/ (the test class path, as the pom
 * copies the data folder there), else from the data folder on disk: -Dgets.backend.data=&lt;folder&gt;,
 * default stubs/backend/data under the working directory.
 */
public final class Data {
    private static JsonObject root;

    private Data() {
    }

    /** The whole of data.json. */
    public static synchronized JsonObject root() {
        if (root == null) {
            byte[] bytes = file("data.json");
            if (bytes == null) {
                throw new IllegalStateException("stubs/backend/data.json is neither on the class path nor in " + dataDir());
            }
            root = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return root;
    }

    /** A top-level array section, e.g. "countries". */
    public static JsonArray array(String section) {
        JsonElement element = root().get(section);
        if (element == null || !element.isJsonArray()) {
            throw new IllegalStateException("data.json has no array \"" + section + "\"");
        }
        return element.getAsJsonArray();
    }

    /** A top-level object section, e.g. "accounts". */
    public static JsonObject object(String section) {
        JsonElement element = root().get(section);
        if (element == null || !element.isJsonObject()) {
            throw new IllegalStateException("data.json has no object \"" + section + "\"");
        }
        return element.getAsJsonObject();
    }

    /** The country whose dialCode is the given one (without "+"), or null. */
    public static JsonObject countryByDialCode(String dialCode) {
        String code = dialCode == null ? "" : dialCode.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        for (JsonElement element : array("countries")) {
            JsonObject country = element.getAsJsonObject();
            if (country.get("dialCode").getAsString().equals(code)) {
                return country;
            }
        }
        return null;
    }

    /** The bytes of a file of the data folder (e.g. "TermsOfService.html"), or null. */
    public static byte[] file(String name) {
        try (InputStream in = Data.class.getClassLoader().getResourceAsStream("stubs/backend/" + name)) {
            if (in != null) {
                return BackendServer.readAll(in);
            }
            Path path = dataDir().resolve(name).normalize();
            if (path.startsWith(dataDir().normalize()) && Files.isRegularFile(path)) {
                return Files.readAllBytes(path);
            }
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("gets.backend.data", "stubs/backend/data")).toAbsolutePath();
    }
}
