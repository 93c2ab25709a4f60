/*
 * Signs up a user with personal details, then tries three activation codes in turn. Each one must
 * be refused with the same alert. Afterwards no screen has been started, the activity is not
 * finishing, and the Store still records the user as not activated and at step "2".
 */
package com.pelmelix.Gets.account;

import static com.pelmelix.Gets.TestSupport.PASSWORD;
import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.type;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.account.AccountFlow.signUpWithDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.pelmelix.Gets.Activity.ActivationActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gets.backend.Store;

/** Activation is a licence check the backend replacement never passes. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Before
    public void setUp() {
        // Runs before each test, so each test starts from the backend state freshBackend sets up
        // and then adds its own users.
        TestSupport.freshBackend();
    }

    @Test
    public void everyActivationCodeIsRefusedAndTheAppStaysThere() {
        ActivationActivity activation = signUpWithDetails("+971", "5012345678", PASSWORD, "Noor", "noor@example.com");
        // Each pass types a code, taps Next and must read the refusal before the next pass types
        // over the field.
        for (String code : new String[]{"ABCD1234", "GETS2024", "00000000"}) {
            type(activation, R.id.editTextActivationCode, code);
            click(activation, R.id.textViewNext);
            assertEquals("The activation code is not valid.", waitForAlert());
        }
        assertNull(shadowOf(activation).getNextStartedActivity());
        assertFalse(activation.isFinishing());
        assertFalse(Store.userByMobile("5012345678").activated);
        assertEquals("2", Store.userByMobile("5012345678").step());
    }
}
