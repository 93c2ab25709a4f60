package com.pelmelix.Gets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import gets.backend.BackendServer;
import gets.backend.Store;

/** What the tests share: the running backend replacement, waiting for replies, and a login. */
public final class TestSupport {
    public static final String PASSWORD = "secret12";

    private TestSupport() {
    }

    /**
     * Starts the backend replacement in this process (once) and forgets all its state. FileProvider
     * keeps the storage folders it first saw, while each test gets its own: they are forgotten too.
     */
    public static void freshBackend() {
        BackendServer.ensureRunning();
        Store.reset();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Runs the main looper until the condition holds; replies from the backend arrive there. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil("a new screen from " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the screen an intent names, as the host would. */
    public static <T extends Activity> T launch(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for the app's alert dialog (MessageAlert) and returns its message text. */
    public static String waitForAlert() {
        waitUntil("an alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.text_message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A stored user with personal details, activated by test code (activation is a licence check
     * that only tests pass), logged in through LoginActivity; returns the MainActivity it opens.
     */
    public static MainActivity loginActivatedUser(String mobileNo, String firstName) {
        Store.User user = Store.createUser("91", mobileNo, PASSWORD);
        user.firstName = firstName;
        user.lastName = "Tester";
        user.email = firstName.toLowerCase() + "@example.com";
        Store.activateUser(mobileNo);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Started screens are recorded for the whole application: drop those of earlier steps.
        while (shadowOf(login).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        type(login, R.id.user_EditText, mobileNo);
        type(login, R.id.password_EditText, PASSWORD);
        click(login, R.id.login_Button);
        return launch(waitForStart(login), MainActivity.class);
    }
}
