package com.pelmelix.Gets.Util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmelix.Gets.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image named by the extra "image-path" to the centre part with the aspect asked by
 * "aspectX" / "aspectY" and shows it. Save writes the crop over that file as a JPEG and returns
 * RESULT_OK with its path under "image-path"; Cancel (or Back) returns RESULT_CANCELED.
 * When "scale" is true the crop is also scaled down to at most MAX_OUTPUT_PX on its longer side.
 * The callers pass the storage folder that holds the photo they just wrote as "temp.jpg", so a
 * folder path means that file in it.
 */
public class CropImage extends Activity {

    private static final String TAG = "CropImage";
    private static final String TEMP_FILE_NAME = "temp.jpg";
    /** Largest side decoded, to keep memory use bounded. */
    private static final int MAX_DECODE_PX = 2048;
    private static final int MAX_OUTPUT_PX = 1024;

    private File imageFile;
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        Intent intent = getIntent();
        String path = intent.getStringExtra("image-path");
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        boolean scale = intent.getBooleanExtra("scale", false);

        if (path != null) {
            imageFile = new File(path);
            if (imageFile.isDirectory()) {
                imageFile = new File(imageFile, TEMP_FILE_NAME);
            }
            Bitmap source = decode(imageFile);
            if (source != null) {
                croppedBitmap = crop(source, aspectX, aspectY, scale);
            }
        }
        if (croppedBitmap == null) {
            Logger.e(TAG, "no image to crop at " + path);
            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ((ImageView) findViewById(R.id.cropPreview)).setImageBitmap(croppedBitmap);
        findViewById(R.id.cropSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.cropCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /** Decodes the file, halving the size until neither side exceeds MAX_DECODE_PX. */
    private static Bitmap decode(File file) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (options.outWidth / sample > MAX_DECODE_PX || options.outHeight / sample > MAX_DECODE_PX) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Cuts the largest centred region with the ratio aspectX:aspectY (the whole image when either
     * is not positive), e.g. 1:1 on 400x300 keeps the middle 300x300.
     */
    private static Bitmap crop(Bitmap source, int aspectX, int aspectY, boolean scale) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        int longer = Math.max(cropWidth, cropHeight);
        if (scale && longer > MAX_OUTPUT_PX) {
            float factor = (float) MAX_OUTPUT_PX / longer;
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * factor)),
                    Math.max(1, Math.round(cropHeight * factor)), true);
        }
        return cropped;
    }

    /** Writes the crop over the source file and returns its path. */
    private void save() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            Intent result = new Intent();
            result.putExtra("image-path", imageFile.getAbsolutePath());
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            Logger.e(TAG, "could not save crop: " + e.getMessage());
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        finish();
    }
}
