/*
 * Shows a captured photo for confirmation, then lets the user share it or go back to the camera.
 * onCreate sets fonts and listeners and records a "false" entry in AppData.mListRetakeCount. It
 * also turns a landscape bitmap from appdata.mBitMapImage upright before displaying it. The Save
 * button works in two taps: the first hides Retake and relabels itself Share, and the second hands
 * the image to share_bitMap_to_Apps, which adds it to the MediaStore and opens a chooser. Retake
 * updates the retake list and returns to CustumCameraActivity; a pause ends this screen, and Back
 * is ignored.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.pelmelix.Gets.App.TouchImageView;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class SaveRetakeImageActivity extends Activity {

	
	TextView mTextViewButtonEmail,mTextViewButtonRetake;
	private TouchImageView image;
	
	File file;
	Context mContext;
	AppData appdata;
	
	Typeface typeface,typefaceBold,typefaceLight,typefaceSemibold,typefaceRegular;
	/**
	 * False until the first tap on the Save button; after that the same button shares instead of
	 * confirming.
	 */
	private boolean isSave=false;
	TextView client_lable;

	public static final String MyPREFERENCESS = "MyBitmapPrefs" ;
	SharedPreferences sharedpreferences;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_retake_image);	
		mContext=this;
		typeface=Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
		typefaceBold=Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Bold.otf");
		typefaceLight=Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		typefaceSemibold=Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		typefaceRegular=Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
	
		client_lable=(TextView) findViewById(R.id.client_lable);
		mTextViewButtonEmail=(TextView) findViewById(R.id.tv_save);
		mTextViewButtonRetake=(TextView) findViewById(R.id.tv_retake);
		sharedpreferences = getSharedPreferences(MyPREFERENCESS, Context.MODE_PRIVATE);
		

		mTextViewButtonEmail.setTypeface(typefaceSemibold);
		mTextViewButtonRetake.setTypeface(typefaceSemibold);
		client_lable.setTypeface(typefaceSemibold);
		
		// One entry is appended per visit to this screen, and the Retake handler below relies on
		// it being the last entry.
		AppData.mListRetakeCount.add("false");
		
	
		mTextViewButtonEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// First tap confirms the image, second tap shares it
				if(!isSave)
				{
					mTextViewButtonEmail.setText("Share");
					mTextViewButtonRetake.setVisibility(View.GONE);
					isSave=true;
				}else
				{
					share_bitMap_to_Apps();
				}
				
			}
		});
		mTextViewButtonRetake.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			
				// Inserts "true" just before the last entry, which pushes this visit's "false" to
				// the end: ["false"] becomes ["true","false"]. A visit that ends in Retake
				// therefore adds two entries in all.
				AppData.mListRetakeCount.add(AppData.mListRetakeCount.size()-1,"true");
				Intent veiwIntent=new Intent(SaveRetakeImageActivity.this,CustumCameraActivity.class);
				startActivity(veiwIntent);
				finish();	
				}
			});
		image=(TouchImageView) findViewById(R.id.img);

		// A bitmap wider than it is tall is turned 90 degrees so it shows in portrait; for example
		// 1600x1200 becomes 1200x1600. The original is recycled and the rotated copy replaces it
		// in appdata.mBitMapImage, so a later share uses the upright image.
		if(appdata.mBitMapImage.getWidth()>appdata.mBitMapImage.getHeight())
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(90);

			Bitmap bMapRotate = Bitmap.createBitmap(appdata.mBitMapImage, 0, 0,appdata.mBitMapImage.getWidth(), appdata.mBitMapImage.getHeight(), matrix, true);
			appdata.mBitMapImage.recycle();
			appdata.mBitMapImage=null;
			appdata.mBitMapImage = bMapRotate;
			image.setImageBitmap(bMapRotate);

			//Rotate the bmp.

		}else
		{
			image.setImageBitmap(appdata.mBitMapImage);
		}



		
	}
	
	/**
	 * Sends the current bitmap as an image stream with a fixed subject through a system chooser;
	 * if no activity can take it, the exception is only printed.
	 */
	public void share_bitMap_to_Apps()
	{
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		
		share.putExtra(android.content.Intent.EXTRA_SUBJECT,"IELTS Star");
		
		
		share.putExtra(android.content.Intent.EXTRA_STREAM,getImageUri(mContext, appdata.mBitMapImage) );

		
		try 
		{
			startActivity(Intent.createChooser(share, "Share via......"));
			
		}
		catch (ActivityNotFoundException anfe) 
		{
			anfe.printStackTrace();
		}
		
		
	
	}
	
	/**
	 * Inserts the bitmap into the shared image MediaStore under the title "Title" and turns the
	 * returned path string into a Uri, so each share adds another picture to the gallery.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
	    String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	    return Uri.parse(path);
	}


	
	/**
	 * Left empty so the Back button does nothing; the user leaves through Share or Retake.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 90 to sample.jpg in the external storage root,
	 * deleting whatever exists at that path first; write errors are only printed.
	 */
	private void SaveImage(Bitmap finalBitmap) {
		 
		
		File file =new File(Environment.getExternalStorageDirectory(),"sample.jpg");;
		
		file.mkdirs();
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		 if (file.exists ()) file.delete (); 
	     try {
	         FileOutputStream out = new FileOutputStream(file);
	         finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	         out.flush();
	         out.close();

	    } catch (Exception e) {
	           e.printStackTrace();
	    }
	}
	
	/**
	 * Any pause ends the screen, including the one caused by the share chooser coming to the
	 * front, so this activity is never resumed.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		Logger.e("", "Onpouse");
		finish();
	}
}
