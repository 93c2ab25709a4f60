/*
 * Drives the app headlessly up to the first screen after the splash, with the backend replacement
 * in the same process, and then dumps what that screen shows. The main looper is advanced by hand:
 * first a fixed span of looper time for the splash timer, then repeated idles with short real
 * sleeps so that replies can arrive. printTexts walks the view tree depth first, and the decor
 * view is then drawn into a bitmap and written as a PNG.
 */
package com.pelmelix.Gets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import gets.backend.BackendServer;

/**
 * The README's start: Robolectric stands in for the device. It starts SplashActivity, lets its
 * timer run, starts the screen the app asks for, prints it with its visible texts and saves a
 * screenshot under target/. Not a test: run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The backend must be up before the screen after the splash sends its requests.
        BackendServer.ensureRunning();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4100 ms of looper time passes the splash timer, which SplashActivityTest shows has not
        // fired at 3000 ms but has by 4100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = splash;
        // With no started intent, the splash itself is the screen that gets printed and captured.
        if (next != null) {
            // The class named in the intent is loaded and built with that same intent, so its
            // extras reach the new screen.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            // Replies from the backend arrive on the main looper.
            for (int i = 0; i < 200; i++) {
                // 200 rounds of idle and a 10 ms sleep give replies about two seconds of real
                // time; nothing stops the loop early.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        printTexts(root);
        // 360 dp × 3 = 1080 px and 640 dp × 3 = 1920 px: the qualifier's screen at xxhdpi,
        // measured and laid out exactly so that the drawing matches it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name carries the screen, e.g. start-RegistrationActivity.png without a stored login;
        // the target folder must exist, or FileOutputStream throws.
        File file = new File("target", "start-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * For a visible TextView (buttons and text fields extend it), prints its text, or its hint in
     * brackets when the text is empty; a view that is not VISIBLE stops the walk, so its whole
     * subtree is skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
