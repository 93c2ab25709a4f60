/*
 * Runs a timed writing exercise: the user starts an activity, answers one question at a time in a
 * text field capped at a word count from the server, and may attach up to five photos from the
 * camera or gallery. On creation it asks the server whether the user's activity exists and shows
 * the returned introduction. Tapping the start button creates a user activity, and the returned ID
 * drives the loading of questions. Every network reply goes to the one callback built in
 * initVolleyCallback, which branches on the request-type tag given to UploadDocumentTest. Next and
 * Previous post the answer, the elapsed seconds and the Base64 images, and the reply carries the
 * question to show next; attached images live in two index-aligned static lists in AppData that
 * resetImage redraws.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.MenuHidingEditText;
import com.pelmelix.Gets.Util.Utilities;
import com.pelmelix.Gets.crop.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WritingTestActivity extends Activity {
    Context mContext;
    /**
     * Starts as the activityID extra from the intent and is overwritten by the activityID of each
     * loaded question; it is sent with both the create and the save requests.
     */
    String activityID;
    String activityName;
    String activityTime;
    LinearLayout backLayout, letsGoLayout, header, layoutSubQuestion,
            previusLayout, nextLayout, imageLayout, answerLayoutoption;
    RelativeLayout itemLayout1, itemLayout2, itemLayout3,
            itemLayout4, itemLayout5;
    TextView tvActivityLable, tvShareImages, tvCount, textViewLetsGo,
            textViewHeading, textViewContent, textviewCounter,
            textViewquestionNo, textViewParentQuestion, textViewquestion,
            textViewNext, textViewprevious, textViewquestionInbox,
            textViewquestionAfterInbox, tv_uploadWriting;
    SharedPreferences sharedPreferences;
    String loginToken;
    Typeface typefaceOSansLight, typefaceOSansRegular,
            typefaceOSansSemibold, typefaceOSansBold;
    Typeface typeface;
    ImageView imageViewQuestion, ivCompItem1, ivCompItem2, ivCompItem3,
            ivCompItem4, ivCompItem5, img_close1, img_close2, img_close3,
            img_close4, img_close5, close_profile;
    /**
     * The answer field; onCreate blocks its selection action mode and long press, so the copy and
     * paste menu cannot be opened on it.
     */
    MenuHidingEditText editTextWriting;
    /**
     * One callback shared by every UploadDocumentTest request in this class; it must exist before
     * any request is sent, which is why onCreate builds it before getIsUserExist.
     */
    IResult mResultCallback;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int SELECT_FILE = 200;

    /**
     * userActivityID comes from the reply to the start request; questionID and questionTypeID come
     * from each loaded question; audiofile stays an empty string and is sent as AnswerFile.
     */
    String message, question, imageUrl, userActivityID, questionID,
            questionTypeID, audiofile = "", totalQues;
    /**
     * Holds the FileProvider URI handed to the camera, and is replaced by the file URI of
     * mFileTemp after a gallery pick.
     */
    Uri uri;
    /**
     * At most one timer runs at a time, because startTimer cancels the previous one before
     * scheduling a new one.
     */
    Timer timer;
    ScrollView scroolView;

    /**
     * The word limit of the current question; it stays 0 until the first question reply sets it.
     */
    static int MAX_COUNT;
    /**
     * Non-null only while setCharLimit's length cap is active; removeFilter uses it as the flag
     * that a cap exists.
     */
    private InputFilter filter;
    /**
     * The file a gallery pick is copied into; both the upload click and openDialog set it to
     * temp.jpg, on external storage when mounted and in the app's files directory otherwise.
     */
    private File mFileTemp;
    /**
     * Becomes true once the server accepts the start request; from then on the back link asks for
     * confirmation instead of finishing at once.
     */
    private boolean start;

    /**
     * Wires the screen in a fixed order: extras and login token, fonts, view lookups, listeners,
     * and finally the IsUserActivityExist request, which needs mResultCallback to exist first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_exercise);
        mContext = WritingTestActivity.this;
        // Images left in the shared static lists by an earlier screen would otherwise show up in
        // this exercise's strip and be uploaded with its first answer.
        AppData.mListFeedbackImageString.clear();
        AppData.mListFeedbackImageBitmap.clear();
        // Callers must supply the activityID and activityName extras; getExtras returns null when
        // the intent has none, and the next line would then throw.
        Bundle extraBundle = getIntent().getExtras();
        activityID = extraBundle.getString("activityID");
        activityName = extraBundle.getString("activityName");
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs",
                Context.MODE_PRIVATE);
        // Null when no token is stored; the value is passed unchanged to every request below.
        loginToken = sharedPreferences.getString("login_token", null);

        // The four fonts are loaded once here and reused for every label and dialog in the class.
        typefaceOSansLight = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Bold.ttf");


        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        editTextWriting = (MenuHidingEditText) findViewById(R.id.editTextWriting);
        tvActivityLable = (TextView) findViewById(R.id.tvActivityLable);
        tvShareImages = (TextView) findViewById(R.id.tvShareImages);
        textViewLetsGo = (TextView) findViewById(R.id.textViewLetsGo);
        textViewHeading = (TextView) findViewById(R.id.textViewHeading);
        textViewContent = (TextView) findViewById(R.id.textViewContent);
        tvCount = (TextView) findViewById(R.id.tvCount);
        textviewCounter = (TextView) findViewById(R.id.textviewCounter);
        textViewquestionNo = (TextView) findViewById(R.id.textViewquestionNo);
        textViewParentQuestion = (TextView) findViewById(R.id.textViewParentQuestion);
        textViewquestion = (TextView) findViewById(R.id.textViewquestion);
        textViewNext = (TextView) findViewById(R.id.textViewNext);
        textViewprevious = (TextView) findViewById(R.id.textViewprevious);
        textViewquestionInbox = (TextView) findViewById(R.id.textViewquestionInbox);
        textViewquestionAfterInbox = (TextView) findViewById(R.id.textViewquestionAfterInbox);
        imageViewQuestion = (ImageView) findViewById(R.id.imageViewQuestion);
        close_profile = (ImageView) findViewById(R.id.close_profile);
        letsGoLayout = (LinearLayout) findViewById(R.id.letsGoLayout);
        header = (LinearLayout) findViewById(R.id.header);
        layoutSubQuestion = (LinearLayout) findViewById(R.id.layoutSubQuestion);
        answerLayoutoption = (LinearLayout) findViewById(R.id.answerLayoutoption);

        previusLayout = (LinearLayout) findViewById(R.id.previusLayout);
        nextLayout = (LinearLayout) findViewById(R.id.nextLayout);
        textViewHeading.setText("Writing");
        textViewprevious.setTypeface(typefaceOSansRegular);
        textViewNext.setTypeface(typefaceOSansRegular);
        // The heading depends on the activity code kept in AppData: "5" gives AC Writing and "6"
        // gives GT Writing.
        if (AppData.activityCode.equalsIgnoreCase("5")) {
            tvActivityLable.setText("AC Writing");

        } else if (AppData.activityCode.equalsIgnoreCase("6")) {
            tvActivityLable.setText("GT Writing");

        } else if (AppData.activityCode.equalsIgnoreCase("6")) {
            tvActivityLable.setText("Speaking");
        }
        tv_uploadWriting = (TextView) findViewById(R.id.tv_uploadWriting);
        tv_uploadWriting.setTypeface(typefaceOSansRegular);
        // Built before any listener can fire, because the start, question and save requests all
        // report back through mResultCallback.
        initVolleyCallback();
        scroolView = (ScrollView) findViewById(R.id.scroolView);
        scroolView.smoothScrollTo(0, scroolView.getTop());
        textViewLetsGo.setTypeface(typefaceOSansRegular);
        textViewContent.setTypeface(typefaceOSansRegular);
        textViewHeading.setTypeface(typefaceOSansRegular);
        textViewquestion.setTypeface(typefaceOSansRegular);
        tvActivityLable.setTypeface(typefaceOSansSemibold);
        textViewquestionInbox.setTypeface(typefaceOSansRegular);
        textViewquestionAfterInbox.setTypeface(typefaceOSansRegular);
        textviewCounter.setTypeface(typefaceOSansRegular);

        textViewquestion.setTextColor(Color.parseColor("#383838"));

        // The screen opens on the introduction panel with the start button; the question area
        // stays hidden until that button is tapped.
        letsGoLayout.setVisibility(View.VISIBLE);
        scroolView.setVisibility(View.GONE);

        letsGoLayout = (LinearLayout) findViewById(R.id.letsGoLayout);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);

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

        // Sharing uses whatever text and images are present at the moment of the tap.
        tvShareImages.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ShareImagesThroughMail();

            }
        });

        // Each close button removes the image at its own fixed index from both lists, keeping each
        // Base64 string beside its bitmap; resetImage then redraws, so later images shift left.
        // With three images, closing the second one leaves [first, third] in slots one and two.
        // Any exception, such as an index that no longer exists, is swallowed.
        img_close1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    ivCompItem1.setImageDrawable(null);
                    AppData.mListFeedbackImageBitmap.remove(0);
                    AppData.mListFeedbackImageString.remove(0);

                    // Hides the strip as soon as the last image is removed; resetImage repeats the
                    // same check.
                    if (AppData.mListFeedbackImageBitmap.size() == 0) {
                        imageLayout.setVisibility(View.GONE);
                    }
                    resetImage();
                } catch (Exception e) {
                }
            }
        });

        img_close2.setOnClickListener(new OnClickListener() {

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

        img_close3.setOnClickListener(new OnClickListener() {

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

        img_close4.setOnClickListener(new OnClickListener() {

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

        img_close5.setOnClickListener(new OnClickListener() {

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

        // The bitmap to preview is handed over through the static AppData.mBitMapFeedbackImage
        // field, set before the activity starts; get(0) throws if the list is empty at the time of
        // the tap.
        ivCompItem1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PreviewFeedbackImageActivity.class);
                AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap
                        .get(0);
                startActivity(intent);
            }
        });
        ivCompItem2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PreviewFeedbackImageActivity.class);
                AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap
                        .get(1);
                startActivity(intent);
            }
        });
        ivCompItem3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext,
                        PreviewFeedbackImageActivity.class);
                AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap
                        .get(2);
                Logger.e("", "" + AppData.mListFeedbackImageBitmap.get(2));
                startActivity(intent);
            }
        });
        ivCompItem4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PreviewFeedbackImageActivity.class);
                AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap
                        .get(3);
                startActivity(intent);
            }
        });
        ivCompItem5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PreviewFeedbackImageActivity.class);
                AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap
                        .get(4);
                startActivity(intent);
            }
        });

        // Switches from the introduction to the question area and posts CreateUserActivity under
        // the tag "letsGo"; the success branch of notifySuccess stores userActivityID and then
        // loads the first question.
        textViewLetsGo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                letsGoLayout.setVisibility(View.GONE);
                scroolView.setVisibility(View.VISIBLE);
                Map<String, String> params;
                params = new HashMap<String, String>();
                params.put("ActivityID", activityID);
                Logger.e("ActivityID", "===>" + activityID);
                String url = getResources().getString(
                        R.string.appAuthUrl)
                        + "Activity/CreateUserActivity";
                UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(
                        mContext, typefaceOSansRegular, url, params, mResultCallback,
                        "letsGo", loginToken);
                uploadDocumentTest.postUserRequest();
            }
        });

        // The size check counts bitmaps before the picker opens and each pick adds one image, so
        // the strip never exceeds its five slots; the next button is shown whether or not a picker
        // opened.
        tv_uploadWriting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mFileTemp = new File(Environment.getExternalStorageDirectory(),
                            "temp.jpg");
                } else {
                    mFileTemp = new File(getFilesDir(), "temp.jpg");
                }
                if (AppData.mListFeedbackImageBitmap.size() < 5) {
                    openDialog();
                } else {
                    MessageAlert.ShowAlertDialog(
                            mContext,
                            "Alert",
                            typefaceOSansRegular,
                            "Cannot attach more than Five Images",
                            (getResources().getString(R.string.ok)));
                }
                nextLayout.setVisibility(View.VISIBLE);

            }
        });

        // Before the start request succeeds the back link leaves at once; afterwards it asks for
        // confirmation, since leaving abandons an activity in progress.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (start)
                    showdialog();
                else
                    finish();
            }
        });

        // These parts are made visible now, but the user sees them only once the start button
        // unhides the scroll view that contains them.
        answerLayoutoption.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
        layoutSubQuestion.setVisibility(View.VISIBLE);

        previusLayout.setVisibility(View.VISIBLE);

        // "1" is sent as nextPreviousType for Next and "2" for Previous; only Next sends the typed
        // text as the answer.
        nextLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nextPrevious("1");

            }
        });
        previusLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                nextPrevious("2");
            }
        });


        editTextWriting.setTypeface(typefaceOSansRegular);
        // Returning false from onCreateActionMode stops the text selection menu from opening, so
        // together with the disabled long press the field offers no cut, copy or paste menu.
        editTextWriting.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        editTextWriting.setLongClickable(false);

        // After every edit this recounts the words, applies or lifts the length cap, updates the
        // counter label and decides whether the share button shows.
        editTextWriting.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String countwords = s.toString();

                int wordsCounter = countWords(countwords);

                // Once the word count reaches MAX_COUNT the field is capped at its current
                // character length, so further typing is rejected while deleting still works. With
                // a limit of 250 and text of 250 words in 1400 characters, a 1400-character filter
                // is set; deleting a word drops the count to 249 and the filter is lifted.
                if (wordsCounter >= MAX_COUNT) {
                    setCharLimit(editTextWriting, editTextWriting
                            .getText().length());
                } else {
                    removeFilter(editTextWriting);
                }
                tvCount.setText(String.valueOf(wordsCounter) + "/" + MAX_COUNT);
                // Text alone is enough to show the share button, since the written answer is sent
                // as the message body.
                if (!(editTextWriting.getText().toString().trim().length() == 0)) {
                    tvShareImages.setVisibility(View.VISIBLE);
                }

                // Blank text resets the counter to 0, and the share button then stays only while
                // images are attached.
                if (editTextWriting.getText().toString().trim().length() == 0) {
                    tvCount.setText("0/" + MAX_COUNT);
                    if (AppData.mListFeedbackImageString.size() > 0) {
                        tvShareImages.setVisibility(View.VISIBLE);
                    } else {
                        tvShareImages.setVisibility(View.GONE);
                    }

                }

            }
        });
        editTextWriting.setVisibility(View.VISIBLE);
        tvCount.setVisibility(View.VISIBLE);
        // Asks whether the user already has this activity; the reply fills the introduction text
        // shown on the start panel.
        getIsUserExist(activityID);
    }

    /**
     * Builds a multi-item send intent whose subject is fixed, whose body is the typed answer, and
     * whose stream list holds one content URI per attached bitmap from Utilities.getImageUri; a
     * chooser lets the user pick the app.
     */
    public void ShareImagesThroughMail() {

        Intent emailIntent1 = new Intent(
                android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent1.setType("image/*");
        emailIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT, "GETS");
        emailIntent1.putExtra(android.content.Intent.EXTRA_TEXT, editTextWriting.getText().toString());

        ArrayList<Uri> uris = new ArrayList<Uri>();
        // The loop is bounded by the string list but reads the bitmap list, so it relies on both
        // lists having the same length, which the paired adds, removes and clears in this class
        // keep.
        for (int i = 0; i < AppData.mListFeedbackImageString.size(); i++) {
            Utilities utilities = new Utilities(this);
            Uri file_uri = (utilities).getImageUri(mContext,
                    AppData.mListFeedbackImageBitmap.get(i));
            uris.add(file_uri);
        }
        emailIntent1
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        // When no app can take the intent the exception is only logged and nothing is shown to the
        // user.
        try {
            startActivityForResult(Intent.createChooser(emailIntent1,
                    "Share via....."), 0, null);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The camera writes the full-size photo to temp.jpg in the root of external storage, exposed
     * through this FileProvider authority; onActivityResult later finds that file by its name.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(Environment.getExternalStorageDirectory(),
                "temp.jpg");
        uri = FileProvider.getUriForFile(mContext,
                "com.pelmelix.Gets.provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Opens a chooser for any app that returns an image; the result carries a content URI that
     * onActivityResult copies into mFileTemp.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),
                SELECT_FILE);
    }

    /**
     * The AppData parameter here is the activity ID string, not the shared AppData class. This
     * call uses the UploadDocumentTest constructor that takes the login token before the tag,
     * followed by a boolean flag.
     */
    private void getIsUserExist(String AppData) {
        String url = getResources()
                .getString(R.string.appAuthUrl)
                + "Activity/IsUserActivityExist";
        Map<String, String> params;
        params = new HashMap<String, String>();
        params.put("ActivityID", AppData);
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(
                mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken,
                "IsUserActivityExist", true);
        uploadDocumentTest.postUserRequest();
    }

    /**
     * Needs userActivityID from the start reply; the request is tagged "GetActivityQuestion", so
     * its reply fills the question screen through the same branch used after Next and Previous.
     */
    public void loadquestionType() {


        Map<String, String> params;
        params = new HashMap<String, String>();
        params.put("userActivityID", userActivityID);

        Logger.e("userActivityID start ", "===>" + userActivityID);
        String url = getResources().getString(R.string.appAuthUrl)
                + "Activity/GetActivityQuestion";
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(
                mContext, typefaceOSansRegular, url, params, mResultCallback, "GetActivityQuestion",
                loginToken);

        uploadDocumentTest.postUserRequest();
    }

    /**
     * The system back key always asks for confirmation, unlike the on-screen back link, which
     * finishes at once before the activity has started.
     */
    @Override
    public void onBackPressed() {
        showdialog();
    }

    /**
     * Shows a confirmation dialog 95 percent of the screen width wide, so 1026 pixels on a
     * 1080-pixel screen; the confirm button finishes the activity, whose onDestroy then stops the
     * timer and clears the images, and the other button just closes the dialog.
     */
    private void showdialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.exit_profile_dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.95);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);

        tvDesc.setText("Are you sure you want to exit without completing this activity?");

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvOk.setTypeface(typefaceOSansSemibold);
        tvNo.setTypeface(typefaceOSansSemibold);

        tvNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Saves the current answer and moves on. IDs and seconds taken go into the params map;
     * AnswerText holds one string, the typed text on Next and an empty string on Previous or when
     * the field is blank; Base64File holds every attached image. Next with "Hello world" after 42
     * seconds sends AnswerText ["Hello world"] and timeTaken "42". The reply is tagged
     * "GetActivityQuestion", so it is handled like a question load and shows the question the
     * server returns.
     */
    public void nextPrevious(String questionNo) {

        Map<String, String> params;
        JSONArray base64 = new JSONArray();
        for (int i = 0; i < AppData.mListFeedbackImageString.size(); i++) {
            base64.put(AppData.mListFeedbackImageString.get(i));
        }
        params = new HashMap<String, String>();
        params.put("UserActivityID", userActivityID);
        params.put("ActivityID", activityID);
        params.put("QuestionID", questionID);
        params.put("QuestionTypeID", questionTypeID);
        params.put("nextPreviousType", questionNo);
        // count holds the seconds since the timer for this question started or since the last save
        // reset it.
        params.put("timeTaken", String.valueOf(count));

        params.put("AnswerFile", audiofile);

        JSONArray answertext = new JSONArray();
        if (questionNo.equalsIgnoreCase("1")) {
            if (editTextWriting.getText().toString().trim().length() > 0) {
                answertext.put(editTextWriting.getText().toString());
            } else {
                answertext.put("");
            }
        } else {
            answertext.put("");
        }

        // The arrays are added after the map is wrapped, because the map can only hold string
        // values.
        JSONObject alertRequest = new JSONObject(params);
        try {
            alertRequest.put("AnswerText", answertext);
            alertRequest.put("Base64File", base64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.e("activityAns", "nnnnn======>    "
                + alertRequest + "====jjjjj=========");
        String url = getResources()
                .getString(R.string.appAuthUrl)
                + "Activity/SaveUserActivityAnswer";
        // The params map is still passed to the constructor, but the JSON body posted is
        // alertRequest.
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(
                mContext, typefaceOSansRegular, url, params, mResultCallback,
                "GetActivityQuestion", loginToken);
        uploadDocumentTest.postUserRequestActivity(alertRequest);
        // The counter and images are reset as soon as the request is sent, not when the reply
        // arrives, so the images belong to this answer only; the next question's load restarts the
        // timer.
        count = 0;
        AppData.mListFeedbackImageString.clear();
        AppData.mListFeedbackImageBitmap.clear();
        resetImage();

    }

    /**
     * Only successful results are handled; a cancelled camera or gallery pick adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                try {
                    Bitmap bitmap = null;
                    // Searches the external storage root for temp.jpg, the file captureImage asked
                    // the camera to write; when it is absent the variable stays the directory, no
                    // bitmap is decoded and the resulting exception is caught and logged, so no
                    // image is added.
                    File file = new File(Environment.getExternalStorageDirectory()
                            .toString());
                    for (File temp : file.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            file = temp;
                            break;
                        }
                    }
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    ExifInterface ei;
                    ei = new ExifInterface(file.getAbsolutePath());
                    // The EXIF orientation tag says how the sensor image must be turned to stand
                    // upright; any other value, including undefined or normal, keeps the bitmap as
                    // it was decoded.
                    int orientation = ei.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = Util.rotateImage(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = Util.rotateImage(bitmap, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = Util.rotateImage(bitmap, 270);

                    }
                    Logger.e("startCropImageeeee123       ", "" + bitmap.getWidth() + "-------" + bitmap.getHeight());
                    // Camera photos are scaled to 30 percent per side, with the cast truncating:
                    // 4000 by 3000 becomes 1200 by 900.
                    int newWidth = (int) (0.3 * bitmap.getWidth());
                    int newHeight = (int) (0.3 * bitmap.getHeight());

                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

                    Logger.e("startCropImageeeee123 after      ", "" + scaled.getWidth() + "-------" + scaled.getHeight());
                    // The bitmap and its Base64 string are added together so both lists stay
                    // index-aligned; the string is what nextPrevious uploads.
                    AppData.mListFeedbackImageBitmap.add(scaled);
                    AppData.mListFeedbackImageString.add((new Utilities(this)).getStringImage(scaled));
                    resetImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_FILE) {
                try {
                    Bitmap bitmap = null;

                    // The picked content is first copied into mFileTemp, then read back from
                    // temp.jpg in the external storage root, where mFileTemp points whenever
                    // storage is mounted.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        try {
                            copyStream(inputStream, fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                    try {
                        File file = new File(Environment.getExternalStorageDirectory()
                                .toString());
                        for (File temp : file.listFiles()) {
                            if (temp.getName().equals("temp.jpg")) {
                                file = temp;
                                break;
                            }
                        }
                        BitmapFactory.Options bounds = new BitmapFactory.Options();

                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                        ExifInterface ei;
                        ei = new ExifInterface(file.getAbsolutePath());
                        int orientation = ei.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                bitmap = Util.rotateImage(bitmap, 90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                bitmap = Util.rotateImage(bitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                bitmap = Util.rotateImage(bitmap, 270);
                                break;
                        }
                        // Gallery images are scaled to 60 percent per side: 2000 by 1500 becomes
                        // 1200 by 900.
                        int newWidth = (int) (0.6 * bitmap.getWidth());
                        int newHeight = (int) (0.6 * bitmap.getHeight());

                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                        AppData.mListFeedbackImageBitmap.add(scaled);
                        AppData.mListFeedbackImageString.add((new Utilities(this)).getStringImage(scaled));

                        resetImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After the copy, uri refers to the copied file.
                    uri = Uri.fromFile(mFileTemp);
                } catch (Exception e) {
                    // Failures to open or copy the picked content are logged, and no image is
                    // added.
                    Log.e("", "Error while creating temp file", e);

                }
            }
        }
    }

    /**
     * Counts words as runs of non-whitespace in the trimmed text: "  one two\n three " gives 3.
     * Blank input returns 0 early, because splitting an empty string would give an array of length
     * 1.
     */
    private int countWords(String s) {

        int wordCount = 0;

        String trim = s.trim();
        if (trim.isEmpty())
            return 0;
        wordCount = trim.split("\\s+").length;

        return wordCount;
    }

    /**
     * Replaces all of the field's filters with one length filter and keeps it in the filter field
     * so removeFilter knows a cap is active.
     */
    private void setCharLimit(EditText et, int max) {
        filter = new InputFilter.LengthFilter(max);
        et.setFilters(new InputFilter[]{filter});
    }

    /**
     * Clears every filter on the field, but only after setCharLimit has stored a filter; otherwise
     * the field's filters are left as they are.
     */
    private void removeFilter(EditText et) {
        if (filter != null) {
            et.setFilters(new InputFilter[0]);
            filter = null;
        }
    }

    /**
     * Seconds spent on the current question. Ticks are applied on the UI thread, where
     * nextPrevious also reads and resets it.
     */
    long count = 0;

    /**
     * Cancels any running timer so only one counts, then adds one to count each second after a
     * one-second delay. count is not reset here; nextPrevious resets it after each save.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        count++;
                    }
                });
            }
        }, 1000, 1000);
    }


    /**
     * Builds the one callback for every request in this class; notifySuccess and notifyError
     * branch on the tag that was given when the request was created.
     */
    void initVolleyCallback() {

        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    // A successful start marks the activity as begun, stores the new user activity
                    // ID and loads the first question; an unsuccessful reply changes nothing.
                    if (requestType.equalsIgnoreCase("letsGo")) {
                        if (response.getBoolean("success")) {
                            start = true;
                            userActivityID = response.getString("userActivityID");
                            loadquestionType();
                        }
                    } else if (requestType.equalsIgnoreCase("IsUserActivityExist")) {
                        // The introduction is shown only when the reply has a data key and reports
                        // success. Tabs and carriage-return, newline and tab sequences are removed
                        // first, so "a\r\n\tb\tc" becomes "abc"; Android N and later use the
                        // legacy HTML mode flag, and older versions the one-argument fromHtml.
                        if (response.has("data")) {
                            if (response.getBoolean("success")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    String replace = response.getString("introduction").replaceAll("\r\n\t|\t", "");
                                    if (response.isNull("introduction"))
                                        textViewContent.setText("");
                                    else {
                                        textViewContent.setText(Html.fromHtml(replace, Html.FROM_HTML_MODE_LEGACY));
                                    }
                                } else {
                                    String replace = response.getString("introduction").replaceAll("\r\n\t|\t", "");
                                    if (response.isNull("introduction"))
                                        textViewContent.setText("");
                                    else {
                                        textViewContent.setText(Html.fromHtml(replace));
                                    }
                                }
                            }
                        }
                    } else if (requestType.equalsIgnoreCase("GetActivityQuestion")) {
                        // The answer and parent question are cleared before parsing, so text from
                        // the previous question does not stay on screen; clearing the field also
                        // runs the text watcher.
                        editTextWriting.setText("");
                        textViewParentQuestion.setText("");
                        if (response != null) {
                            if (response.getBoolean("success")) {
                                Logger.e("GetActivityQuestionResponse", "=====>" + response);
                                // When the server reports the activity finished, the user gets a
                                // toast and the screen closes instead of loading a question.
                                boolean isCompleted = response.getBoolean("isActivityCompleted");
                                if (!isCompleted) {
                                    // Each loaded question restarts the timer; count was already
                                    // reset by the save that led here.
                                    startTimer();
                                    totalQues = response.getString("totalQues");

                                    JSONObject jsonquestionData = new JSONObject(response.getString("question"));
                                    questionTypeID = jsonquestionData.getString("questionTypeID");
                                    activityID = jsonquestionData.getString("activityID");
                                    questionID = jsonquestionData.getString("questionID");
                                    question = jsonquestionData.getString("question");
                                    String parentQuestion = jsonquestionData.getString("parentQuestion");
                                    String serialNo = jsonquestionData.getString("serialNo");

                                    // MAX_COUNT is static, so the last loaded question's limit
                                    // applies to every instance of this activity. It falls back to
                                    // 250 when the question has no wordCount. A new question
                                    // starts with no length filter on the field.
                                    if (!jsonquestionData.isNull("wordCount")) {
                                        MAX_COUNT = jsonquestionData.getInt("wordCount");
                                        tvCount.setText("0/" + MAX_COUNT);
                                        InputFilter[] FilterArray = new InputFilter[0];
                                        editTextWriting.setFilters(FilterArray);
                                    } else {
                                        MAX_COUNT = 250;
                                        tvCount.setText("0/" + MAX_COUNT);
                                        InputFilter[] FilterArray = new InputFilter[0];
                                        editTextWriting.setFilters(FilterArray);
                                    }
                                    // Shows the position as serial number over total, for example
                                    // "3/4".
                                    textviewCounter.setText(serialNo + "/" + totalQues);
                                    // Previous is hidden on the first question; INVISIBLE keeps
                                    // its space in the layout so Next does not move.
                                    if (serialNo.equalsIgnoreCase("1")) {
                                        previusLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        previusLayout.setVisibility(View.VISIBLE);
                                    }
                                    String newStr;
                                    newStr = Utilities.replaceCustomTagNew(parentQuestion);
                                    textViewParentQuestion.setText(newStr);

                                    if (jsonquestionData.isNull("parentQuestion"))
                                        textViewParentQuestion.setVisibility(View.GONE);
                                    else
                                        textViewParentQuestion.setVisibility(View.VISIBLE);

                                    // The question image is loaded with Picasso. On screens
                                    // narrower than 1080 pixels the view adjusts its bounds to the
                                    // image's aspect ratio.
                                    if (jsonquestionData.isNull("questionImage")) {
                                        imageViewQuestion.setVisibility(View.GONE);
                                    } else {

                                        imageViewQuestion.setVisibility(View.VISIBLE);
                                        imageUrl = jsonquestionData.getString("questionImage");

                                        Picasso.with(mContext)
                                                .load(jsonquestionData.getString("questionImage"))
                                                .into(imageViewQuestion);

                                        DisplayMetrics metrics = new DisplayMetrics();
                                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        int height = metrics.heightPixels;
                                        int width = metrics.widthPixels;
                                        Logger.e("device","width"+metrics.widthPixels);
                                        if (width < 1080) {
                                            imageViewQuestion.setAdjustViewBounds(true);
                                        }

                                    }

                                    // "SX" ... "XE" marks the part of the question shown in a box
                                    if (question.contains("SX")) {
                                        String[] splitBeforeBox = question.split("SX");

                                        String questionBeforeBox = Utilities.replaceCustomTagNew(splitBeforeBox[0]);
                                        textViewquestion.setText(Html.fromHtml(questionBeforeBox.replaceAll("//", "")));
                                        Logger.e("questionbeforBos", "====>" + splitBeforeBox[0]);
                                        String[] splitInBox = splitBeforeBox[1].split("XE");
                                        String questioninBox = Utilities.replaceCustomTagNew(splitInBox[0]);
                                        textViewquestionInbox.setText(Html.fromHtml(questioninBox.replaceAll("//", "")));
                                        textViewquestionInbox.setBackground(getResources().getDrawable(R.drawable.textview_background));
                                        Logger.e("stringInBox", "====>" + splitInBox[0]);
                                        String questionAfterBox = Utilities.replaceCustomTagNew(splitInBox[1]);
                                        textViewquestionAfterInbox.setText(Html.fromHtml(questionAfterBox.replaceAll("//", "")));
                                        Logger.e("stringInAfterBox", "====>" + splitInBox[1]);
                                    } else {

                                        Logger.e("replaceCustomTag11", "====>" + question);
                                        question = Utilities.replaceCustomTagNew(question);
                                        Logger.e("replaceCustomTag22", "====>" + question);
                                        textViewquestion.setText(Html.fromHtml(question));

                                    }

                                    ArrayList<String> answerString = new ArrayList<String>();
                                    // A saved answer means the question was answered before: the
                                    // next button is shown and the first saved text is put back
                                    // into the field.
                                    if (!response.isNull("userActivityAnswers")) {
                                        nextLayout.setVisibility(View.VISIBLE);
                                        JSONObject jsonObjectUserAnswer = new JSONObject(response.getString("userActivityAnswers"));
                                        JSONArray answerTextJSONARR = jsonObjectUserAnswer.getJSONArray("answerText");

                                        for (int ans = 0; ans < answerTextJSONARR.length(); ans++) {
                                            String answer = answerTextJSONARR.getString(ans);
                                            answerString.add(answer);
                                            Logger.e("AnswerString", "====>" + answer);
                                        }
                                        // The saved answer is shown again for the user to go on with.
                                        if (answerString.size() > 0)
                                            editTextWriting.setText(answerString.get(0));

                                    }
                                }else{
                                    Toast.makeText(WritingTestActivity.this, "You have successfully completed the activity", Toast.LENGTH_SHORT).show();
                                    finish();

                                }


                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // With a server response, the body is decoded as UTF-8 JSON and its message is shown
            // in an alert, except for the tag "address", which shows nothing; without any response
            // a toast reports a connection problem. A body that is not JSON is only logged.
            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);

                if (error.networkResponse != null) {
                    String body = null;
                    if (error.networkResponse.data != null)
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    try {
                        JSONObject jsonobject = new JSONObject(body);
                        if (requestType.equalsIgnoreCase("address")) {

                        } else {
                            String message = jsonobject.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();

                }

            }
        };
    }

    /**
     * Stopping the timer keeps it from ticking after the screen is gone, and clearing the shared
     * lists means the next screen starts with no images.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        AppData.mListFeedbackImageString.clear();
        AppData.mListFeedbackImageBitmap.clear();
    }

    /**
     * Clears all five slots, then shows the first n slots with their close icons, where n is the
     * number of bitmaps from 1 to 5; with 3 images slots one to three show and four and five are
     * gone. With none, the whole strip is hidden and the share button depends on the text alone.
     */
    public void resetImage() {

        ivCompItem1.setImageDrawable(null);
        ivCompItem2.setImageDrawable(null);
        ivCompItem3.setImageDrawable(null);
        ivCompItem4.setImageDrawable(null);
        ivCompItem5.setImageDrawable(null);

        if (AppData.mListFeedbackImageBitmap.size() == 0) {
            imageLayout.setVisibility(View.GONE);
            if (editTextWriting.getText().toString().trim().length() == 0) {
                tvShareImages.setVisibility(View.GONE);
            } else {
                tvShareImages.setVisibility(View.VISIBLE);
            }
        } else {

            tvShareImages.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.VISIBLE);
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

    /**
     * Kept in a field so the option listeners built before create can dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * Offers camera, gallery or cancel, and closes itself after any choice; it also sets mFileTemp
     * the same way the upload click does.
     */
    private void openDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater1 = getLayoutInflater();
        View dialogView = inflater1.inflate(R.layout.camera_dialog, null);

        dialogBuilder.setView(dialogView);

        TextView header = (TextView) dialogView.findViewById(R.id.textheader);
        header.setTypeface(typefaceOSansSemibold);

        TextView takepicture = (TextView) dialogView.findViewById(R.id.takepicture);

        takepicture.setTypeface(typefaceOSansRegular);
        takepicture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                captureImage();
                alertDialog.dismiss();
            }
        });

        TextView choosegalery = (TextView) dialogView
                .findViewById(R.id.choosegalery);
        choosegalery.setTypeface(typefaceOSansRegular);

        choosegalery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                galleryIntent();
                alertDialog.dismiss();
            }
        });

        TextView textcancel = (TextView) dialogView.findViewById(R.id.textcancel);

        textcancel.setTypeface(typefaceOSansRegular);
        textcancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();

            }
        });

        alertDialog = dialogBuilder.create();
        alertDialog.show();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    "temp.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp.jpg");
        }

    }

    /**
     * Copies in 1 KB chunks until read returns -1. An IOException stops the copy and is rethrown
     * unchecked, so a partial file is not used; closing both streams is left to the caller.
     */
    private void copyStream(InputStream input, FileOutputStream outputStream) {
        byte[] buffer = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = input.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Downloads a bitmap from the URL in args[0] off the UI thread; when it succeeds,
     * onPostExecute puts it in the shared preview field and opens the preview screen, and when it
     * fails the result is null and nothing happens.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory
                        .decodeStream((InputStream) new URL(args[0]).getContent());

            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            Logger.e("Image BITMap", "image" + image);

            if (image != null) {

                int w = image.getWidth();
                int h = image.getHeight();
                AppData.mBitMapFeedbackImage = image;
                Intent intent = new Intent(mContext,
                        PreviewFeedbackImageActivity.class);

                startActivity(intent);


            }
        }
    }
}
