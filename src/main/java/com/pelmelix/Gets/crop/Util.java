package com.pelmelix.Gets.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the photo pick and crop steps.
 */
public class Util {

    /**
     * Returns a new bitmap turned clockwise by the given degrees, e.g. 90 for an EXIF
     * "rotate 90" photo. The source bitmap is left as it is.
     */
    public static Bitmap rotateImage(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
