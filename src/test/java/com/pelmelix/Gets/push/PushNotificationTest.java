/*
 * Robolectric tests of push handling. Messages reach the app's messaging service the way the host
 * would send them: the service is found from the manifest for the event action. The tests then
 * read the summary notification, its channel and the broadcasts that go out. The service keeps its
 * messages in static lists, and the activities and AppData keep static flags and the token, so
 * setUp resets all of them before each test. deliver builds, starts and destroys one service
 * instance per message, then idles the main looper so posted work runs before the checks.
 */
package com.pelmelix.Gets.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelmelix.Gets.Activity.FeedbackDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Firebase.FCMDEMO_cloudMessaging;
import com.pelmelix.Gets.Firebase.FCMInstanceIDListener;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J40: push messages reach the app's messaging service and show its summary notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The Robolectric application, used to resolve services, reach the notification manager and
     * list sent broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshBackend();
        app = RuntimeEnvironment.getApplication();
        // The service keeps every message of the process in static lists; each test is a new process.
        for (String name : new String[]{"notifications", "notificationsTitle"}) {
            // Reached by reflection; the fields are static, so field.get(null) returns the lists
            // themselves.
            Field field = FCMDEMO_cloudMessaging.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        // These flags decide which screens the service broadcasts to; each test starts with
        // neither screen marked active.
        MainActivity.isActive = false;
        FeedbackDetailActivity.isActive = false;
        // Cleared so the first test's token check passes only if the instance-id listener stored
        // the token.
        AppData.mStringNotificationToken = null;
    }

    @Test
    public void pushMessageToTheRunningAppShowsItsNotificationAndTheBadge() {
        // Starting the listener for the instance-id event makes it copy the current token into
        // AppData.
        Robolectric.buildService(FCMInstanceIDListener.class, hostIntent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppData.mStringNotificationToken);

        // A logged-in main screen is needed for the badge check at the end.
        MainActivity main = TestSupport.loginActivatedUser("9876513001", "Ravi");
        deliver("Feedback", "Your teacher replied");

        Notification shown = summary();
        assertEquals("my_notification_channel", shown.getChannelId());
        assertNotNull(manager().getNotificationChannel("my_notification_channel"));
        assertEquals("Feedback", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your teacher replied", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Delivery makes the menu's notification badge visible on the running main screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewMenuNotififacion).getVisibility());
    }

    @Test
    public void summaryCountsEveryMessageAndTakesTheFixedTitleOnceTitlesDiffer() {
        // After two messages the summary reads "You have 2 Notifications.", the title is the
        // latest one ("RESULTS"), and each line is "title: body" in delivery order.
        deliver("Results", "Reading marked");
        deliver("RESULTS", "Listening marked");
        Notification shown = summary();
        assertEquals("You have 2 Notifications.", shown.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals("RESULTS", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("[Results: Reading marked, RESULTS: Listening marked]", lines(shown).toString());

        // After two more messages, including a different title, the count is 4, the title becomes
        // "GETS", the text is the latest body, and line index 2 is the third message delivered.
        deliver("Offer", "New books in the shop");
        deliver("Results", "Writing marked");
        shown = summary();
        assertEquals("You have 4 Notifications.", shown.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals("GETS", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Writing marked", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(4, lines(shown).size());
        assertEquals("Offer: New books in the shop", lines(shown).get(2));
        // Every message updates the same summary notification rather than posting another.
        assertEquals(1, shadowOf(manager()).size());
    }

    @Test
    public void broadcastsGoOnlyToTheScreensThatAreActive() {
        // Collects what is sent through LocalBroadcastManager for INTENT_FILTER_event.
        List<Intent> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter(FCMDEMO_cloudMessaging.INTENT_FILTER_event));

        // With no screen active, neither the local nor the global broadcast is sent.
        deliver("Feedback", "first");
        assertTrue(local.isEmpty());
        assertFalse(sentGlobally(FCMDEMO_cloudMessaging.INTENT_FILTER));

        // With only the feedback detail screen active, just the global INTENT_FILTER broadcast
        // goes out.
        FeedbackDetailActivity.isActive = true;
        deliver("Feedback", "second");
        assertTrue(local.isEmpty());
        assertTrue(sentGlobally(FCMDEMO_cloudMessaging.INTENT_FILTER));

        FeedbackDetailActivity.isActive = false;
        // With the main screen active, the local broadcast arrives; its message extra is "data",
        // not the body.
        MainActivity.isActive = true;
        deliver("Feedback", "third");
        assertEquals(1, local.size());
        assertEquals("data", local.get(0).getStringExtra("message"));
    }

    /** Delivers a push message to the service as the host does. */
    private void deliver(String title, String body) {
        // The title and body travel under the notification payload keys.
        Intent message = hostIntent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body);
        // A new service instance per message, so anything kept between messages lives only in the
        // static lists setUp clears.
        Robolectric.buildService(FCMDEMO_cloudMessaging.class, message).create().startCommand(0, 1).destroy();
        // Runs what the service posted to the main looper before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the host sends for an event, aimed at the service the manifest declares for it. */
    private Intent hostIntent(String action) {
        // Setting the package limits resolution to the app's own declared services.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("no service declared for " + action, service);
        return intent.setClassName(app, service.serviceInfo.name);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification summary() {
        // The notification posted with id 0, or null when none was posted.
        Notification shown = shadowOf(manager()).getNotification(0);
        assertNotNull("no summary notification", shown);
        return shown;
    }

    private static List<String> lines(Notification notification) {
        List<String> lines = new ArrayList<>();
        for (CharSequence line : notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            lines.add(line.toString());
        }
        return lines;
    }

    private boolean sentGlobally(String action) {
        // Goes through broadcasts sent through the application; local broadcasts are not listed
        // here.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
