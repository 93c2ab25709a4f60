/*
 * Runs a camera screen for collecting up to five feedback photos, whose bitmaps and strings are
 * kept in the static lists AppData.mListFeedbackImageBitmap and AppData.mListFeedbackImageString.
 * onResume opens the camera, binds it to the PreviewCamera view and redraws the five thumbnail
 * slots from those lists, and onPause releases it. Tapping the capture button runs autoFocus, then
 * takePicture, then jpegCallback, which decodes the photo, turns it upright, stores it in
 * AppData.mBitMapFeedbackImage and opens DiscardSaveImageActivity. Each close icon removes one
 * index from both lists, and each thumbnail passes its bitmap through AppData.mBitMapFeedbackImage
 * to PreviewFeedbackImageActivity.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.pelmelix.Gets.Util.SingleOptionAlertWithoutTitle;

import java.io.File;
import java.util.Calendar;

public class FeedbackCameraActivity extends Activity {
    public TextView exitButton;
    ImageView fotoButton;
    public TextView UploadButton;
    /**
     * Wraps the SurfaceView from the layout; setCamera must be called with each newly opened
     * Camera so the preview draws from it.
     */
    PreviewCamera preview;
    /**
     * Held only between onResume and onPause; null means no camera is held, and onResume opens one
     * only in that case.
     */
    Camera camera;
    TextView mTextViewBack;
    ImageView image;
    LinearLayout progressLayout;
    /**
     * Path named temp.jpg, chosen in onCreate; jpegCallback deletes it after a capture if it
     * exists.
     */
    File file;
    Activity context;
    LinearLayout imageLayout;
    Typeface typeface, typefaceBold, typefaceLight, typefaceSemibold, typefaceRegular;
    TextView textViewPhoto;
    /**
     * Supplies the display rotation that onResume applies to the camera.
     */
    CameraController mCameraController = new CameraController();

    /**
     * Slot n of these three groups shows index n-1 of the shared AppData lists; resetImage keeps
     * their visibility in step with the list size.
     */
    RelativeLayout itemLayout1, itemLayout2, itemLayout3, itemLayout4, itemLayout5;
    ImageView ivCompItem1, ivCompItem2, ivCompItem3, ivCompItem4, ivCompItem5;
    ImageView img_close1, img_close2, img_close3, img_close4, img_close5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_camera);

        // Kept for the inner listeners and callbacks, which pass the Activity to the alert helper
        // and to the orientation calculation.
        context = this;


        itemLayout1 = (RelativeLayout) findViewById(R.id.itemLayout1);
        itemLayout2 = (RelativeLayout) findViewById(R.id.itemLayout2);
        itemLayout3 = (RelativeLayout) findViewById(R.id.itemLayout3);
        itemLayout4 = (RelativeLayout) findViewById(R.id.itemLayout4);
        itemLayout5 = (RelativeLayout) findViewById(R.id.itemLayout5);

        ivCompItem1 = (ImageView) findViewById(R.id.ivCompItem1);
        ivCompItem2 = (ImageView) findViewById(R.id.ivCompItem2);
        ivCompItem3 = (ImageView) findViewById(R.id.ivCompItem3);
        ivCompItem4 = (ImageView) findViewById(R.id.ivCompItem4);
        ivCompItem5 = (ImageView) findViewById(R.id.ivCompItem5);

        img_close1 = (ImageView) findViewById(R.id.img_close1);
        img_close2 = (ImageView) findViewById(R.id.img_close2);
        img_close3 = (ImageView) findViewById(R.id.img_close3);
        img_close4 = (ImageView) findViewById(R.id.img_close4);
        img_close5 = (ImageView) findViewById(R.id.img_close5);


        // Uses the external storage root when it is mounted with read and write access, else the
        // app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory(),
                    "temp.jpg");

        } else {
            file = new File(context.getFilesDir(), "temp.jpg");
        }

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Helvetica-Bold.otf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");


        fotoButton = (ImageView) findViewById(R.id.imageView_foto);

        exitButton = (TextView) findViewById(R.id.button_exit);
        mTextViewBack = (TextView) findViewById(R.id.btn_back);
        UploadButton = (TextView) findViewById(R.id.button_Upload);
        image = (ImageView) findViewById(R.id.imageView_photo);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);

        textViewPhoto = (TextView) findViewById(R.id.textViewReferan);
        textViewPhoto.setText("Camera");

        exitButton.setTypeface(typefaceSemibold);
        textViewPhoto.setTypeface(typefaceSemibold);
        UploadButton.setTypeface(typefaceSemibold);
        mTextViewBack.setTypeface(typeface);


        // The Upload button starts hidden; its handler below only finishes this screen.
        UploadButton.setVisibility(View.INVISIBLE);
        // The PreviewCamera is built around the layout's SurfaceView and added to the R.id.preview
        // frame; keeping the screen on stops the display sleeping while the preview runs.
        preview = new PreviewCamera(this, (SurfaceView) findViewById(R.id.KutCameraFragment));

        ((FrameLayout) findViewById(R.id.preview)).addView(preview);
        preview.setKeepScreenOn(true);

        UploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();


            }
        });

        // The Handler is created on the main thread, so the runnable runs there 3000 ms later and
        // may touch exitButton directly.
        new Handler().postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method

            @Override
            public void run() {
                exitButton.setEnabled(true);

            }
        }, 3 * 1000); // wait for 3 seconds

        // Removing index 0 from both lists keeps them aligned; later items shift down one place,
        // so resetImage must redraw every slot from the list. Example: [A, B, C] becomes [B, C],
        // and slot 1 then shows B. On an empty list remove throws and the catch ignores the tap.
        img_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ivCompItem1.setImageDrawable(null);
                    AppData.mListFeedbackImageBitmap.remove(0);
                    AppData.mListFeedbackImageString.remove(0);
                    // Only this handler works on a one-item list, so it is the only one that can
                    // empty the list and hide the strip.
                    if (AppData.mListFeedbackImageBitmap.size() == 0) {
                        imageLayout.setVisibility(View.GONE);
                    }
                    resetImage();
                } catch (Exception e) {

                }
            }
        });

        // Removing index 1 needs at least two entries, so one always remains and the strip stays
        // visible; a shorter list makes remove throw and the tap is ignored. The same holds for
        // the next three slots.
        img_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
                try {
                    AppData.mListFeedbackImageBitmap.remove(4);
                    AppData.mListFeedbackImageString.remove(4);
                    resetImage();
                } catch (Exception e) {

                }
            }
        });
        // The bitmap is handed over through the static AppData field, not the Intent. An empty
        // slot makes get throw before startActivity, so nothing opens.
        ivCompItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(0);
                    Intent intent = new Intent(FeedbackCameraActivity.this, PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        ivCompItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(1);
                    Intent intent = new Intent(FeedbackCameraActivity.this, PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        ivCompItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(2);
                    Intent intent = new Intent(FeedbackCameraActivity.this, PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        ivCompItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(3);
                    Intent intent = new Intent(FeedbackCameraActivity.this, PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        ivCompItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(4);
                    Intent intent = new Intent(FeedbackCameraActivity.this, PreviewFeedbackImageActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });


        // Exit and Upload are the only ways out, since onBackPressed is empty.
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.d("exitButton called ", "exitButton  exitButton");
                finish();
            }
        });


        // Disabling the capture and upload buttons blocks a second tap while the focus-and-shoot
        // chain runs. restoreCaptureControls undoes this on failure; after a successful shot
        // onResume re-enables them when this screen returns.
        fotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UploadButton.setEnabled(false);
                fotoButton.setClickable(false);
                fotoButton.setEnabled(false);
                exitButton.setEnabled(true);

                // The limit counts the String list, while resetImage reads the Bitmap list; the
                // close handlers keep the two the same length. Example: with five strings stored,
                // the alert shows and no capture starts.
                if (AppData.mListFeedbackImageString.size() < 5) {
                    // Locks the thumbnail and close icons so the lists cannot change while a
                    // capture is in progress.
                    EnableDisable(false);
                    try {
                        progressLayout.setVisibility(View.VISIBLE);
                        takeFocusedPicture();

                    } catch (Exception e) {
                    }
                } else {
                    SingleOptionAlertWithoutTitle.ShowAlertDialog(context, "Alert", typefaceRegular, typefaceSemibold,
                            "Cannot click more than Five Pictures", "OK");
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
     * true enables all ten thumbnail and close views, false disables them; visibility and images
     * are left alone.
     */
    public void EnableDisable(boolean enable_dis) {
        if (enable_dis == true) {
            img_close1.setEnabled(true);
            img_close2.setEnabled(true);
            img_close3.setEnabled(true);
            img_close4.setEnabled(true);
            img_close5.setEnabled(true);
            ivCompItem1.setEnabled(true);
            ivCompItem2.setEnabled(true);
            ivCompItem3.setEnabled(true);
            ivCompItem4.setEnabled(true);
            ivCompItem5.setEnabled(true);
        } else {
            img_close1.setEnabled(false);
            img_close2.setEnabled(false);
            img_close3.setEnabled(false);
            img_close4.setEnabled(false);
            img_close5.setEnabled(false);
            ivCompItem1.setEnabled(false);
            ivCompItem2.setEnabled(false);
            ivCompItem3.setEnabled(false);
            ivCompItem4.setEnabled(false);
            ivCompItem5.setEnabled(false);
        }
    }

    /**
     * Releasing here frees the camera for other apps, and setting it to null makes onResume open a
     * fresh one. The catch hides a failure from stopPreview or release.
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

    /**
     * Clears all five thumbnails, then for a Bitmap list of size n from 1 to 5 shows slots 1..n
     * with items 0..n-1 and hides the rest. Example: size 3 shows slots 1-3 with items 0-2 and
     * hides slots 4 and 5. For size 0 or over 5 no branch runs, so the images stay cleared and the
     * layouts keep their earlier visibility.
     */
    public void resetImage() {
        ivCompItem1.setImageDrawable(null);
        ivCompItem2.setImageDrawable(null);
        ivCompItem3.setImageDrawable(null);
        ivCompItem4.setImageDrawable(null);
        ivCompItem5.setImageDrawable(null);
        // This re-enables capture even at five items; the five-photo limit is checked in the
        // capture handler instead.
        if (AppData.mListFeedbackImageBitmap.size() <= 5) {
            fotoButton.setEnabled(true);
            fotoButton.setClickable(true);
        }
        Logger.e("setFragment Size       ", "" + AppData.mListFeedbackImageBitmap.size());
        if (AppData.mListFeedbackImageBitmap.size() == 1) {

            itemLayout1.setVisibility(View.VISIBLE);
            itemLayout2.setVisibility(View.GONE);
            itemLayout3.setVisibility(View.GONE);
            itemLayout4.setVisibility(View.GONE);
            itemLayout5.setVisibility(View.GONE);
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));

            img_close1.setVisibility(View.VISIBLE);
            img_close2.setVisibility(View.GONE);
            img_close3.setVisibility(View.GONE);
            img_close4.setVisibility(View.GONE);
            img_close5.setVisibility(View.GONE);

        } else if (AppData.mListFeedbackImageBitmap.size() == 2) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));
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

        } else if (AppData.mListFeedbackImageBitmap.size() == 3) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));
            ivCompItem3.setImageBitmap(AppData.mListFeedbackImageBitmap.get(2));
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

        } else if (AppData.mListFeedbackImageBitmap.size() == 4) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));
            ivCompItem3.setImageBitmap(AppData.mListFeedbackImageBitmap.get(2));
            ivCompItem4.setImageBitmap(AppData.mListFeedbackImageBitmap.get(3));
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


        } else if (AppData.mListFeedbackImageBitmap.size() == 5) {
            ivCompItem1.setImageBitmap(AppData.mListFeedbackImageBitmap.get(0));
            ivCompItem2.setImageBitmap(AppData.mListFeedbackImageBitmap.get(1));
            ivCompItem3.setImageBitmap(AppData.mListFeedbackImageBitmap.get(2));
            ivCompItem4.setImageBitmap(AppData.mListFeedbackImageBitmap.get(3));
            ivCompItem5.setImageBitmap(AppData.mListFeedbackImageBitmap.get(4));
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

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the controls that the capture handler disabled before this screen was left
        // for DiscardSaveImageActivity.
        fotoButton.setEnabled(true);
        UploadButton.setEnabled(true);

        EnableDisable(true);
        // The strip is redrawn from the shared lists on every resume, so changes made to them
        // while another screen was on top show here.
        if (AppData.mListFeedbackImageString.size() > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            resetImage();
        } else {
            imageLayout.setVisibility(View.GONE);

        }

        Logger.e("FeedbackImageSize  mListFeedbackImageString   =====  >      ", "" + AppData.mListFeedbackImageString.size());
        try {
            // Camera.open() with no argument opens the first back-facing camera and throws if it
            // is in use; if it returns null, startPreview throws into the catch below.
            if (camera == null) {
                camera = Camera.open();
                camera.startPreview();
                // On a camera error the handler releases the dead camera, opens a new one, rebinds
                // the preview, restarts it and registers itself again so a later error is also
                // handled.
                camera.setErrorCallback(new Camera.ErrorCallback() {

                    // If the mediaserver dies then Android should call the onError method of any active Camera object. Restart the camera
                    @Override
                    public void onError(int error, Camera camera) {
                        try {
                            FeedbackCameraActivity.this.camera.release();
                            FeedbackCameraActivity.this.camera = Camera.open();
                            preview.setCamera(FeedbackCameraActivity.this.camera);
                            FeedbackCameraActivity.this.camera.startPreview();
                            FeedbackCameraActivity.this.camera.setErrorCallback(this);
                            Logger.d("Camera died", "error camera");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            if (camera != null) {
                // The degree value from CameraController is applied so the preview matches the
                // screen rotation; the call is made only on SDK 14 and above.
                if (Build.VERSION.SDK_INT >= 14) {
                int displayDegree = mCameraController.setCameraDisplayOrientation(context, 0, camera);
                    camera.setDisplayOrientation(displayDegree);

                }
                // Rebinding on every resume gives the preview the camera held now.
                preview.setCamera(camera);
            }

        } catch (Exception e) {
            // After a failure camera may stay null; a later capture tap then throws inside
            // takeFocusedPicture, which restores the controls.
            Logger.e(getString(R.string.app_name),
                    "failed to open Camera due to: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Take focused picture.

    public void takeFocusedPicture() {
        try {
            // Capture is a chain: autoFocus here, takePicture in the focus callback, then
            // jpegCallback. If camera is null or autoFocus fails, the controls are restored.
            camera.autoFocus(mAutoFocusCallback);
        } catch (Exception e) {
            // Any failure to start autofocus, such as a null camera or a stopped preview, lands
            // here.
            restoreCaptureControls();
        }
    }

    /**
     * Reverses what the capture click handler disabled and hides the progress view, so the user
     * can try again.
     */
    private void restoreCaptureControls() {
        progressLayout.setVisibility(View.GONE);
        fotoButton.setEnabled(true);
        fotoButton.setClickable(true);
        UploadButton.setEnabled(true);
        EnableDisable(true);
    }

    // Triggered after auto focus.

    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The picture is taken whether focus succeeded or not, since success is not checked;
            // the raw slot is null, so only the shutter and JPEG callbacks run.
            try {
                camera.takePicture(mShutterCallback, null, jpegCallback);
            } catch (Exception e) {
                restoreCaptureControls();
            }
        }
    };

    /**
     * Empty; it is passed to takePicture only to fill the shutter slot.
     */
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {


        }
    };

    // This process the actual image taken

    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        // Runs on the main thread, because the camera was opened there, so it can update views
        // directly.
        public void onPictureTaken(byte[] data, Camera camera) {

            Calendar c = Calendar.getInstance();
            File path = new File(file.getPath());

            if (!path.exists()) {
                path.mkdirs();
            }
            Bitmap bmp1;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 2 decodes at half width and height, a quarter of the pixels, as
            // CustumCameraActivity does, so the decode and its rotated copy fit in memory.
            // inPurgeable and inInputShareable are ignored from Android 5.0 (API 21).
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // If the bytes cannot be decoded this returns null; the first getWidth call below then
            // throws into the catch, and no screen is opened.
            bmp1 = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            try {
                // Any frame wider than tall is turned 90 degrees clockwise, so 2000x1500 becomes
                // 1500x2000. Portrait frames pass through unchanged.
                if (bmp1.getWidth() > bmp1.getHeight()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    Bitmap bmp = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(),
                            bmp1.getHeight(), matrix, true);
                    // The landscape original is recycled once the rotated copy exists;
                    // createBitmap with a 90 degree rotation builds a new bitmap, so the copy
                    // stays valid.
                    bmp1.recycle();
                    bmp1 = bmp;
                }

                image.setImageBitmap(bmp1);




                // The photo leaves this screen only through this static field; the Intent below
                // carries no extras.
                AppData.mBitMapFeedbackImage = bmp1;


                // Only clickable is restored here; fotoButton stays disabled until onResume runs
                // when this screen returns.
                fotoButton.setClickable(true);

                // takePicture stops the preview, so it must be restarted for the viewfinder to run
                // again.
                camera.startPreview();
                progressLayout.setVisibility(View.GONE);

                if (file.exists()) {
                    file.delete();
                }

                // The shot is not added to the shared lists here; the strip changes only if the
                // lists have changed by the time onResume redraws it.
                Intent intent = new Intent(FeedbackCameraActivity.this, DiscardSaveImageActivity.class);
                startActivity(intent);


            } catch (Exception e) {
                e.printStackTrace();

            }


        }
    };

    /**
     * After onPause camera is normally null, so these calls throw and the catch ignores it; they
     * act only if the camera is still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
        }

    }

    /**
     * The back key does nothing here; the screen closes only through the exit or Upload handlers.
     */
    @Override
    public void onBackPressed() {

    }

}
