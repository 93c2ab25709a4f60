/*
 * Runs a full-screen capture screen for the back camera, from live preview to handing one still
 * photo on to the next screen. onResume opens the camera, sets its display orientation and passes
 * it to the PreviewCamera view, and onPause releases it again. A tap on the photo button runs
 * autofocus, then takePicture, and the JPEG arrives in jpegCallback. That callback saves the bytes
 * to a temporary file, reads the EXIF orientation back from it, and rotates a half-size decode to
 * match. It then stores the bitmap and its string form in the shared AppData fields, opens
 * SaveRetakeImageActivity and finishes.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.CameraController;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.SpeakingQuestions;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CustumCameraActivity extends Activity{

    Camera camera;
    PreviewCamera preview;
    Activity context;
    ImageView fotoButton;
     
    public static Button exitButton, UploadButton;
  
    
    Typeface typeface;
    TextView textViewPhoto,mTextViewBack;
    LinearLayout progressLayout;
    /**
     * Set true in onStart and false in onStop, so it is true only while this screen is started;
     * being static, it can be read without an instance.
     */
    public static boolean isActive;
    AppData appData;
    ImageView image;
    IResult mResultCallback=null;
    CameraController mCameraController=new CameraController();
    /**
     * Every capture writes to and reads back from this one fixed path, so each photo overwrites
     * the last, and jpegCallback deletes it after use.
     */
    File file =   new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custum_camera);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf");

		context = this;
		fotoButton = (ImageView) findViewById(R.id.imageView_foto);
		exitButton = (Button) findViewById(R.id.button_exit);
		mTextViewBack = (TextView) findViewById(R.id.btn_back);
		UploadButton = (Button) findViewById(R.id.button_Upload);
		image = (ImageView) findViewById(R.id.imageView_photo);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		textViewPhoto =(TextView) findViewById(R.id.textViewReferan);


		exitButton.setTypeface(typeface);
		textViewPhoto.setTypeface(typeface);
		UploadButton.setTypeface(typeface);
		mTextViewBack.setTypeface(typeface);


		// The preview view wraps the layout's SurfaceView and is added to the preview frame; it
		// gets no camera until onResume calls setCamera.
		preview = new PreviewCamera(this, (SurfaceView)findViewById(R.id.KutCameraFragment));
		((FrameLayout)findViewById(R.id.preview)).addView(preview);
		preview.setKeepScreenOn(true);

		UploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		getIntent().getExtras();
	

		// Re-enables the exit button three seconds after creation, whatever state the layout gave
		// it.
		new Handler().postDelayed(new Runnable() {
	          @Override
	          public void run() {
	        	  exitButton.setEnabled(true);
	          }
	  }, 3000);
	

			exitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Logger.d("exitButton called ", "exitButton  exitButton");
					finish();
				}
			});
		
				
			// All controls are disabled so no second capture or exit can start until jpegCallback
			// restores them. If takeFocusedPicture throws, the controls are restored at once.
			fotoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {    
					UploadButton.setEnabled(false);
					fotoButton.setClickable(false);
					fotoButton.setEnabled(false);
					exitButton.setEnabled(false);
					progressLayout.setVisibility(View.VISIBLE);
					try{
					takeFocusedPicture();
					}
					catch (Exception e) {
						Logger.e(getString(R.string.app_name), "failed to take picture due to: " + e.getMessage());
						UploadButton.setEnabled(true);
						fotoButton.setClickable(true);
						fotoButton.setEnabled(true);
						exitButton.setEnabled(true);
						progressLayout.setVisibility(View.GONE);
					}
				}
			});
			
		initVolleyCallback();
		
		
	}
	
	
	
    /**
     * Stops the preview before detaching it from the view and releasing the camera. Setting the
     * field to null is what lets onResume open the camera again.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	if (camera != null) {
    		camera.stopPreview();
    		preview.setCamera(null);
    		camera.release();
    		camera = null;
    	}
    	 Logger.d("Camera died", "onPause  camera");
    }

	@Override
	protected void onStart() {
		super.onStart();
		isActive = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
	}
	
	
	
    /**
     * Left empty so the back key does nothing; the screen closes only through the exit and upload
     * buttons, both of which call finish.
     */
    @Override
	public void onBackPressed() {
    	
	}
    
    /**
     * The camera is opened only when none is held. onPause releases it, so a resume opens a new
     * instance.
     */
    @Override
	protected void onResume() {
		super.onResume();
			fotoButton.setEnabled(true);
			UploadButton.setEnabled(true);
			// A capture cut off by the release in onPause never reaches jpegCallback, so its
			// locks are undone here.
			if (progressLayout.getVisibility() == View.VISIBLE) {
				fotoButton.setClickable(true);
				exitButton.setEnabled(true);
				progressLayout.setVisibility(View.GONE);
			}
		try{
			if(camera == null){
	            camera = Camera.open();
	            camera.startPreview();
	            // On a camera error, the dead instance is released and a new one is opened,
	            // oriented and attached to the preview.
	            camera.setErrorCallback(new Camera.ErrorCallback() {
	                
	                public void onError(int error, Camera camera) {
	                	//If the camera has died - restart it
	                    preview.setCamera(null);
	                    CustumCameraActivity.this.camera.release();
	                    CustumCameraActivity.this.camera = null;
	                    try {
	                        CustumCameraActivity.this.camera = Camera.open();
	                        // The callback registers itself on the new instance, so a later error
	                        // is handled the same way.
	                        CustumCameraActivity.this.camera.setErrorCallback(this);
	                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	                            CustumCameraActivity.this.camera.setDisplayOrientation(mCameraController.setCameraDisplayOrientation(context,
	                                    Camera.CameraInfo.CAMERA_FACING_BACK, CustumCameraActivity.this.camera));
	                        }
	                        preview.setCamera(CustumCameraActivity.this.camera);
	                        CustumCameraActivity.this.camera.startPreview();
	                    } catch (Exception e) {
	                        Logger.e(getString(R.string.app_name), "failed to reopen Camera due to: " + e.getMessage());
	                    }
	                	Logger.d("Camera died", "error camera");
	                }
	            });
	        }

	    // Display orientation comes from CameraController for the back-facing camera and is set
	    // before the preview is given the camera.
	    if(camera != null){
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            int cameraOrientation = mCameraController.setCameraDisplayOrientation(context,
	                    Camera.CameraInfo.CAMERA_FACING_BACK, camera);
	            camera.setDisplayOrientation(cameraOrientation);
	        }
	        preview.setCamera(camera);
	    }
	} catch (Exception e) {
	    Logger.e(getString(R.string.app_name), "failed to open Camera due to: " + e.getMessage());
	    e.printStackTrace();
	    }
	}
	
	/**
	 * Walks the list of running services and returns true at the first one whose class name equals
	 * serviceClass's name, or false if none match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


	Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {

	    // The success flag is not checked, so a picture is taken even when focusing fails. Only
	    // the JPEG callback is supplied; the raw slot is null.
	    public void onAutoFocus(boolean success, Camera camera) {
	    	camera.takePicture(mShutterCallback, null,jpegCallback);
	    }
	};


	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
	    
	    @Override public void onShutter() {
	    }
	};



	Camera.PictureCallback rawCallback = new Camera.PictureCallback(){
	    
		@Override public void onPictureTaken(byte[] data, Camera camera) {
    }
	}; 



	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

	    // Runs once per capture, after autofocus. Its steps are ordered: the file must be written
	    // before ExifInterface can read orientation from it, and the file is deleted only after
	    // that.
	    public void onPictureTaken(byte[] data, Camera camera) {
	    	 Calendar.getInstance();
		     File fileCamera =  new File(file.getPath());
	        // Creates the parent directory if it is missing, so the FileOutputStream below can
	        // open the file.
	        if (!fileCamera.getParentFile().exists()) {
	            fileCamera.getParentFile().mkdirs();
	        }
	        try {
	            // A failed write is only logged; the bitmap is still decoded from the in-memory
	            // bytes, but the EXIF read that follows then has no file to use.
	            FileOutputStream fos = new FileOutputStream(fileCamera);
	            fos.write(data);
	            fos.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        BitmapFactory.Options options=new BitmapFactory.Options();
            // A sample size of 2 halves both dimensions, so a 3264x2448 JPEG decodes to 1632x1224,
            // a quarter of the pixels.
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // If ExifInterface cannot be built, ei stays null and the getAttribute call in the
            // next try throws. A missing orientation tag also throws, at equalsIgnoreCase. Both
            // are caught there, and the bitmap is kept unrotated.
            ExifInterface ei = null;
            try {
                 ei = new ExifInterface(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try{
    	    	Logger.d("EXIF value", ei.getAttribute(ei.TAG_ORIENTATION));
    	        // Orientation values 6 and 0 get a 90-degree turn, 8 gets 270 and 3 gets 180. Any
    	        // other value leaves the bitmap unrotated.
    	        if(ei.getAttribute(ei.TAG_ORIENTATION).equalsIgnoreCase("6")){
    	            bitmap = rotate(bitmap, 90);
    	        }else if(ei.getAttribute(ei.TAG_ORIENTATION).equalsIgnoreCase("8")){
    	            bitmap = rotate(bitmap, 270);
    	        }else if(ei.getAttribute(ei.TAG_ORIENTATION).equalsIgnoreCase("3")){
    	            bitmap = rotate(bitmap, 180);
    	        }else if(ei.getAttribute(ei.TAG_ORIENTATION).equalsIgnoreCase("0")){
    	            bitmap = rotate(bitmap, 90);
    	        }
            }catch(Exception e){
            	e.printStackTrace();
            }
            
           // The image view is updated and all controls are unlocked again. The preview is
           // restarted because the camera stops it after taking a picture.
           image.setImageBitmap(bitmap); 
           String ImageStr=mCameraController.getStringImage(bitmap);
           UploadButton.setEnabled(true);
           fotoButton.setClickable(true);
           fotoButton.setEnabled(true);
           exitButton.setEnabled(true);
           camera.startPreview();
           progressLayout.setVisibility(View.GONE);
           
           // The string and the bitmap are appended together, so the two lists stay the same
           // length and each index pairs a string with its bitmap.
           appData.mBitMapImage=bitmap;  
           appData.mListImageString.add(ImageStr);
           appData.mListImageStringBitmap.add(bitmap);
           
           if(file.exists()){
               file.delete();
           }
           
		   Intent intent=new Intent(CustumCameraActivity.this,SaveRetakeImageActivity.class); 
		   startActivity(intent);
		   // Finishing leads to onPause, which releases the camera before the next screen takes
		   // over.
		   finish();
		   
           
           
	    }
	};



	/**
	 * camera is null if onResume failed to open one; the resulting exception reaches the photo
	 * button's catch, which unlocks the controls.
	 */
	public void takeFocusedPicture()
	{
	    camera.autoFocus(mAutoFocusCallback);
	}
	
	
	
	/**
	 * Turns the whole bitmap by the given degrees into a new bitmap, with filtering off. Quarter
	 * turns swap the sides, so 1632x1224 turned by 90 becomes 1224x1632.
	 */
	public static Bitmap rotate(Bitmap bitmap, float degree) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(degree);
	    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 
	                               bitmap.getHeight(), matrix, false);
	}
    
    /**
     * Releases any camera still held; after onPause the field is already null and this is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.camera != null) {
        this.camera.stopPreview();
        this.camera.release();
        }
    }

	/**
	 * Builds the result handler for network requests, parsing the server's JSON on both success
	 * and error.
	 */
	void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requester);
                Logger.d("Volly", "Volley JSON post" + response);
                
                try {
                	// On success, the returned userActivityID and an increased questionCounter go
                	// into SpeakingQuestions' static fields, the message is toasted and the screen
                	// finishes. On failure, only the message is shown.
                	Boolean reqStatus =	response.getBoolean("success");
                	if(reqStatus)
                    {
                		SpeakingQuestions.UserActivityID=response.getInt("userActivityID");
                		SpeakingQuestions.questionCounter++;
                		String message=response.getString("message");
                		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                		finish();
                    }
                    else
                    {
                        String message=response.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);
                // A response that carries a body is decoded as UTF-8 and its JSON "message" is
                // shown in an alert; no response at all means a connection problem, reported by a
                // toast.
                if(error.networkResponse != null) {

                    String body=null;
                    if(error.networkResponse.data!=null) {
                        try {
                            body = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
        	            //parse the response body and show its message
        	        	JSONObject obj = new JSONObject(body);
        	        	String errorMessage=obj.getString("message");
                        MessageAlert.ShowAlertDialog(CustumCameraActivity.this, "Alert", typeface, errorMessage, "OK");
        	        } catch (JSONException e) {
        	        	e.printStackTrace();
        	        }

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
	}

}
