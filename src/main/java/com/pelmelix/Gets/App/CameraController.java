package com.pelmelix.Gets.App;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Base64;
import android.view.Surface;

import java.io.ByteArrayOutputStream;

/**
 * Camera helpers shared by the capture screens: preview rotation and Base64 encoding of a shot.
 */
public class CameraController {

    public CameraController() {
    }

    /**
     * Encodes the bitmap as a JPEG (quality 80) and returns it as Base64 text.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Turns the camera preview so it is upright for the activity's current display rotation, and
     * returns the degrees applied (0, 90, 180 or 270). A front camera is mirrored, so its angle
     * is counted the other way round.
     */
    @SuppressWarnings("deprecation")
    public int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        return result;
    }
}
