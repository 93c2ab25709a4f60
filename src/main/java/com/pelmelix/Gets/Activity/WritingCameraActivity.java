/*
 * Runs a camera screen that captures up to five photos, shows them as removable thumbnails and
 * shares them all at once through a send-multiple chooser. A shutter tap starts autofocus; the
 * focus callback takes a JPEG, and the JPEG callback decodes it, turns it upright and stores it in
 * AppData.mBitMapFeedbackImage before opening DiscardSaveImageActivity. The photo set lives in the
 * static lists AppData.mListFeedbackImageBitmap and AppData.mListFeedbackImageString, which the
 * code indexes in step. onResume rebuilds the thumbnails from those lists through resetImage. The
 * camera is opened in onResume and released in onPause, so each capture needs a resumed activity.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.Gets.App.CameraController;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class WritingCameraActivity extends Activity {
	Typeface typeface, typefaceBold, typefaceLight, typefaceSemibold,
			typefaceRegular;
	/**
	 * fotoButton is the shutter, image shows the latest capture, and img_close1 to img_close5
	 * remove the photo in thumbnail slots one to five.
	 */
	ImageView fotoButton, image, img_close1, img_close2, img_close3,
			img_close4, img_close5;
	/**
	 * Slot n shows list index n-1; resetImage fills them in order.
	 */
	ImageView ivCompItem1, ivCompItem2, ivCompItem3, ivCompItem4, ivCompItem5;
	public TextView exitButton, UploadButton;
	TextView mTextViewBack, textViewPhoto;
	/**
	 * Temporary path chosen in onCreate and deleted after every capture.
	 */
	File file;
	Activity context;
	/**
	 * Opened in onResume and set to null in onPause so the next resume reopens it; the error
	 * callback may swap in a new instance.
	 */
	Camera camera;
	/**
	 * Preview view that is handed the current camera on each resume and after an error reopen.
	 */
	PreviewCamera preview;
	LinearLayout progressLayout, imageLayout;
	/**
	 * Rows holding each thumbnail with its close button; resetImage shows only as many rows as
	 * there are photos.
	 */
	RelativeLayout itemLayout1, itemLayout2, itemLayout3, itemLayout4,
			itemLayout5;
	/**
	 * Used only to work out the preview orientation in onResume.
	 */
	CameraController mCameraController = new CameraController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_camera);
		context = this;
		itemLayout1 = ((RelativeLayout) findViewById(R.id.itemLayout1));
		itemLayout2 = ((RelativeLayout) findViewById(R.id.itemLayout2));
		itemLayout3 = ((RelativeLayout) findViewById(R.id.itemLayout3));
		itemLayout4 = ((RelativeLayout) findViewById(R.id.itemLayout4));
		itemLayout5 = ((RelativeLayout) findViewById(R.id.itemLayout5));

		ivCompItem1 = ((ImageView) findViewById(R.id.ivCompItem1));
		ivCompItem2 = ((ImageView) findViewById(R.id.ivCompItem2));
		ivCompItem3 = ((ImageView) findViewById(R.id.ivCompItem3));
		ivCompItem4 = ((ImageView) findViewById(R.id.ivCompItem4));
		ivCompItem5 = ((ImageView) findViewById(R.id.ivCompItem5));
		
		img_close1 = ((ImageView) findViewById(R.id.img_close1));
		img_close2 = ((ImageView) findViewById(R.id.img_close2));
		img_close3 = ((ImageView) findViewById(R.id.img_close3));
		img_close4 = ((ImageView) findViewById(R.id.img_close4));
		img_close5 = ((ImageView) findViewById(R.id.img_close5));
		UploadButton = (TextView) findViewById(R.id.button_Upload);

		String state = Environment.getExternalStorageState();

		// Upload stays hidden until onResume or resetImage finds at least one photo.
		UploadButton.setVisibility(View.INVISIBLE);

		// Prefer external storage for the temporary file and fall back to the app's private files
		// directory when it is not mounted.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// External storage is available
			file = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
		} else {
			// Fall back to internal app storage
			file = new File(context.getFilesDir(), "temp.jpg");
		}

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf");
		typefaceBold = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica-Bold.otf");
		typefaceLight = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		typefaceSemibold = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		typefaceRegular = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");

		fotoButton = (ImageView) findViewById(R.id.imageView_foto);
		exitButton = (TextView) findViewById(R.id.button_exit);
		mTextViewBack = (TextView) findViewById(R.id.btn_back);
		UploadButton = (TextView) findViewById(R.id.button_Upload);
		image = (ImageView) findViewById(R.id.imageView_photo);

		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		textViewPhoto = (TextView) findViewById(R.id.textViewReferan);

		exitButton.setTypeface(typefaceSemibold);
		textViewPhoto.setTypeface(typefaceSemibold);
		UploadButton.setTypeface(typefaceSemibold);
		mTextViewBack.setTypeface(typeface);

		// The preview wraps the layout's SurfaceView and is added into the preview frame; keeping
		// the screen on stops the display sleeping while framing a shot.
		preview = new PreviewCamera(this,
				(SurfaceView) findViewById(R.id.KutCameraFragment));
		((FrameLayout) findViewById(R.id.preview)).addView(preview);
		preview.setKeepScreenOn(true);

		// Sharing starts the chooser first and then finishes this screen, so the user returns past
		// it after sharing.
		UploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share_bitMap_to_Apps();
				finish();

			}

		});

		// Three seconds after creation the exit button is enabled and the size of
		// AppData.mListImageString is logged.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.e("mIntRetakeCount  at First visible or not out thread  ", AppData.mListImageString.size() + "");
				exitButton.setEnabled(true);
			}
		}, 3000);
		
		// Removes index 0 from both lists, then resetImage redraws the rest so later photos shift
		// left; with three photos, the former index 1 moves into slot one. Only this handler hides
		// the strip, because it alone can be tapped with a single photo left. On an empty list,
		// remove throws and the catch makes the tap do nothing.
		img_close1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ivCompItem1.setImageDrawable(null);
					AppData.mListFeedbackImageBitmap.remove(0);
					AppData.mListFeedbackImageString.remove(0);
					if(AppData.mListFeedbackImageBitmap.size() == 0){
						imageLayout.setVisibility(View.GONE);
					}
					resetImage();
				} catch (Exception e) {
				}
			}
		});
		
		// Slots two to five are visible only when the list holds at least that many photos, so
		// removing from them always leaves one or more photos and the strip stays shown.
		img_close2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mListFeedbackImageBitmap.remove(1);
					AppData.mListFeedbackImageString.remove(1);
					resetImage();
				} catch (Exception e) {
				}
			}
		});
		
		img_close3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mListFeedbackImageBitmap.remove(2);
					AppData.mListFeedbackImageString.remove(2);
					resetImage();
				} catch (Exception e) {
				}
			}
		});
		
		img_close4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mListFeedbackImageBitmap.remove(3);
					AppData.mListFeedbackImageString.remove(3);
					resetImage();
				} catch (Exception e) {
				}
			}
		});
		
		img_close5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mListFeedbackImageBitmap.remove(4);
					AppData.mListFeedbackImageString.remove(4);
					resetImage();
				} catch (Exception e) {
				}
			}
		});
		
		
		// Tapping a thumbnail publishes that bitmap through AppData.mBitMapFeedbackImage and opens
		// PreviewFeedbackImageActivity; an empty slot makes get throw, and the catch ignores the
		// tap.
		ivCompItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(0);
					Intent i = new Intent(WritingCameraActivity.this, PreviewFeedbackImageActivity.class);
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		ivCompItem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(1);
					Intent i = new Intent(WritingCameraActivity.this, PreviewFeedbackImageActivity.class);
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		ivCompItem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(2);
					Intent i = new Intent(WritingCameraActivity.this, PreviewFeedbackImageActivity.class);
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		ivCompItem4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(3);
					Intent i = new Intent(WritingCameraActivity.this, PreviewFeedbackImageActivity.class);
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});
		ivCompItem5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(4);
					Intent i = new Intent(WritingCameraActivity.this, PreviewFeedbackImageActivity.class);
					startActivity(i);
				} catch (Exception e) {
				}
			}
		});

		// Only closes the screen; the camera is released by onPause and onDestroy.
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d("exitButton called ", "exitButton  exitButton");
				finish();
			}

		});

		// Shutter and upload are disabled first so a second tap cannot start another capture
		// before the callbacks or restoreCaptureControls re-enable them.
		fotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				UploadButton.setEnabled(false);
				fotoButton.setClickable(false);
				fotoButton.setEnabled(false);
				exitButton.setEnabled(true);

				// The five-photo cap is checked against the string list; with five entries the
				// alert is shown and the controls are handed back at once.
				if (AppData.mListFeedbackImageString.size() < 5) {
					try {
						// The progress view stays up until the JPEG callback hides it or a failure
						// path calls restoreCaptureControls.
						progressLayout.setVisibility(View.VISIBLE);
						takeFocusedPicture();
					} catch (Exception e) {
					}

				} else {
					MessageAlert.ShowAlertDialog(context, "Alert",
							typefaceRegular,
							"Cannot click more than Five Images", getResources().getString(R.string.ok));
					restoreCaptureControls();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The success flag is ignored, so a picture is taken whether or not focus locked; the raw slot
	 * is passed as null and only the JPEG callback receives data.
	 */
	Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			try {
				camera.takePicture(mShutterCallback, null, jpegCallback);
			} catch (Exception e) {
				restoreCaptureControls();
			}
		}
	};

	/**
	 * Does nothing itself; it is only passed to takePicture.
	 */
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	/**
	 * Builds the displayed and shared bitmap from the captured JPEG bytes.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] data, final Camera camera) {

			Calendar.getInstance();
			final File newpath = new File(file.getPath());

			if (!newpath.exists()) {
				newpath.mkdirs();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// BitmapFactory rounds the sample size down to a power of two, so 5 acts as 4: a
			// 4000x3000 JPEG decodes to 1000x750.
			options.inSampleSize = 5;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap image = null;
			// If the bytes cannot be decoded this yields null, and the getWidth call below throws
			// into the catch, which only prints the trace.
			image = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			try {
				// Rotate landscape captures to portrait
				if (image.getWidth() > image.getHeight()) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap scaledBitmap = Bitmap.createBitmap(image, 0, 0,
							image.getWidth(), image.getHeight(), matrix, true);
					image.recycle();
					image = scaledBitmap;
				}
				// Qualified because the local bitmap named image hides the ImageView field.
				WritingCameraActivity.this.image.setImageBitmap(image);
				// Stored in the shared AppData field before DiscardSaveImageActivity starts.
				AppData.mBitMapFeedbackImage = image;
				
				// Only clickability is restored here; setEnabled(true) is reapplied in onResume
				// when this screen returns.
				fotoButton.setClickable(true);
				// The camera stops its preview after takePicture, so it must be restarted to keep
				// the viewfinder live.
				camera.startPreview();
				progressLayout.setVisibility(View.GONE);

				if (file.exists()) {
					file.delete();
				}

				// When this activity comes back, onResume redraws the thumbnails from the lists.
				Intent i = new Intent(WritingCameraActivity.this,
						DiscardSaveImageActivity.class);
				startActivity(i);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Clears all five slots and then fills the first size slots from the bitmap list. Sizes 1 to 5
	 * each have a branch that shows exactly that many rows and close buttons; with 3 photos, rows
	 * one to three show indexes 0 to 2 and rows four and five are gone. Size 0 matches no branch
	 * and leaves row visibility unchanged, so callers hide imageLayout themselves.
	 */
	public void resetImage(){
		ivCompItem1.setImageDrawable(null);
		ivCompItem2.setImageDrawable(null);
		ivCompItem3.setImageDrawable(null);
		ivCompItem4.setImageDrawable(null);
		ivCompItem5.setImageDrawable(null);
		if(AppData.mListFeedbackImageBitmap.size() == 0){
			UploadButton.setVisibility(View.INVISIBLE);
		}else{
			UploadButton.setVisibility(View.VISIBLE);
		}
		// Re-enables the shutter for any size up to five; the five-photo limit itself is enforced
		// in the shutter handler.
		if(AppData.mListFeedbackImageBitmap.size() <= 5){
			fotoButton.setEnabled(true);
			fotoButton.setClickable(true);
		}
		Logger.e("setFragment Size       ", AppData.mListFeedbackImageBitmap.size()+"");
		if(AppData.mListFeedbackImageBitmap.size() == 1){
			itemLayout1.setVisibility(View.VISIBLE);
			itemLayout2.setVisibility(View.GONE);
			itemLayout3.setVisibility(View.GONE);
			itemLayout4.setVisibility(View.GONE);
			itemLayout5.setVisibility(View.GONE);
			ivCompItem1.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(0));
			img_close1.setVisibility(View.VISIBLE);
			img_close2.setVisibility(View.GONE);
			img_close3.setVisibility(View.GONE);
			img_close4.setVisibility(View.GONE);
			img_close5.setVisibility(View.GONE);
			
		}else if(AppData.mListFeedbackImageBitmap.size() == 2){
			ivCompItem1.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(0));
			ivCompItem2.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(1));
			itemLayout1.setVisibility(View.VISIBLE);
			itemLayout2.setVisibility(View.VISIBLE);
			itemLayout3.setVisibility(View.GONE);
			itemLayout4.setVisibility(View.GONE);
			itemLayout5.setVisibility(View.GONE);

			img_close1.setVisibility(View.VISIBLE);
			img_close2.setVisibility(View.VISIBLE);
			img_close3.setVisibility(View.GONE);
			img_close4.setVisibility(View.GONE);
			img_close5.setVisibility(View.GONE);
		}else if(AppData.mListFeedbackImageBitmap.size() == 3){
			ivCompItem1.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(0));
			ivCompItem2.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(1));
			ivCompItem3.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(2));
			itemLayout1.setVisibility(View.VISIBLE);
			itemLayout2.setVisibility(View.VISIBLE);
			itemLayout3.setVisibility(View.VISIBLE);
			itemLayout4.setVisibility(View.GONE);
			itemLayout5.setVisibility(View.GONE);

			img_close1.setVisibility(View.VISIBLE);
			img_close2.setVisibility(View.VISIBLE);
			img_close3.setVisibility(View.VISIBLE);
			img_close4.setVisibility(View.GONE);
			img_close5.setVisibility(View.GONE);
		}else if(AppData.mListFeedbackImageBitmap.size() == 4){
			ivCompItem1.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(0));
			ivCompItem2.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(1));
			ivCompItem3.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(2));
			ivCompItem4.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(3));
			itemLayout1.setVisibility(View.VISIBLE);
			itemLayout2.setVisibility(View.VISIBLE);
			itemLayout3.setVisibility(View.VISIBLE);
			itemLayout4.setVisibility(View.VISIBLE);
			itemLayout5.setVisibility(View.GONE);

			img_close1.setVisibility(View.VISIBLE);
			img_close2.setVisibility(View.VISIBLE);
			img_close3.setVisibility(View.VISIBLE);
			img_close4.setVisibility(View.VISIBLE);
			img_close5.setVisibility(View.GONE);
		}else if(AppData.mListFeedbackImageBitmap.size() == 5){
			ivCompItem1.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(0));
			ivCompItem2.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(1));
			ivCompItem3.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(2));
			ivCompItem4.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(3));
			ivCompItem5.setImageBitmap((Bitmap) AppData.mListFeedbackImageBitmap.get(4));
			itemLayout1.setVisibility(View.VISIBLE);
			itemLayout2.setVisibility(View.VISIBLE);
			itemLayout3.setVisibility(View.VISIBLE);
			itemLayout4.setVisibility(View.VISIBLE);
			itemLayout5.setVisibility(View.VISIBLE);

			img_close1.setVisibility(View.VISIBLE);
			img_close2.setVisibility(View.VISIBLE);
			img_close3.setVisibility(View.VISIBLE);
			img_close4.setVisibility(View.VISIBLE);
			img_close5.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Releases the camera so other apps can use it and nulls the field so onResume opens a fresh
	 * one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.d("Camera died", "onPause  camera");
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
		}

	}
	
	public void share_bitMap_to_Apps() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "IELTS Star");
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (int i = 0; i < AppData.mListFeedbackImageString.size(); i++) {
			imageUris.add(getImageUri(context, AppData.mListFeedbackImageBitmap.get(i)));
		}
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

		try {
			// A missing target raises ActivityNotFoundException, which is only printed.
			startActivityForResult(Intent.createChooser(sendIntent, "Share via....."), 0, null);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MediaStore.Images.Media.insertImage writes the bitmap into the shared image collection and
	 * returns its URI as a string, which is parsed for the share intent.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);

	}
	
	/**
	 * Hands the controls back after returning from the capture or preview screens, redraws
	 * thumbnails, and reopens the camera if onPause released it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
	fotoButton.setEnabled(true);
		UploadButton.setEnabled(true);

		if (AppData.mListFeedbackImageString.size() > 0) {
			imageLayout.setVisibility(View.VISIBLE);
			resetImage();
			UploadButton.setVisibility(View.VISIBLE);
		} else {
			imageLayout.setVisibility(View.GONE);
			UploadButton.setVisibility(View.INVISIBLE);
		}

		Logger.e("FeedbackImageSize  mListFeedbackImageString   =====  >      ",
				AppData.mListFeedbackImageString.size() + "");
		
		try {
			if (camera == null) {
				// Camera.open with no argument opens the first back-facing camera.
				camera = Camera.open();
				camera.startPreview();
				// On a camera error the instance is released and reopened, and the preview is
				// pointed at the new one so the viewfinder keeps working.
				camera.setErrorCallback(new Camera.ErrorCallback() {
					@Override
					public void onError(int error, Camera camera) {
						// Release and reopen the camera after a fatal error
						try {
							WritingCameraActivity.this.camera.release();
							WritingCameraActivity.this.camera = Camera.open();
							WritingCameraActivity.this.camera.startPreview();
							preview.setCamera(WritingCameraActivity.this.camera);
							Logger.d("Camera died", "error camera");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			if (camera != null) {
				// The display orientation for camera id 0 is worked out by the controller and
				// applied only on API level 14 and above.
				if (Build.VERSION.SDK_INT >= 14) {
					
					int displayOrientation = mCameraController.setCameraDisplayOrientation(context, 0, camera);
					 camera.setDisplayOrientation(displayOrientation);
					
				}
				// The preview is handed the camera on every resume because onPause released the
				// previous one.
				preview.setCamera(camera);
			}

		} catch (Exception e) {
			Logger.e(getString(R.string.app_name), "failed to open Camera due to: "+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the capture chain; if the camera is null because opening failed, the exception is
	 * caught and the controls are handed back.
	 */
	public void takeFocusedPicture() {
		try {
			camera.autoFocus(mAutoFocusCallback);
		} catch (Exception e) {
			restoreCaptureControls();
		}
	}

	/**
	 * Undoes what the shutter handler disabled and hides the progress view.
	 */
	private void restoreCaptureControls() {
		progressLayout.setVisibility(View.GONE);
		UploadButton.setEnabled(true);
		fotoButton.setClickable(true);
		fotoButton.setEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After onPause the camera is normally already null, and the resulting exception is
		// swallowed.
		try {
			camera.stopPreview();
			camera.release();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The empty body without a super call means the back key does not close this screen; exit and
	 * upload are the ways out.
	 */
	@Override
	public void onBackPressed() {
			}
}
