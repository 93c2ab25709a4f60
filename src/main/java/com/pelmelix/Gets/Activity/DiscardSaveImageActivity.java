/*
 * Previews the feedback photo held in AppData and lets the user keep or drop it. A landscape
 * bitmap is first turned a quarter turn to portrait and replaces the stored one, so the preview
 * and a later save both use the turned image. Save encodes the bitmap to a string and adds it and
 * the bitmap to AppData's feedback lists before finishing; Discard just finishes.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmelix.Gets.App.CameraController;
import com.pelmelix.Gets.App.TouchImageView;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

public class DiscardSaveImageActivity extends Activity {

	AppData appdata;
	CameraController mCameraController=new CameraController();
	TextView mTextViewButtonSave;
	TextView mTextViewButtonRetake;
	TextView client_lable;
	Typeface typeface,typefaceBold,typefaceLight,typefaceSemibold,typefaceRegular;
	private TouchImageView image;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_save_retake_image);


		typeface=Typeface.createFromAsset(this.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
		typefaceBold=Typeface.createFromAsset(this.getAssets(), "fonts/Helvetica-Bold.otf");
		typefaceLight=Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Light.ttf");
		typefaceSemibold=Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Semibold.ttf");
		typefaceRegular=Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf");
		client_lable = (TextView) findViewById(R.id.client_lable);
		mTextViewButtonSave=(TextView) findViewById(R.id.tv_save);
		mTextViewButtonRetake=(TextView) findViewById(R.id.tv_retake);

		mTextViewButtonSave.setTypeface(typefaceSemibold);
		mTextViewButtonRetake.setTypeface(typefaceSemibold);
		client_lable.setTypeface(typefaceSemibold);
		// Reuses the save/retake layout, relabeling its retake button as Discard.
		mTextViewButtonRetake.setText("Discard");



		mTextViewButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Encodes whatever bitmap the field holds when tapped, which is the turned copy if
				// onCreate turned it. The string and the bitmap are appended as a pair.
				String ImageStr=mCameraController.getStringImage(appdata.mBitMapFeedbackImage);
				AppData.mListFeedbackImageString.add(ImageStr);
				AppData.mListFeedbackImageBitmap.add(appdata.mBitMapFeedbackImage);
				finish();
			}
		});


		mTextViewButtonRetake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		image=(TouchImageView)findViewById(R.id.img);



		image.setImageBitmap(appdata.mBitMapFeedbackImage);

		// Width greater than height means landscape, e.g. 1632x1224; a 90-degree turn with
		// filtering gives 1224x1632. Square or portrait images are shown as they are.
		if(appdata.mBitMapFeedbackImage.getWidth()>appdata.mBitMapFeedbackImage.getHeight())
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			Bitmap scaledBitmap = Bitmap.createBitmap(appdata.mBitMapFeedbackImage,0,0,appdata.mBitMapFeedbackImage.getWidth(),appdata.mBitMapFeedbackImage.getHeight(),matrix,true);
			// The original is recycled only after the turned copy exists, and the field then
			// points at the copy, so the recycled bitmap is no longer used by the field or, after
			// the next line, the view.
			appdata.mBitMapFeedbackImage.recycle();
			appdata.mBitMapFeedbackImage=null;
			appdata.mBitMapFeedbackImage=scaledBitmap;
			image.setImageBitmap(scaledBitmap);
		}
		else
		{
			image.setImageBitmap(appdata.mBitMapFeedbackImage);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.e("","Onpouse");
	}
	/**
	 * Empty, so back does nothing; only Save or Discard close this screen.
	 */
	@Override
	public void onBackPressed() {


	}
}
