/*
 * Exercises the password reset reached from the login screen. A registered user is placed in the
 * Store, and the forgot screen is asked for a code by mobile number or e-mail address. The code
 * the backend sent by SMS is read back and verified, and the confirm screen saves the new password
 * and returns to login. The private helpers chain these screens, each returning the next launched
 * activity, so every test reads as one walk. The tests check that the new password logs in and the
 * old one is refused, and that unknown users, wrong or stale codes and unequal passwords are all
 * refused.
 */
package com.pelmelix.Gets.account;

import static com.pelmelix.Gets.TestSupport.PASSWORD;
import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.type;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.account.AccountFlow.assertScreen;
import static com.pelmelix.Gets.account.AccountFlow.logIn;
import static com.pelmelix.Gets.account.AccountFlow.logInAndRoute;
import static com.pelmelix.Gets.account.AccountFlow.openLogin;
import static com.pelmelix.Gets.account.AccountFlow.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.pelmelix.Gets.Activity.ActivationActivity;
import com.pelmelix.Gets.Activity.ConfirmPasswordActivirty;
import com.pelmelix.Gets.Activity.ForgotthroughMobileActivity;
import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import gets.backend.Store;

/** A forgotten password reset by an OTP sent to the registered mobile number. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void forgottenPasswordIsResetByOtpAndTheNewOneLogsIn() {
        registered("9123456780", "Lata", "lata@example.com");
        ForgotthroughMobileActivity forgot = openForgot();
        askForCode(forgot, "9123456780");
        verifyCode(forgot, smsCode("9123456780"));
        // savePassword types the same password twice and returns the login screen it leads to;
        // logging in then routes to activation because the account is at step "2".
        LoginActivity login = savePassword(launch(waitForStart(forgot), ConfirmPasswordActivirty.class), "N3wSecret");
        assertScreen(ActivationActivity.class, logInAndRoute(login, "9123456780", "N3wSecret"));
    }

    @Test
    public void afterTheResetOnlyTheNewPasswordLogsIn() {
        registered("9123456780", "Lata", "lata@example.com");
        registered("7012345678", "Omar", "omar@example.com");
        ForgotthroughMobileActivity forgot = openForgot();
        // The code is asked for by e-mail address yet is sent to the account's mobile number, so
        // smsCode reads it by mobile.
        askForCode(forgot, "omar@example.com");
        verifyCode(forgot, smsCode("7012345678"));
        LoginActivity login = savePassword(launch(waitForStart(forgot), ConfirmPasswordActivirty.class), "Fresh123");

        logIn(login, "7012345678", PASSWORD);
        assertEquals("The user name or password is incorrect.", waitForAlert());
        assertScreen(ActivationActivity.class, logInAndRoute(login, "omar@example.com", "Fresh123"));
        // The other account still has the shared starting password, so the reset changed only the
        // account found by e-mail.
        assertTrue(Store.userByMobile("9123456780").checkPassword(PASSWORD));
    }

    @Test
    public void resetRefusesUnknownUsersWrongCodesAndUnequalPasswords() {
        registered("9123456780", "Lata", "lata@example.com");
        ForgotthroughMobileActivity forgot = openForgot();
        // The refused path types and taps without waiting for the OTP entry, since for an unknown
        // number that entry never appears.
        askForCodeRefused(forgot, "9999999999");
        assertEquals("No account is registered with this mobile number or e-mail address.", waitForAlert());

        askForCode(forgot, "9123456780");
        String first = smsCode("9123456780");
        // Picks a code sure to differ from the sent one: if the sent code is 0000 it tries 1111,
        // otherwise 0000.
        verifyCode(forgot, first.equals("0000") ? "1111" : "0000");
        assertEquals("Invalid OTP.", waitForAlert());

        // Advancing the main looper's clock by 31 seconds is enough for the resend row to show, as
        // the next assertion checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.linear_otpLayout).getVisibility());
        click(forgot, R.id.tv_Resend);
        // Waits until the backend holds a code other than the first one, so the stale first code
        // can be shown to fail next.
        waitUntil("a new code", () -> !first.equals(smsCode("9123456780")));
        verifyCode(forgot, first);
        assertEquals("Invalid OTP.", waitForAlert());
        verifyCode(forgot, smsCode("9123456780"));
        ConfirmPasswordActivirty confirm = launch(waitForStart(forgot), ConfirmPasswordActivirty.class);

        type(confirm, R.id.new_password, "Fresh123");
        type(confirm, R.id.confirm_password, "Fresh124");
        click(confirm, R.id.tv_finish);
        assertEquals("Password and Confirm Password do not match", waitForAlert());
        // A mismatch starts no screen and leaves the stored password as it was, as the next line
        // checks.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(Store.userByMobile("9123456780").checkPassword(PASSWORD));
    }

    /** A user who signed up and gave personal details earlier (step "2"). */
    private static void registered(String mobile, String firstName, String email) {
        // Writes the account straight into the Store with no screens, so only the reset flow under
        // test drives the UI.
        Store.User user = Store.createUser("91", mobile, PASSWORD);
        user.firstName = firstName;
        user.lastName = "Tester";
        user.email = email;
    }

    private static ForgotthroughMobileActivity openForgot() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_forgot);
        return launch(waitForStart(login), ForgotthroughMobileActivity.class);
    }

    private static void askForCodeRefused(ForgotthroughMobileActivity forgot, String userName) {
        type(forgot, R.id.edit_mobilenum, userName);
        click(forgot, R.id.verify_mob);
    }

    private static void askForCode(ForgotthroughMobileActivity forgot, String userName) {
        askForCodeRefused(forgot, userName);
        View otpLayout = forgot.findViewById(R.id.otpLayout);
        // The OTP entry shows only after the backend replies, so this polls until it is visible;
        // by then the mobile entry must be hidden.
        waitUntil("the OTP entry", () -> otpLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgot.findViewById(R.id.mobilelayout).getVisibility());
    }

    private static void verifyCode(ForgotthroughMobileActivity forgot, String code) {
        type(forgot, R.id.et_otpText, code);
        click(forgot, R.id.tv_verify);
    }

    private static LoginActivity savePassword(ConfirmPasswordActivirty confirm, String password) {
        type(confirm, R.id.new_password, password);
        type(confirm, R.id.confirm_password, password);
        click(confirm, R.id.tv_finish);
        // Waits for the screen that the finish tap starts and launches it as the login screen.
        return launch(waitForStart(confirm), LoginActivity.class);
    }
}
