/*
 * Builds and posts a status-bar notification with the app's title string and a message from the
 * caller. Notification and AppUpdateNotification differ only in the notification id: the first
 * picks a random id from 0 to 100, and the second always uses 1. In both, Kind decides whether a
 * tap opens a store listing page or MainActivity, and the title and message are attached as
 * extras.
 */
package com.pelmelix.Gets.Util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;

import java.util.Random;

public class Notification {
    /**
     * The void return makes this an ordinary method that shares the class name, not a constructor,
     * so it runs only when called on an instance.
     */
    public void Notification(Context context, String message, String Kind) {
        String title = context.getString(R.string.notificationtitle);
        Intent intent;
        // Only "true", in any letter case, chooses the store page; every other value chooses
        // MainActivity, and a null Kind throws NullPointerException.
        if (Kind.equalsIgnoreCase("true")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.theplanetedu.extraback"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        intent.putExtra("title", title);
        intent.putExtra("text", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per matching intent and
        // swaps in the new extras. So tapping an older notification of the same kind delivers the
        // latest title and message.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(getNotificationIcon(mBuilder));
        mBuilder.setColor(Color.parseColor("#e46713"));
        mBuilder.setTicker(message);
        mBuilder.setContentTitle(context.getString(R.string.notificationtitle));
        mBuilder.setContentText(message);
        mBuilder.setContentIntent(pIntent);

        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids can repeat, and a new notification whose random id matches one still shown replaces
        // it.
        mNotificationManager.notify(randInt(0, 100), mBuilder.build());
    }
    public void AppUpdateNotification(Context context, String message, String Kind) {
        String title = context.getString(R.string.notificationtitle);
        Intent intent;
        if (Kind.equalsIgnoreCase("true")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.theplanetedu.extraback"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        intent.putExtra("title", title);
        intent.putExtra("text", message);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(getNotificationIcon(mBuilder));
        mBuilder.setColor(Color.parseColor("#e46713"));
        mBuilder.setTicker(message);
        mBuilder.setContentTitle(context.getString(R.string.notificationtitle));
        mBuilder.setContentText(message);
        mBuilder.setContentIntent(pIntent);

        mBuilder.setAutoCancel(true);
        mBuilder.setSound(alarmSound);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each update notification replace the previous one, and also any
        // notification from the other method that drew id 1.
        mNotificationManager.notify(1, mBuilder.build());
    }


    /**
     * Both branches return the same drawable. On Lollipop and later it also sets a color, which
     * the caller's next setColor call overwrites.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0x008000);
            return R.drawable.new_logo;
        } else {
            return R.drawable.new_logo;
        }
    }
    public static int randInt(int min, int max) {

        Random rand = new Random();
        // The range is inclusive: randInt(0, 100) draws from 101 values, 0 through 100.
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
}
