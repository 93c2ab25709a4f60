/*
 * Checks how SplashActivity routes after its delay: without a stored login it opens
 * RegistrationActivity, and with the Mtoken preference set it opens MainActivity. Looper time is
 * advanced virtually, so the delay costs no real time.
 */
package com.pelmelix.Gets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.RegistrationActivity;
import com.pelmelix.Gets.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds the splash, advances looper time by millis and returns the first screen it started,
     * or null when none has started.
     */
    private Intent nextScreenAfter(long millis) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutLoginTheTimerOpensRegistration() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 3000 ms, but 1100 ms more (4100 in total) starts the next screen,
        // which bounds the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStoredLoginOpensTheMainScreen() {
        // commit() writes at once, so the flag is stored before the splash is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("Mtoken", true).commit();
        assertEquals(MainActivity.class.getName(), nextScreenAfter(4100).getComponent().getClassName());
    }
}
