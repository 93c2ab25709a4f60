/*
 * Exercises the edit-profile screen after logging in and opening My Profile, on a fresh backend
 * for each test. One test fills the form, the date picker and the country, state and city pickers,
 * saves, and checks that the reloaded profile page shows every changed field. Another test checks
 * that a changed mobile number is stored only after the OTP sent by SMS to that number is entered.
 * Further tests check that a number or an e-mail address owned by another account is refused with
 * an alert, and that leaving with unsaved edits asks first and then discards them. The helpers
 * find the showing OTP dialog and read the code from the backend's last SMS.
 */
package com.pelmelix.Gets.profile;

import static com.pelmelix.Gets.profile.ProfileSteps.login;
import static com.pelmelix.Gets.profile.ProfileSteps.openEditProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.openProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.pick;
import static com.pelmelix.Gets.profile.ProfileSteps.storedUser;
import static com.pelmelix.Gets.profile.ProfileSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ActivityEditProfile;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gets.backend.AccountsApi;
import gets.backend.Store;

/** Edit my profile: the form, places, date of birth, a changed mobile number, leaving unsaved. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void savedChangesShowOnTheProfile() {
        storedUser("9876500021", "Asha");
        // The controller is kept, not only the activity, so the profile page can later be paused
        // and resumed to make it reload.
        ActivityController<MainActivity> controller = login("9876500021", TestSupport.PASSWORD);
        MainActivity main = controller.get();
        openProfile(main);
        ActivityEditProfile edit = openEditProfile(main);
        assertEquals("Asha", text(edit, R.id.editfirstname));
        assertEquals("asha@example.com", text(edit, R.id.editemail));

        TestSupport.type(edit, R.id.editfirstname, "Anita");
        TestSupport.type(edit, R.id.editaddress1, "4 Lake View");
        TestSupport.type(edit, R.id.editpostcode, "570001");
        TestSupport.click(edit, R.id.radioButtonFemale);
        TestSupport.click(edit, R.id.textView_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 5 means June. The edit screen therefore shows
        // 21/6/1995, while the profile page later shows the padded 21/06/1995.
        picker.updateDate(1995, 5, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21/6/1995", text(edit, R.id.textView_dob));
        pick(edit, R.id.spinner_country, "India");
        pick(edit, R.id.spinner_state, "Karnataka");
        pick(edit, R.id.spinner_city, "Mysuru");
        TestSupport.click(edit, R.id.btnsave);
        TestSupport.waitUntil("the saved profile", edit::isFinishing);

        controller.pause().resume(); // back on the profile page, which reloads
        // Waiting for the name to differ from the old "Asha Tester" makes sure the reload has
        // finished before any field is read.
        ProfileSteps.waitForProfileName(main, "Asha Tester");
        assertEquals("Anita Tester", text(main, R.id.tv_name));
        assertEquals("21/06/1995", text(main, R.id.tv_dob));
        assertEquals("Female", text(main, R.id.tv_gender));
        assertEquals("4 Lake View", text(main, R.id.tv_addressline1));
        assertEquals("Mysuru", text(main, R.id.tv_city));
        assertEquals("Karnataka", text(main, R.id.tv_state));
        assertEquals("India", text(main, R.id.tv_country));
        assertEquals("570001", text(main, R.id.tv_postcode));
    }

    @Test
    public void aChangedMobileNumberIsSavedOnlyWithTheOtpSentToIt() {
        storedUser("9876500022", "Ravi");
        storedUser("9876500023", "Meena");
        MainActivity main = login("9876500022", TestSupport.PASSWORD).get();
        openProfile(main);
        ActivityEditProfile edit = openEditProfile(main);

        // Another account's number is refused before any code is sent.
        TestSupport.type(edit, R.id.editmobile, "9876500023");
        TestSupport.click(edit, R.id.btnsave);
        // The refusal comes before any OTP dialog, so no code is sent to a number that is already
        // taken.
        assertEquals("This mobile number is already registered.", TestSupport.waitForAlert());

        TestSupport.type(edit, R.id.editmobile, "9123400022");
        TestSupport.click(edit, R.id.btnsave);
        // The code is sent before the dialog appears, so the dialog is polled for; otpDialog
        // returns null until a showing dialog holds the code field.
        TestSupport.waitUntil("the OTP dialog", () -> otpDialog() != null);
        Dialog otp = otpDialog();
        String code = smsCode("9123400022");
        ((EditText) otp.findViewById(R.id.editTextFirst)).setText(code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.dialogButtonSubmit).performClick();
        assertEquals("Invalid OTP.", TestSupport.waitForAlert());
        assertFalse(edit.isFinishing());
        // The user is found by user name because the mobile number is the value under test; the
        // failed attempt must leave it unchanged.
        assertEquals("9876500022", Store.userByUserName("ravi@example.com").mobileNo);

        ((EditText) otp.findViewById(R.id.editTextFirst)).setText(code);
        otp.findViewById(R.id.dialogButtonSubmit).performClick();
        TestSupport.waitUntil("the saved profile", edit::isFinishing);
        assertEquals("9123400022", Store.userByUserName("ravi@example.com").mobileNo);
        // The new number logs in; the old one is free.
        assertNotNull(login("9123400022", TestSupport.PASSWORD).get());
        // Once the change is saved, the old number no longer maps to any stored user.
        assertNull(Store.userByMobile("9876500022"));
    }

    @Test
    public void backAsksBeforeLeavingUnsavedChanges() {
        storedUser("9876500024", "Kiran");
        MainActivity main = login("9876500024", TestSupport.PASSWORD).get();
        openProfile(main);
        ActivityEditProfile edit = openEditProfile(main);
        TestSupport.type(edit, R.id.editfirstname, "Karan");

        edit.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.profile_exit_title), ((TextView) exit.findViewById(R.id.tvTitle)).getText().toString());
        // Answering no closes the dialog but keeps the screen open with the edit still in the
        // form.
        exit.findViewById(R.id.tvNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(edit.isFinishing());

        TestSupport.click(edit, R.id.close_profile);
        // The close icon raises the same dialog. Confirming finishes the screen without saving, so
        // the stored first name is still Kiran.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Kiran", Store.userByMobile("9876500024").firstName);
    }

    @Test
    public void anotherAccountsEmailAddressIsRefused() {
        storedUser("9876500025", "Asha");
        storedUser("9876500026", "Ravi");
        MainActivity main = login("9876500025", TestSupport.PASSWORD).get();
        openProfile(main);
        ActivityEditProfile edit = openEditProfile(main);

        // Shown on the screen: another account's e-mail address.
        TestSupport.type(edit, R.id.editemail, "ravi@example.com");
        TestSupport.click(edit, R.id.btnsave);
        assertEquals("This e-mail address is already registered.", TestSupport.waitForAlert());
        assertFalse(edit.isFinishing());
    }

    /** The OTP dialog, when it is the dialog in front. */
    private static Dialog otpDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking for the code field tells the OTP dialog apart from other dialogs, and a
        // dismissed dialog is never returned.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.editTextFirst) != null ? dialog : null;
    }

    /** The code of the last SMS the backend sent to this number. */
    private static String smsCode(String mobileNo) {
        // The code is taken as the first run of four or more digits in the SMS text; the assertion
        // fails the test if the message holds none.
        Matcher matcher = Pattern.compile("\\d{4,}").matcher(AccountsApi.lastSms(mobileNo));
        assertTrue(matcher.find());
        return matcher.group();
    }
}
