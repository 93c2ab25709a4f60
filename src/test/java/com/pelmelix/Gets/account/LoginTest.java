/*
 * Checks where a successful login leads, based on the account's step in the Store. Step "1" goes
 * to personal details, step "2" goes to activation, and an activated account goes to the main
 * screen with the welcome flag set. It also checks what login writes to the shared preferences: a
 * fresh token, the user id, the user name and the step. Wrong passwords and unknown numbers must
 * be refused without starting a screen or storing a token.
 */
package com.pelmelix.Gets.account;

import static com.pelmelix.Gets.TestSupport.PASSWORD;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.account.AccountFlow.assertScreen;
import static com.pelmelix.Gets.account.AccountFlow.logIn;
import static com.pelmelix.Gets.account.AccountFlow.logInAndRoute;
import static com.pelmelix.Gets.account.AccountFlow.openLogin;
import static com.pelmelix.Gets.account.AccountFlow.prefs;
import static com.pelmelix.Gets.account.AccountFlow.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelmelix.Gets.Activity.ActivationActivity;
import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.SignUpActivity;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gets.backend.Store;

/** Log in, routed by the account's step. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void registeredUserLogsInAndContinuesWithPersonalDetails() {
        signUp("+65", "8123456789", "Pa55word");
        // Keeps the token that sign-up saved, to prove below that logging in stores a different
        // one.
        String signUpToken = prefs().getString("login_token", null);

        Intent next = logInAndRoute(openLogin(), "8123456789", "Pa55word");
        assertScreen(SignUpActivity.class, next);
        Store.User user = Store.userByMobile("8123456789");
        assertNotEquals(signUpToken, prefs().getString("login_token", null));
        // The saved token must resolve in the Store to the same user that logged in.
        assertEquals(user, Store.userForToken(prefs().getString("login_token", null)));
        assertEquals(user.id, prefs().getString("m_userId", null));
        assertEquals("8123456789", prefs().getString("m_userName", null));
        assertEquals("1", prefs().getString("step", null));
        // The default of true here, and of null for the strings above, makes each assert fail if
        // its key was never written.
        assertFalse(prefs().getBoolean("Mtoken", true));
    }

    @Test
    public void loginRoutesByStep() {
        Store.createUser("91", "9000000001", PASSWORD);
        // Users are built straight in the Store, one per routing branch: bare, with details, and
        // with details plus activation.
        withDetails(Store.createUser("94", "7100000002", PASSWORD), "Kavi", "kavi@example.com");
        withDetails(Store.createUser("1", "2025550143", PASSWORD), "Dana", "dana@example.com");
        Store.activateUser("2025550143");

        assertScreen(SignUpActivity.class, logInAndRoute(openLogin(), "9000000001", PASSWORD));
        // This login uses the e-mail address as the user name, so either the address or the mobile
        // number identifies the account.
        assertScreen(ActivationActivity.class, logInAndRoute(openLogin(), "kavi@example.com", PASSWORD));
        assertEquals("2", prefs().getString("step", null));

        Intent main = logInAndRoute(openLogin(), "2025550143", PASSWORD);
        assertScreen(MainActivity.class, main);
        assertTrue(main.getBooleanExtra("welcomepage", false));
        assertTrue(prefs().getBoolean("showMenufromBack", false));
        assertEquals(Store.userByMobile("2025550143"), Store.userForToken(prefs().getString("login_token", null)));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        Store.createUser("91", "9000000001", PASSWORD);
        LoginActivity login = openLogin();
        logIn(login, "9000000001", "not-" + PASSWORD);
        assertEquals("The user name or password is incorrect.", waitForAlert());
        // An unknown number gets the same message as a wrong password.
        logIn(login, "9000000009", PASSWORD);
        assertEquals("The user name or password is incorrect.", waitForAlert());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves no token in the preferences.
        assertNull(prefs().getString("login_token", null));
    }

    private static void withDetails(Store.User user, String firstName, String email) {
        user.firstName = firstName;
        user.lastName = "Tester";
        user.email = email;
    }
}
