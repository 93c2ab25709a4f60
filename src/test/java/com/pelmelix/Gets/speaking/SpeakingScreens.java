package com.pelmelix.Gets.speaking;

import static com.pelmelix.Gets.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmelix.Gets.Activity.AudioPlayActivityNew;
import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import gets.backend.BackendServer;
import gets.backend.Store;

/** What the speaking tests do on the screens: menu entries, tabs, lists, players. */
final class SpeakingScreens {
    static final int GETS_HIGHER = 3;
    static final int GETS_SECONDARY = 6;
    static final int GETS_INTERMEDIATE = 7;

    private SpeakingScreens() {
    }

    /** A fresh backend, and none of the static state a process keeps between screens. */
    static void freshStart() {
        TestSupport.freshBackend();
        AudioPlayActivityNew.audioPlayActivityNew = null;
        AudioPlayActivityNew.longOperation = null;
    }

    /** Robolectric's player can play this source (a URL, a file path or a data URI) for millis. */
    static void playable(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    static String contentUrl(String file) {
        return BackendServer.contentUrl(file);
    }

    /**
     * A stored, activated user logged in through LoginActivity (as TestSupport does), with the
     * MainActivity it opens kept in its controller, so the test can pause and resume it as the
     * host does when another screen covers it.
     */
    static ActivityController<MainActivity> login(String mobileNo, String firstName) {
        Store.User user = Store.createUser("91", mobileNo, TestSupport.PASSWORD);
        user.firstName = firstName;
        user.lastName = "Tester";
        user.email = firstName.toLowerCase() + "@example.com";
        Store.activateUser(mobileNo);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.user_EditText, mobileNo);
        TestSupport.type(login, R.id.password_EditText, TestSupport.PASSWORD);
        TestSupport.click(login, R.id.login_Button);
        return start(TestSupport.waitForStart(login), MainActivity.class);
    }

    /** Taps a MainActivity menu entry and then one of its tabs, as the user does. */
    static void openTab(MainActivity main, int entry, int tab) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of this type whose page is shown. */
    static <T extends Fragment> T shownFragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null && fragment.getUserVisibleHint()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Lays the list out and returns its rows once it holds count of them. */
    static List<View> rows(RecyclerView list, int count) {
        List<View> rows = new ArrayList<>();
        waitUntil(count + " rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
            return list.getAdapter().getItemCount() == count && rows.size() == count;
        });
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes a whole speaking test as a client of the backend would, outside the app: one
     * recording (sent as the app sends it, android.util.Base64 in AnswerFile) per question, in
     * order. Returns the attempt's id.
     */
    static String takeSpeakingTest(String mobileNo, String activityId, byte[]... recordings) {
        String token = Store.newLogin(Store.userByMobile(mobileNo)).token;
        JsonObject start = new JsonObject();
        start.addProperty("ActivityID", activityId);
        String attempt = post(token, "Activity/CreateUserActivity", start).get("userActivityID").getAsString();
        JsonObject query = new JsonObject();
        query.addProperty("userActivityID", attempt);
        JsonObject reply = post(token, "Activity/GetActivityQuestion", query);
        for (byte[] recording : recordings) {
            JsonObject question = reply.getAsJsonObject("question");
            JsonObject save = new JsonObject();
            save.addProperty("UserActivityID", attempt);
            save.addProperty("ActivityID", activityId);
            save.addProperty("QuestionID", question.get("questionID").getAsString());
            save.addProperty("QuestionTypeID", question.get("questionTypeID").getAsString());
            save.addProperty("nextPreviousType", "1");
            save.addProperty("timeTaken", "40");
            save.addProperty("AnswerFile", Base64.encodeToString(recording, Base64.DEFAULT));
            reply = post(token, "Activity/SaveUserActivityAnswer", save);
        }
        return attempt;
    }

    static JsonObject post(String token, String path, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.ensureRunning().baseUrl() + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                JsonObject reply = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
                assertTrue(path + ": " + reply, reply.get("success").getAsBoolean());
                return reply;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The bytes a URL serves, as a browser would fetch them. */
    static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return readAll(in);
        }
    }

    /** The entries of a ZIP: name → bytes, in order. */
    static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.put(entry.getName(), readAll(in));
            }
        }
        return entries;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the screen an intent names and keeps its controller. */
    static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
