/*
 * Drives the change-password screen, reached through login, My Profile and Edit, on a fresh
 * backend for each test. One test changes the password, then checks at a separate login screen
 * that the old password is refused and the new one logs in. The other test enters a wrong old
 * password and then a mismatched confirmation, and expects the matching alert each time. The
 * screen must stay open, and both stored users must keep the shared test password. The helpers
 * fill the three fields and capture the refusal message from a new LoginActivity.
 */
package com.pelmelix.Gets.profile;

import static com.pelmelix.Gets.profile.ProfileSteps.login;
import static com.pelmelix.Gets.profile.ProfileSteps.openEditProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.openProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.storedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmelix.Gets.Activity.ActivityEditProfile;
import com.pelmelix.Gets.Activity.ChangePasswordActivity;
import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gets.backend.Store;

/** Change password, from the edit-profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void afterTheChangeOnlyTheNewPasswordLogsIn() {
        storedUser("9876500031", "Asha");
        ChangePasswordActivity screen = openChangePassword("9876500031");
        fill(screen, TestSupport.PASSWORD, "Newpass12", "Newpass12");
        TestSupport.click(screen, R.id.button_changePassword);
        // Finishing the screen is the only sign that the change went through, so the login checks
        // below run only after it.
        TestSupport.waitUntil("the password change", screen::isFinishing);

        assertEquals("The user name or password is incorrect.", loginRefused("9876500031", TestSupport.PASSWORD));
        // login asserts that MainActivity was started, so this line fails the test if the new
        // password is refused.
        login("9876500031", "Newpass12");
    }

    @Test
    public void aWrongOldPasswordOrAMismatchedConfirmationChangesNothing() {
        storedUser("9876500032", "Ravi");
        // A second user is stored so the final checks can show that a failed change touched
        // neither the signed-in account nor another one.
        storedUser("9876500033", "Meena");
        ChangePasswordActivity screen = openChangePassword("9876500032");

        fill(screen, "Secret99", "Newpass12", "Newpass12");
        TestSupport.click(screen, R.id.button_changePassword);
        assertEquals("The old password is incorrect.", TestSupport.waitForAlert());
        // The correct old password is entered here, so the mismatch is the only possible cause of
        // the second alert.
        fill(screen, TestSupport.PASSWORD, "Newpass12", "Newpass13");
        TestSupport.click(screen, R.id.button_changePassword);
        assertEquals("Password and Confirm Password do not match", TestSupport.waitForAlert());

        assertFalse(screen.isFinishing());
        assertTrue(Store.userByMobile("9876500032").checkPassword(TestSupport.PASSWORD));
        assertTrue(Store.userByMobile("9876500033").checkPassword(TestSupport.PASSWORD));
    }

    /** Login → My Profile → Edit → Change Password. */
    private static ChangePasswordActivity openChangePassword(String mobileNo) {
        MainActivity main = login(mobileNo, TestSupport.PASSWORD).get();
        openProfile(main);
        ActivityEditProfile edit = openEditProfile(main);
        TestSupport.click(edit, R.id.view_changePass);
        // waitForStart returns the intent the edit screen started, and launch builds the password
        // screen from that intent.
        return TestSupport.launch(TestSupport.waitForStart(edit), ChangePasswordActivity.class);
    }

    private static void fill(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        TestSupport.type(screen, R.id.editText_oldPassword, old);
        TestSupport.type(screen, R.id.editText_newPassword, fresh);
        TestSupport.type(screen, R.id.editText_confirmPassword, confirm);
    }

    private static String loginRefused(String userName, String password) {
        // A new LoginActivity is built, so the refusal is read from its own alert without going
        // through the login helper, which would assert a successful start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.user_EditText, userName);
        TestSupport.type(login, R.id.password_EditText, password);
        TestSupport.click(login, R.id.login_Button);
        return TestSupport.waitForAlert();
    }
}
