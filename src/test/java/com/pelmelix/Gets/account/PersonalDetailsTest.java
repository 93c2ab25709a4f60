/*
 * Signs up through the screens, fills in the personal-details form with giveDetails, and checks
 * what the Store keeps and which screen comes next. A second test shows that an e-mail address
 * already held by one account is refused for another. That second account stays at step "1" and no
 * screen is started.
 */
package com.pelmelix.Gets.account;

import static com.pelmelix.Gets.TestSupport.PASSWORD;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.account.AccountFlow.assertScreen;
import static com.pelmelix.Gets.account.AccountFlow.giveDetails;
import static com.pelmelix.Gets.account.AccountFlow.signUp;
import static com.pelmelix.Gets.account.AccountFlow.signUpWithDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.pelmelix.Gets.Activity.ActivationActivity;
import com.pelmelix.Gets.Activity.SignUpActivity;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gets.backend.Store;

/** Personal details after sign-up, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void newUserGivesNamesEmailBirthDateAndGender() {
        SignUpActivity signUp = signUp("+91", "9812345678", PASSWORD);
        // The date goes in as year 1998, month 11, day 5 and is stored as 1998-11-05, zero-padded;
        // the true flag ends up as gender Male.
        giveDetails(signUp, "Ravi", "Kumar", "ravi.kumar@example.com", 1998, 11, 5, true);
        assertScreen(ActivationActivity.class, waitForStart(signUp));

        Store.User ravi = Store.userByMobile("9812345678");
        assertEquals("Ravi", ravi.firstName);
        assertEquals("Kumar", ravi.lastName);
        assertEquals("ravi.kumar@example.com", ravi.email);
        assertEquals("1998-11-05", ravi.dob);
        assertEquals("Male", ravi.gender);
        assertEquals("2", ravi.step());
    }

    @Test
    public void anEmailAddressBelongsToOneAccount() {
        signUpWithDetails("+91", "9812345678", PASSWORD, "Meera", "meera@example.com");
        SignUpActivity second = signUp("+61", "4123456789", PASSWORD);
        // The same address in other letter case is still refused, so the check ignores case.
        giveDetails(second, "Sam", "Lee", "MEERA@example.com", 1990, 1, 31, true);
        assertEquals("This e-mail address is already registered.", waitForAlert());
        assertNull(shadowOf(second).getNextStartedActivity());
        // The refusal leaves the new account at the step sign-up gave it.
        assertEquals("1", Store.userByMobile("4123456789").step());
    }
}
