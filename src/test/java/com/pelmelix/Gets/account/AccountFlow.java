package com.pelmelix.Gets.account;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.type;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ActivationActivity;
import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.OtpActivity;
import com.pelmelix.Gets.Activity.RegistrationActivity;
import com.pelmelix.Gets.Activity.SignUpActivity;
import com.pelmelix.Gets.Activity.SplashActivity;
import com.pelmelix.Gets.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gets.backend.AccountsApi;

/** The steps a new user takes through the account screens, shared by the account tests. */
final class AccountFlow {
    private AccountFlow() {
    }

    /** Opens the app as a new user does: SplashActivity, its timer, then RegistrationActivity. */
    static RegistrationActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        RegistrationActivity registration = launch(shadowOf(splash).getNextStartedActivity(), RegistrationActivity.class);
        allowPermissions(registration);
        waitForReply();
        return registration;
    }

    /** Answers the permission request RegistrationActivity makes on its first start: allow all. */
    private static void allowPermissions(RegistrationActivity registration) {
        Intent request = shadowOf(registration).getNextStartedActivity();
        if (request == null) {
            return; // allowed at an earlier start
        }
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        registration.onRequestPermissionsResult(0, names, new int[names.length]);
    }

    /** From the start to LoginActivity through the "Already registered? Log in" link. */
    static LoginActivity openLogin() {
        RegistrationActivity registration = startApp();
        click(registration, R.id.tv_login);
        return launch(waitForStart(registration), LoginActivity.class);
    }

    /** Waits until the request in progress (the app's "Please wait" dialog) has its reply. */
    static void waitForReply() {
        waitUntil("the server's reply", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return !(latest instanceof ProgressDialog && latest.isShowing());
        });
    }

    /** Opens the dial-code list beside the first mobile number field and returns its entries. */
    static List<String> dialCodes(RegistrationActivity registration) {
        ListView list = openDialCodes(registration);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return codes;
    }

    /** Picks a dial code ("+44") from the list beside the first mobile number field. */
    static void chooseDialCode(RegistrationActivity registration, String label) {
        ListView list = openDialCodes(registration);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                View row = list.getAdapter().getView(i, null, list);
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dial code " + label);
    }

    private static ListView openDialCodes(RegistrationActivity registration) {
        click(registration, R.id.linearlayout_mobilecontainer);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.popup_listView);
    }

    /** Types the number twice and the password, and taps Register. */
    static void register(RegistrationActivity registration, String mobile, String mobileAgain, String password) {
        type(registration, R.id.mobile_number, mobile);
        type(registration, R.id.secondMobile, mobileAgain);
        type(registration, R.id.password, password);
        click(registration, R.id.button_register);
    }

    /** Registers the number and returns the OTP screen it leads to. */
    static OtpActivity requestCode(RegistrationActivity registration, String mobile, String password) {
        register(registration, mobile, mobile, password);
        return launch(waitForStart(registration), OtpActivity.class);
    }

    /** The code in the last SMS the server sent to this mobile number. */
    static String smsCode(String mobile) {
        String sms = AccountsApi.lastSms(mobile);
        assertNotNull("no SMS to " + mobile, sms);
        Matcher code = Pattern.compile("\\d{4,}").matcher(sms);
        assertTrue(sms, code.find());
        return code.group();
    }

    /** Types the code on the OTP screen and taps Verify. */
    static void enterCode(OtpActivity otp, String code) {
        type(otp, R.id.editTextFirst, code);
        click(otp, R.id.otp_button);
    }

    /** A new user from the start to the personal details screen (sign-up by mobile number). */
    static SignUpActivity signUp(String dialCode, String mobile, String password) {
        RegistrationActivity registration = startApp();
        chooseDialCode(registration, dialCode);
        OtpActivity otp = requestCode(registration, mobile, password);
        enterCode(otp, smsCode(mobile));
        return launch(waitForStart(otp), SignUpActivity.class);
    }

    /** Fills the personal details (date of birth through the date picker) and taps Next. */
    static void giveDetails(SignUpActivity signUp, String first, String last, String email,
                            int year, int month, int day, boolean male) {
        type(signUp, R.id.first_name, first);
        type(signUp, R.id.lastname, last);
        type(signUp, R.id.edemail, email);
        click(signUp, R.id.dateofBirth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(signUp, male ? R.id.linear_male : R.id.linear_female);
        click(signUp, R.id.tv_next);
    }

    /** A new user from the start through sign-up and personal details to ActivationActivity. */
    static ActivationActivity signUpWithDetails(String dialCode, String mobile, String password, String first, String email) {
        SignUpActivity signUp = signUp(dialCode, mobile, password);
        giveDetails(signUp, first, "Tester", email, 1996, 3, 14, false);
        return launch(waitForStart(signUp), ActivationActivity.class);
    }

    /**
     * Clears the fields, types the user name and password on LoginActivity and taps Log in. (The
     * user name field holds 10 characters while it holds a number.)
     */
    static void logIn(LoginActivity login, String userName, String password) {
        type(login, R.id.user_EditText, "");
        type(login, R.id.user_EditText, userName);
        type(login, R.id.password_EditText, password);
        click(login, R.id.login_Button);
    }

    /** Logs in and returns the screen the app opens. */
    static Intent logInAndRoute(LoginActivity login, String userName, String password) {
        logIn(login, userName, password);
        return waitForStart(login);
    }

    static void assertScreen(Class<? extends Activity> expected, Intent started) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
