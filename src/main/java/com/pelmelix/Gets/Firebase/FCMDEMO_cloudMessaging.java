/*
 * Receives pushed messages and posts one inbox-style summary notification that lists every message
 * received so far. After posting, it tells any open screen to refresh. Bodies and titles go into
 * static lists, so they keep growing across messages for as long as the process lives. The summary
 * is always posted with notification id 0, so each new message replaces the previous summary
 * instead of adding another notification. On Android O and later the channel is created before the
 * notification is posted, because posting to a missing channel shows nothing.
 */
package com.pelmelix.Gets.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelmelix.Gets.Activity.FeedbackDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;

import java.util.ArrayList;

public class FCMDEMO_cloudMessaging extends FirebaseMessagingService {
    public static final String INTENT_FILTER = "INTENT_FILTER";
    private static int count = 1;
    public static final String INTENT_FILTER_event = "my-event";
     Context mContext;
    int NOTIFICATION_ID=1;

    static final String GROUP_KEY_EMAILS = "group_key_emails";
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    /**
     * Bodies and titles are appended in pairs, so index i in both lists describes the same
     * message; the inbox lines below depend on that alignment.
     */
    static ArrayList<String> notifications = new ArrayList<String>();
    static ArrayList<String> notificationsTitle = new ArrayList<String>();

    /**
     * Set to true once any stored title differs from the first one; nothing in this class sets it
     * back to false.
     */
    private boolean isTitle =false;

    @Override
    public void onCreate() {
        super.onCreate();
       mContext = this;
    }

    /**
     * Sends an in-process broadcast with action "my-event", the same value as INTENT_FILTER_event,
     * so only receivers registered through LocalBroadcastManager inside this app get it.
     */
    private void sendMessage() {
        Intent intent = new Intent("my-event");
        // add data
        intent.putExtra("message", "data");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    // Builds an inbox-style summary of all received notifications
    @Override
    public void zzm(Intent intent) {
        // Tapping the summary launches MainActivity through its main launcher action and category,
        // the same way the home-screen icon starts it.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // FLAG_ONE_SHOT lets this pending intent be used only once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Either extra is null when the message has no notification payload; String.valueOf below
        // turns a null title into "null", so the title comparison does not throw.
        notifications.add(intent.getStringExtra("gcm.notification.body"));
        notificationsTitle.add(intent.getStringExtra("gcm.notification.title"));

        // For example, on the third message the summary reads "You have 3 Notifications."
        inboxStyle.setSummaryText("You have " + notifications.size() + " Notifications.");

        // Compares each later title with the first one, ignoring case: "Exam" and "exam" count as
        // the same, while "Exam" followed by "Result" sets isTitle.
        String titleForAll = String.valueOf(notificationsTitle.get(0));
        for (int i=1;i<notificationsTitle.size();i++){
            if (!titleForAll.equalsIgnoreCase(String.valueOf(notificationsTitle.get(i)))){
                isTitle =true;
                break;
            }

        }

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription("GETS");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_gets_logo_512_px)
                .setColor(Color.parseColor("#e46713"))
                .setContentText(intent.getStringExtra("gcm.notification.body"))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent);
        // When the titles differ, the summary uses the shared heading "GETS"; otherwise it shows
        // the title of the message that just arrived.
        if (isTitle){
            summaryBuilder.setContentTitle("GETS");
        }else {
            summaryBuilder.setContentTitle(intent.getStringExtra("gcm.notification.title"));
        }

        // Adds one "title: body" line per stored message, oldest first; with titles A, B and
        // bodies x, y the lines are "A: x" and "B: y".
        for (int i=0; i<notifications.size(); i++) {
            inboxStyle.addLine(notificationsTitle.get(i)+": "+notifications.get(i));
        }
        summaryBuilder.setStyle(inboxStyle);
        notificationManager.notify(0, summaryBuilder.build());


        String CHANNEL_ID = "my_notification_channel";

        NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            channel1.setDescription("Channel description");
            channel1.enableLights(true);
            channel1.setLightColor(Color.RED);
            channel1.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel1.enableVibration(true);
            notificationManager.createNotificationChannel(channel1);
        }

        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setVibrate(new long[] { 0, 100, 100, 100, 100, 100 })
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Content Title")
                .setContentText("Content Text");

        // Screens get notified only while their static isActive flag is true. The main screen
        // receives a local broadcast, while the feedback screen receives a system broadcast with
        // action INTENT_FILTER, so its receiver must be registered on a Context. Exceptions are
        // caught and ignored here, after the summary has already been posted.
        try{
            if (MainActivity.isActive){
               sendMessage();
            }

            if (FeedbackDetailActivity.isActive){
                Intent intent1 = new Intent(INTENT_FILTER);
                //send broadcast
                sendBroadcast(intent1);
            }

        }catch (Exception e){

        }


    }


}
