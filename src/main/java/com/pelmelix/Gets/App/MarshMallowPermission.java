package com.pelmelix.Gets.App;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for the camera run-time permission (Android 6 and later) for one activity.
 */
public class MarshMallowPermission {

    public static final int CAMERA_PERMISSION_REQUEST_CODE = 3;

    private final Activity activity;

    public MarshMallowPermission(Activity activity) {
        // Kept only: callers build this in a field initialiser, before the activity is created.
        this.activity = activity;
    }

    public boolean checkPermissionForCamera() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the system dialog; the answer arrives in the activity's onRequestPermissionsResult
     * under CAMERA_PERMISSION_REQUEST_CODE.
     */
    public void requestPermissionForCamera() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }
}
