package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.squareup.picasso.Picasso;

/**
 * Full-screen, zoomable view of a remote image (a speaking question picture or a feedback
 * attachment). The address comes in the extra "ImageUrl" and is loaded with Picasso.
 */
public class PreviewImageActivity extends Activity {

    TextView mTextViewClose;
    /**
     * An App.TouchImageView in the layout; only ImageView members are needed here.
     */
    ImageView image;
    Typeface typefaceSemibold;
    String mStringImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);

        typefaceSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        mTextViewClose = (TextView) findViewById(R.id.tv_close);
        mTextViewClose.setTypeface(typefaceSemibold);
        image = (ImageView) findViewById(R.id.img);

        mTextViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStringImageUrl = getIntent().getStringExtra("ImageUrl");
        Logger.e("PreviewImage", "ImageUrl ===> " + mStringImageUrl);
        // Picasso rejects an empty path, and the server sends the text "null" for no image; the
        // screen then just stays empty with its close control.
        if (mStringImageUrl != null && !mStringImageUrl.trim().isEmpty()
                && !mStringImageUrl.equalsIgnoreCase("null")) {
            Picasso.with(this).load(mStringImageUrl).into(image);
        }
    }
}
