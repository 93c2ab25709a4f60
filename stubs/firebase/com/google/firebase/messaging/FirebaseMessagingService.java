package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service (no served Firebase build fits this app's code).
 * The host delivers each push message as an Intent; the service hands it to zzm(Intent), as the
 * real one does, and stops when no message is left.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            zzm(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void zzm(Intent intent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
