/*
 * Walks through sign-up by mobile number. The registration screen offers its dial codes and asks
 * for the number twice plus a password. The OTP screen then takes the code the backend sent by SMS
 * and leads to the personal-details screen. The tests check what the Store and preferences hold
 * afterwards, and that unequal or already taken numbers are refused before any SMS is sent. They
 * also check that wrong and stale codes are refused while resend issues a new code.
 */
package com.pelmelix.Gets.account;

import static com.pelmelix.Gets.TestSupport.PASSWORD;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.account.AccountFlow.assertScreen;
import static com.pelmelix.Gets.account.AccountFlow.chooseDialCode;
import static com.pelmelix.Gets.account.AccountFlow.dialCodes;
import static com.pelmelix.Gets.account.AccountFlow.enterCode;
import static com.pelmelix.Gets.account.AccountFlow.prefs;
import static com.pelmelix.Gets.account.AccountFlow.register;
import static com.pelmelix.Gets.account.AccountFlow.requestCode;
import static com.pelmelix.Gets.account.AccountFlow.smsCode;
import static com.pelmelix.Gets.account.AccountFlow.startApp;
import static com.pelmelix.Gets.account.AccountFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.pelmelix.Gets.Activity.OtpActivity;
import com.pelmelix.Gets.Activity.RegistrationActivity;
import com.pelmelix.Gets.Activity.SignUpActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import gets.backend.AccountsApi;
import gets.backend.Store;

/** Sign up by mobile number, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void newUserSignsUpByMobileNumberAndIsLoggedIn() {
        RegistrationActivity registration = startApp();
        assertEquals(Arrays.asList("+91", "+44", "+1", "+61", "+971", "+977", "+94", "+65"), dialCodes(registration));
        chooseDialCode(registration, "+44");
        assertEquals("+44", text(registration, R.id.code));
        OtpActivity otp = requestCode(registration, "7700900123", PASSWORD);
        enterCode(otp, smsCode("7700900123"));
        assertScreen(SignUpActivity.class, waitForStart(otp));

        Store.User user = Store.userByMobile("7700900123");
        // The stored dial code drops the plus sign shown on screen.
        assertEquals("44", user.isdCode);
        assertTrue(user.checkPassword(PASSWORD));
        // Reads the saved value with an empty default so contains still works when the key is
        // absent.
        assertFalse("the password is not kept as plain text", prefs().getString("mPass", "").contains(PASSWORD));
        assertEquals("1", user.step());
        assertEquals(user.id, prefs().getString("m_userId", null));
        assertEquals(user, Store.userForToken(prefs().getString("login_token", null)));
    }

    @Test
    public void theNumberMustBeTypedTwiceAlikeAndBeNew() {
        RegistrationActivity registration = startApp();
        register(registration, "9876543210", "9876543201", PASSWORD);
        assertEquals("Mobile Number does not match", waitForAlert());
        // No SMS is recorded for the number, so the mismatch is caught before the backend is asked
        // for a code.
        assertNull(AccountsApi.lastSms("9876543210"));

        // Registers the number directly in the Store so the next attempt collides with an existing
        // account.
        Store.createUser("91", "9876543210", "another1");
        register(registration, "9876543210", "9876543210", PASSWORD);
        assertEquals("This mobile number is already registered.", waitForAlert());
        assertNull(AccountsApi.lastSms("9876543210"));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefusedAndResendGivesANewCode() {
        OtpActivity otp = requestCode(startApp(), "9876543210", PASSWORD);
        String first = smsCode("9876543210");
        // Chosen to differ from the sent code: 0000 is answered with 1111, anything else with
        // 0000.
        String wrong = first.equals("0000") ? "1111" : "0000";
        enterCode(otp, wrong);
        assertEquals("Invalid OTP.", waitForAlert());
        // A refused code creates no account in the Store.
        assertNull(Store.userByMobile("9876543210"));

        View resendRow = otp.findViewById(R.id.otp_layout);
        assertEquals(View.GONE, resendRow.getVisibility());
        // The resend row starts hidden; 31 seconds of main-looper time are enough for it to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resendRow.getVisibility());
        TestSupport.click(otp, R.id.tv_Send);
        // The resend reply both clears the first entry field and shows a toast; waiting for both
        // makes sure a toast exists before it is read below.
        waitUntil("the resend reply", () -> "".equals(text(otp, R.id.editTextFirst)) && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An OTP has been sent to +91 9876543210.", ShadowToast.getTextOfLatestToast());
        String second = smsCode("9876543210");
        assertNotEquals(first, second);

        // Once a new code is sent the first one no longer works, and the screen stays open for
        // another try.
        enterCode(otp, first);
        assertEquals("Invalid OTP.", waitForAlert());
        assertFalse(otp.isFinishing());
        enterCode(otp, second);
        assertScreen(SignUpActivity.class, waitForStart(otp));
        assertEquals("91", Store.userByMobile("9876543210").isdCode);
    }
}
