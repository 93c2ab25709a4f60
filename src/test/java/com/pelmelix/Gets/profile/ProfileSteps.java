package com.pelmelix.Gets.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmelix.Gets.Activity.ActivityEditProfile;
import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import gets.backend.BackendServer;
import gets.backend.Store;

/** Steps the profile tests share: login, the menu, the profile and edit screens, pickers. */
final class ProfileSteps {
    static final int MENU_PROFILE = 16;
    static final int MENU_ABOUT = 17;

    private ProfileSteps() {
    }

    /** A stored user (personal details set, activated by test code). */
    static Store.User storedUser(String mobileNo, String firstName) {
        Store.User user = Store.createUser("91", mobileNo, TestSupport.PASSWORD);
        user.firstName = firstName;
        user.lastName = "Tester";
        user.email = firstName.toLowerCase() + "@example.com";
        Store.activateUser(mobileNo);
        return user;
    }

    /** Logs in through LoginActivity and returns the controller of the MainActivity it opens. */
    static ActivityController<MainActivity> login(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Screens started earlier in the test (they are kept for the whole test) are not this one.
        Intent earlier;
        do {
            earlier = shadowOf(login).getNextStartedActivity();
        } while (earlier != null);
        TestSupport.type(login, R.id.user_EditText, userName);
        TestSupport.type(login, R.id.password_EditText, password);
        TestSupport.click(login, R.id.login_Button);
        Intent next = TestSupport.waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static void openMenuEntry(MainActivity main, int index) {
        ListView menu = main.findViewById(R.id.listViewMenu);
        menu.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens My Profile from the menu and waits until it shows the name. */
    static void openProfile(MainActivity main) {
        openMenuEntry(main, MENU_PROFILE);
        waitForProfileName(main, null);
    }

    /** Waits until the profile's name row shows text (other than previous, when given). */
    static void waitForProfileName(MainActivity main, String previous) {
        TestSupport.waitUntil("the profile", () -> {
            TextView name = main.findViewById(R.id.tv_name);
            return name != null && name.getText().length() > 0 && !name.getText().toString().equals(previous);
        });
    }

    /** From the profile page, the edit row opens ActivityEditProfile, which fills its form. */
    static ActivityEditProfile openEditProfile(MainActivity main) {
        TestSupport.click(main, R.id.editprofile);
        ActivityEditProfile edit = TestSupport.launch(TestSupport.waitForStart(main), ActivityEditProfile.class);
        TestSupport.waitUntil("the profile form", () -> text(edit, R.id.editmobile).length() > 0);
        return edit;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a picker (country, state, city) and the entry with this text in its drop-down list. */
    static void pick(Activity activity, int pickerId, String entry) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The list opens once its entries have arrived from the backend.
        TestSupport.waitUntil("the list of " + entry, () -> {
            TestSupport.click(activity, pickerId);
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest != before && latest.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popup_listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (entry.equals(adapter.getItem(i))) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(entry + " is not in the list");
    }

    /** The login token the app stored. */
    static String storedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE)
                .getString("login_token", null);
    }

    /** Sends a request to the backend replacement as the app does; returns the status and reply. */
    static JsonObject call(String method, String path, String token, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.ensureRunning().baseUrl() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JsonObject reply = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            reply.addProperty("status", status);
            return reply;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return readAll(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
