/*
 * Tests the home screen after a real login against the backend replacement: routing on a cold
 * start, the side menu and the order in which back acts, the badge and alerts that broadcasts
 * trigger, and how activity results and permission answers are handed on to fragments. Each test
 * starts from a fresh backend and logs in its own mobile number through TestSupport. The helpers
 * read the fragment in the content frame, click menu rows by position and read the text of a view.
 */
package com.pelmelix.Gets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.SplashActivity;
import com.pelmelix.Gets.Fragment.AboutIeltsStarFragment;
import com.pelmelix.Gets.Fragment.Fragment_Main;
import com.pelmelix.Gets.Fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Positions of the profile and about rows in the menu list;
     * menuEntriesOpenTheirPagesAndBackReturnsHome checks that these rows still carry those labels,
     * so a reordered menu fails there first.
     */
    private static final int MENU_PROFILE = 16;
    private static final int MENU_ABOUT = 17;

    @Before
    public void setUp() {
        // Forgets stored users and other backend state, so each test's login number starts out
        // unused.
        TestSupport.freshBackend();
    }

    @Test
    public void loginOpensHomeAndTheNextStartSkipsLogin() {
        // Besides opening home, logging in must store the Mtoken flag that the splash screen reads
        // on the next start.
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        assertTrue(page(main) instanceof Fragment_Main);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE)
                .getBoolean("Mtoken", false));

        // Cold start: the splash screen opens the home screen, and the stored login still works.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Looper time past the splash delay, so the screen it starts is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        MainActivity again = TestSupport.launch(shadowOf(splash).getNextStartedActivity(), MainActivity.class);
        assertTrue(page(again) instanceof Fragment_Main);
        menu(again, MENU_PROFILE);
        // The profile fills tv_name from a backend reply, so it is polled; "Asha Tester" is the
        // first name followed by the last name that loginActivatedUser sets.
        TestSupport.waitUntil("the profile", () -> "Asha Tester".equals(text(again, R.id.tv_name)));
    }

    @Test
    public void menuEntriesOpenTheirPagesAndBackReturnsHome() {
        MainActivity main = TestSupport.loginActivatedUser("9876500002", "Ravi");
        ListView menu = main.findViewById(R.id.listViewMenu);
        // The adapter's items are the row labels themselves, compared as strings.
        assertEquals("My Profile", menu.getAdapter().getItem(MENU_PROFILE));
        assertEquals("About", menu.getAdapter().getItem(MENU_ABOUT));

        // The menu button opens the list; an entry shows its page and closes the list.
        TestSupport.click(main, R.id.textViewMenu);
        // After the menu button is clicked, the list must be shown.
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu(main, MENU_PROFILE);
        assertTrue(page(main) instanceof ProfileFragment);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("My Profile", text(main, R.id.textViewTitle));

        // Back: first closes an open menu, then returns home, then leaves.
        TestSupport.click(main, R.id.textViewMenu);
        // While the menu is open, the first back press only hides the list and the page stays.
        main.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(page(main) instanceof ProfileFragment);
        main.onBackPressed();
        // Idled because the fragment change back to home is committed through the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof Fragment_Main);
        assertFalse(main.isFinishing());
        menu(main, MENU_ABOUT);
        assertTrue(page(main) instanceof AboutIeltsStarFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof Fragment_Main);
        // Back on the home page finishes the activity instead of switching pages.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushMessagesShowTheBadgeAndNotificationTextShowsAnAlert() {
        MainActivity main = TestSupport.loginActivatedUser("9876500003", "Meena");
        // textViewMenuNotififacion and isActive are static fields, so they are read from the class
        // rather than from main.
        assertEquals(View.GONE, MainActivity.textViewMenuNotififacion.getVisibility());
        assertTrue(MainActivity.isActive);

        // A "my-event" broadcast shows the badge; local broadcasts are delivered through the main
        // looper, hence the idle before the check.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("my-event").putExtra("message", "data"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, MainActivity.textViewMenuNotififacion.getVisibility());

        // "myNotification" carries the text that the alert shows; waitForAlert dismisses the
        // dialog so that the next alert can be told apart.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("myNotification").putExtra("message", "3 pages uploaded"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 pages uploaded", TestSupport.waitForAlert());

        // A notification tapped opens the screen with its title and text.
        Intent fromNotification = new Intent(main, MainActivity.class)
                .putExtra("title", "Feedback").putExtra("text", "Your writing has been marked.");
        // A second MainActivity built with title and text extras, as from a tapped notification,
        // shows the text in an alert.
        Robolectric.buildActivity(MainActivity.class, fromNotification).setup();
        assertEquals("Your writing has been marked.", TestSupport.waitForAlert());
    }

    @Test
    public void resultsAndPermissionAnswersReachTheFragments() {
        MainActivity main = TestSupport.loginActivatedUser("9876500004", "Kiran");
        Recorder recorder = new Recorder();
        // commitNow attaches the recorder at once, so it is in place before any result arrives.
        main.getSupportFragmentManager().beginTransaction().add(recorder, "recorder").commitNow();

        // Started through the activity (as ContactFragment does with getActivity()): handed on.
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        main.startActivityForResult(camera, 7);
        // Request code 7, started by the activity, returns RESULT_OK (-1) and must reach the
        // recorder unchanged.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        // Started by the fragment itself: the framework delivers it once, with the fragment's code.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        recorder.startActivityForResult(gallery, 8);
        // RESULT_CANCELED is 0; the request the fragment started arrives under its own code 8, and
        // only once.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        // The permission answer goes straight to the activity, which must pass code 9 on to its
        // fragments.
        main.onRequestPermissionsResult(9, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Entries appear in delivery order, and -1 and 0 are RESULT_OK and RESULT_CANCELED.
        assertEquals("[result 7 -1, result 8 0, permission 9]", recorder.calls.toString());
    }

    /** A fragment that notes what its activity hands on. */
    public static class Recorder extends Fragment {
        /**
         * Package-private so that the test can read what was recorded.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode + " " + resultCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permission " + requestCode);
        }
    }

    private static Fragment page(MainActivity main) {
        // The page is whichever fragment now fills Frame_Layout, or null when none does.
        return main.getSupportFragmentManager().findFragmentById(R.id.Frame_Layout);
    }

    /**
     * Clicks the row at this position with a null view, and passes the position as the id too.
     */
    private static void menu(MainActivity main, int index) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, index, index);
        // Lets the fragment change that the click starts get committed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Null when the id is absent from the current layout, so a poll can run before the view
        // exists.
        return view == null ? null : view.getText().toString();
    }
}
