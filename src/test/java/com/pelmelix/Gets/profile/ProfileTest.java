/*
 * Robolectric tests of the profile screen against a freshly reset test backend. The first stores
 * users through ProfileSteps, logs one in and checks each profile field the screen shows. The
 * second logs out, then checks that the stored login is gone and that a fresh start no longer goes
 * straight past the login. ProfileSteps does the login, opens the profile and reads a view's text
 * or visibility.
 */
package com.pelmelix.Gets.profile;

import static com.pelmelix.Gets.profile.ProfileSteps.login;
import static com.pelmelix.Gets.profile.ProfileSteps.openProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.shown;
import static com.pelmelix.Gets.profile.ProfileSteps.storedUser;
import static com.pelmelix.Gets.profile.ProfileSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.RegistrationActivity;
import com.pelmelix.Gets.Activity.SplashActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import gets.backend.Store;

/** View my profile; log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Resets the backend before each test, so a login in one test finds only the users that
        // test stored.
        TestSupport.freshBackend();
    }

    @Test
    public void myProfileShowsTheStoredDetailsOfTheLoggedInUser() {
        // A second stored user, so the checks below show that the screen takes the logged-in
        // user's record and not simply the first one stored.
        storedUser("9876500001", "Asha");
        Store.User ravi = storedUser("9876500002", "Ravi");
        ravi.address1 = "12 Hill Road";
        ravi.countryId = "1";
        ravi.stateId = "11";
        ravi.cityId = "112";
        ravi.dob = "1994-02-03";
        ravi.gender = "Male";
        // Logs in by email; get() returns the main screen that the login reaches.
        MainActivity main = login("ravi@example.com", TestSupport.PASSWORD).get();
        openProfile(main);

        assertEquals("Ravi Tester", text(main, R.id.tv_name));
        assertEquals("9876500002", text(main, R.id.tv_mobile));
        assertEquals("ravi@example.com", text(main, R.id.tv_email));
        // The stored ISO date 1994-02-03 is shown day first, as 03/02/1994.
        assertEquals("03/02/1994", text(main, R.id.tv_dob));
        assertEquals("Male", text(main, R.id.tv_gender));
        assertEquals("12 Hill Road", text(main, R.id.tv_addressline1));
        // City, state and country rows show names resolved from the stored ids, not the ids
        // themselves.
        assertEquals("Pune", text(main, R.id.tv_city));
        assertEquals("Maharashtra", text(main, R.id.tv_state));
        assertEquals("India", text(main, R.id.tv_country));
        // Empty values hide their row's value, the label stays.
        assertFalse(shown(main, R.id.tv_addressline2));
        assertFalse(shown(main, R.id.tv_postcode));
        assertTrue(shown(main, R.id.text_postcode));
    }

    @Test
    public void logOutForgetsTheLoginAndOpensLogin() {
        storedUser("9876500003", "Meena");
        // This test logs in by mobile number instead of email.
        MainActivity main = login("9876500003", TestSupport.PASSWORD).get();
        openProfile(main);

        // In this test, clicking viewEdit on the profile is what logs out.
        TestSupport.click(main, R.id.viewEdit);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masks the flags down to these two, so other flags on the intent can't fail the check.
        // Both must be set, so the login screen opens in a new task with the old one cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // These are the preference file and keys that hold the login. The token must be removed
        // and the flag must read false.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        assertNull(prefs.getString("login_token", null));
        assertFalse(prefs.getBoolean("Mtoken", false));

        // The next start no longer skips the login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper 4100 ms ahead so the splash's delayed start has fired. With no
        // stored login, the splash opens registration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(RegistrationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
