package com.pelmelix.Gets.App;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.pelmelix.Gets.Util.Logger;

/**
 * Gives the device position from the GPS and network providers. The newest last-known fix is
 * available at once; one fresh fix is also asked for and replaces it when it arrives, until
 * stopUsingGPS, which the screen that made the tracker calls when it goes.
 * Latitude and longitude are 0 when no position is known or location permission is missing.
 */
public class GPSTracker implements LocationListener {

    private static final String TAG = "GPSTracker";
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        // The application context, so a pending update does not hold on to an activity.
        Context appContext = context.getApplicationContext();
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        boolean permitted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (locationManager == null || !permitted) {
            Logger.e(TAG, "location not available or not permitted");
            return;
        }
        readProvider(LocationManager.GPS_PROVIDER);
        readProvider(LocationManager.NETWORK_PROVIDER);
    }

    /** Takes the provider's last fix if newer than the one held, and asks it for updates. */
    @SuppressWarnings("MissingPermission")
    private void readProvider(String provider) {
        try {
            if (!locationManager.isProviderEnabled(provider)) {
                return;
            }
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Coarse-only permission refuses GPS; a missing provider is skipped.
            Logger.e(TAG, provider + ": " + e.getMessage());
        }
    }

    /** Stops asking for a fresh fix, so the providers and this tracker are let go. */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
        // One fresh fix is enough: callers read the position once.
        locationManager.removeUpdates(this);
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
