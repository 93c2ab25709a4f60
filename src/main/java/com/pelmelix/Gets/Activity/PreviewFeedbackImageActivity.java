package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

/**
 * Full-screen, zoomable view of one photo chosen from a feedback or writing image strip. The
 * callers hand the bitmap over through the static AppData.mBitMapFeedbackImage before starting
 * this screen; no Intent extra is read.
 */
public class PreviewFeedbackImageActivity extends Activity {

    TextView mTextViewClose;
    /**
     * An App.TouchImageView in the layout; only ImageView members are needed here.
     */
    ImageView image;
    Typeface typefaceSemibold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);

        typefaceSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        mTextViewClose = (TextView) findViewById(R.id.tv_close);
        mTextViewClose.setTypeface(typefaceSemibold);
        image = (ImageView) findViewById(R.id.img);

        // The bitmap is only a shared reference to the entry of the caller's list, so it is shown
        // as it is and never recycled here.
        Bitmap bitmap = AppData.mBitMapFeedbackImage;
        if (bitmap == null || bitmap.isRecycled()) {
            // Nothing to show, e.g. after the process was recreated and the static was lost.
            Logger.e("PreviewFeedbackImage", "no image to preview");
            finish();
            return;
        }
        image.setImageBitmap(bitmap);

        mTextViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
