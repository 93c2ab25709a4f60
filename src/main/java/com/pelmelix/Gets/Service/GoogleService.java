/*
 * Runs as an unbound service that, once created with location permission, registers itself for
 * updates from the GPS and network providers and turns each fix into a broadcast limited to this
 * app. onCreate takes the newer of the two providers' last known fixes and sends it through
 * onLocationChanged, the same path later updates take. The LocationManager field is the shared
 * state: onCreate sets it and onDestroy unregisters from it.
 */
package com.pelmelix.Gets.Service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.pelmelix.Gets.Util.Logger;

/**
 * Listens to the GPS and network location providers while it runs and broadcasts every position
 * with the action str_receiver, the coordinates as String extras "latutide" and "longitude".
 * The last known position is sent once at start.
 */
public class GoogleService extends Service implements LocationListener {

    private static final String TAG = "GoogleService";
    public static String str_receiver = "com.pelmelix.Gets.Service.GoogleService.LOCATION";

    private static final long MIN_TIME_MS = 5 * 1000;
    private static final float MIN_DISTANCE_M = 0;

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either fine or coarse permission is enough; without both, onCreate returns early with no
        // listener registered, though the service is not stopped.
        boolean permitted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (locationManager == null || !permitted) {
            Logger.e(TAG, "location not available or not permitted");
            return;
        }
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location found = listen(provider);
            // Keeps the fix with the larger timestamp, e.g. GPS at 1000 and network at 2000 leaves
            // the network fix; a null from a disabled provider is skipped.
            if (found != null && (last == null || found.getTime() > last.getTime())) {
                last = found;
            }
        }
        if (last != null) {
            onLocationChanged(last);
        }
    }

    /** Asks the provider for updates and returns its last known fix, or null. */
    @SuppressWarnings("MissingPermission")
    private Location listen(String provider) {
        try {
            // A disabled provider is never registered, and onProviderEnabled does nothing, so
            // enabling it later adds no updates.
            if (!locationManager.isProviderEnabled(provider)) {
                return null;
            }
            // Updates come at most every five seconds, with no minimum distance.
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.e(TAG, provider + ": " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(str_receiver);
        // Only this app's receivers get the position.
        intent.setPackage(getPackageName());
        // The key is spelled "latutide", and receivers must match it exactly.
        intent.putExtra("latutide", String.valueOf(location.getLatitude()));
        intent.putExtra("longitude", String.valueOf(location.getLongitude()));
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Null only when no LocationManager was obtained in onCreate.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
