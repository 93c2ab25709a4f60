/*
 * Runs a feedback form: the user picks a title from a server-supplied list, or picks "Other" and
 * types one, writes a description capped at 200 words, attaches up to five camera photos, and
 * submits everything as one JSON request. onCreate clears the shared image lists in AppData, loads
 * fonts and the stored login token, wires the listeners and then calls getResponse to fetch the
 * titles. notifySuccess sends the title response to setDropDown and treats any other successful
 * response as a completed submission that closes the screen. Each photo goes from captureImage to
 * onActivityResult, which scales it and appends the bitmap and its Base64 text to two parallel
 * AppData lists; resetImage then redraws five fixed thumbnail slots from those lists. Whether
 * submit is enabled is recomputed by both text watchers, the dropdown item listener and the
 * dropdown opener, and all of them read the dropdown label text.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.SingleOptionAlertWithoutTitle;
import com.pelmelix.Gets.crop.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IResult so that UploadDocumentTest can report results back through notifySuccess and
 * notifyError, tagged with the request type string passed when the request was built.
 */
public class ActivityNewFeedback extends Activity implements IResult {
    Context mContext;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int SELECT_FILE = 200;
    /**
     * Shown only as the denominator of the word counter; the limit check in afterTextChanged uses
     * the literal 200, so change both together.
     */
    private static final int MAX_COUNT = 200;
    /**
     * Used only to compute the remaining-characters label for the custom title, for example 20 - 7
     * typed characters = 13 shown.
     */
    private static final int OTHER_MAX_COUNT = 20;
    LinearLayout linearLayout, layoutCamera, imageLayout;
    RelativeLayout dateLayout;
    TextView mButtonDateSelect, textviewcount, textViewTitle, textViewsubmit, textView, tvCountOther, tvImageCount;
    EditText editTextquery, editTexttitle;
    PopupWindow popupWindowDate;
    SharedPreferences mDateSharedPreferences;
    ImageView img_close1, img_close2, img_close3, img_close4, img_close5;
    ImageView ivDateDropDown, ivCompItem1, ivCompItem2, ivCompItem3, ivCompItem4, ivCompItem5;
    RelativeLayout itemLayout1, itemLayout2, itemLayout3, itemLayout4, itemLayout5;
    View viewOther;
    Typeface typeface, typefaceOSansBold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold;
    Uri uri;
    String[] popUpContentDate;
    /**
     * Static, so it is shared across instances: set true in onCreate and onRestart, false in
     * onPause and onDestroy; onResume leaves it unchanged.
     */
    public static boolean isActiveClass = false;
    String mStringToken;
    /**
     * The current length filter on the query field; non-null means the field is frozen at the word
     * limit, and removeFilter uses this to avoid clearing filters on every keystroke.
     */
    private InputFilter filter;
    /**
     * Request body of the most recent submit, rebuilt on each tap of submit.
     */
    JSONObject paramSend = null;
    /**
     * Titles from the last successful GetAllFeedbackTitle response, copied into popUpContentDate
     * by setDropDown.
     */
    List<String> titleList = new ArrayList<>();

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks the screen active again when it returns from the stopped state, for example after
        // the camera or preview activity closes.
        isActiveClass = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feedback);
        mContext = this;

        isActiveClass = true;

        // The AppData lists are static and outlive this activity, so without this clear, photos
        // left over from an earlier visit would be shown and submitted with this feedback.
        AppData.mListFeedbackImageString.clear();
        AppData.mListFeedbackImageBitmap.clear();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        mDateSharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // The token is null if nothing was stored under this key; it is passed as-is to every
        // request this screen sends.
        mStringToken = mDateSharedPreferences.getString("login_token", null);

        layoutCamera = findViewById(R.id.layoutCamera);
        dateLayout = findViewById(R.id.layoutDate);
        textView = findViewById(R.id.textview);
        viewOther = findViewById(R.id.viewOther);
        textviewcount = findViewById(R.id.tv_count);
        tvCountOther = findViewById(R.id.tvCountOther);
        textViewTitle = findViewById(R.id.tvActivityLable);
        tvImageCount = findViewById(R.id.tvImageCount);
        textViewsubmit = findViewById(R.id.tv_submit);
        editTextquery = findViewById(R.id.edit_query);
        editTexttitle = findViewById(R.id.edit_title);
        linearLayout = findViewById(R.id.layoutMenu);
        ivDateDropDown = findViewById(R.id.ivDropDownDate);
        mButtonDateSelect = findViewById(R.id.buttonShowDropDownDate);

        editTextquery.setTypeface(typefaceOSansRegular);
        editTexttitle.setTypeface(typefaceOSansRegular);
        textViewTitle.setTypeface(typefaceOSansSemibold);
        textviewcount.setTypeface(typefaceOSansRegular);
        textViewsubmit.setTypeface(typefaceOSansRegular);
        imageLayout = findViewById(R.id.imageLayout);

        itemLayout1 = findViewById(R.id.itemLayout1);
        itemLayout2 = findViewById(R.id.itemLayout2);
        itemLayout3 = findViewById(R.id.itemLayout3);
        itemLayout4 = findViewById(R.id.itemLayout4);
        itemLayout5 = findViewById(R.id.itemLayout5);

        ivCompItem1 = findViewById(R.id.ivCompItem1);
        ivCompItem2 = findViewById(R.id.ivCompItem2);
        ivCompItem3 = findViewById(R.id.ivCompItem3);
        ivCompItem4 = findViewById(R.id.ivCompItem4);
        ivCompItem5 = findViewById(R.id.ivCompItem5);

        img_close1 = findViewById(R.id.img_close1);
        img_close2 = findViewById(R.id.img_close2);
        img_close3 = findViewById(R.id.img_close3);
        img_close4 = findViewById(R.id.img_close4);
        img_close5 = findViewById(R.id.img_close5);

        // Submit starts disabled and becomes enabled only through the text watchers or the
        // dropdown item listener once a title and a description exist.
        textViewsubmit.setEnabled(false);
        editTextquery.addTextChangedListener(mTextWatcher);
        editTexttitle.addTextChangedListener(mTextWatcherTitle);

        // The menu layout acts as the close control: it drops any attached photos from the shared
        // lists before finishing, so they do not carry over.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                AppData.mListFeedbackImageString.clear();
                AppData.mListFeedbackImageBitmap.clear();
                finish();
            }
        });

        textViewsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "";
                String query = "";
                // The title comes from the typed field only when the dropdown label reads "Other"
                // (compared case-insensitively); otherwise the chosen dropdown text itself is
                // sent.
                if (mButtonDateSelect.getText().toString().trim().equalsIgnoreCase("Other")) {
                    title = editTexttitle.getText().toString().trim();
                } else {
                    title = mButtonDateSelect.getText().toString().trim();
                }
                query = editTextquery.getText().toString().trim();

                // The endpoint path is appended to the base URL string resource; the same base is
                // used by getResponse.
                String url = ActivityNewFeedback.this.getResources().getString(R.string.appAuthUrl) + "Feedback/CreateFeedback";
                Map<String, String> parms = new HashMap<>();
                parms.put("FeedbackTitle", title);
                parms.put("FeedbackDesc", query);

                // Images are added to Base64File in attachment order, matching the thumbnail
                // slots.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < AppData.mListFeedbackImageString.size(); i++) {
                    String images = AppData.mListFeedbackImageString.get(i);
                    jsonArray.put(images);
                }

                // The JSON body is built from the title and description map; the image array is
                // then added under its own key, since the map holds only strings.
                paramSend = new JSONObject(parms);
                try {
                    paramSend.put("Base64File", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Logger.e("Value to send ", "" + parms);
                // The request type "CreateFeedback" is what routes the reply into the submission
                // branch of notifySuccess or into notifyError.
                new UploadDocumentTest(mContext, typeface, url, parms, ActivityNewFeedback.this, mStringToken, "CreateFeedback",true).postFeedBackImages(paramSend);
            }
        });

        layoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five matches the number of thumbnail slots in resetImage, so more photos could
                // not be displayed.
                if (AppData.mListFeedbackImageBitmap.size() < 5) {
                    captureImage();
                } else {
                    MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "Cannot attach more than Five Images", getResources().getString(R.string.ok));
                }
            }
        });

        // Each close handler removes the same index from both lists so bitmap i and string i keep
        // describing one photo; an index past the end throws, and the exception is caught and
        // ignored.
        img_close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ivCompItem1.setImageDrawable(null);

                    AppData.mListFeedbackImageBitmap.remove(0);
                    AppData.mListFeedbackImageString.remove(0);
                    if (AppData.mListFeedbackImageBitmap.size() == 0) {
                        imageLayout.setVisibility(View.GONE);
                    }
                    resetImage();
                } catch (Exception e) {

                }
            }
        });
        img_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Example: with three photos, removing index 1 shifts the old third photo to
                    // index 1, and resetImage then redraws two slots from the shifted list.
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


        // Thumbnail taps hand the bitmap to the preview screen through the static
        // AppData.mBitMapFeedbackImage; an empty slot makes get throw, which is caught, so nothing
        // opens.
        ivCompItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(0);
                    Intent mobileNumberIntent = new Intent(ActivityNewFeedback.this, PreviewFeedbackImageActivity.class);
                    startActivity(mobileNumberIntent);
                } catch (Exception e) {

                }
            }
        });
        ivCompItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(1);
                    Intent mobileNumberIntent = new Intent(ActivityNewFeedback.this, PreviewFeedbackImageActivity.class);
                    startActivity(mobileNumberIntent);
                } catch (Exception e) {

                }
            }
        });
        ivCompItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(2);
                    Intent mobileNumberIntent = new Intent(ActivityNewFeedback.this, PreviewFeedbackImageActivity.class);
                    startActivity(mobileNumberIntent);
                } catch (Exception e) {

                }
            }
        });
        ivCompItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(3);
                    Intent mobileNumberIntent = new Intent(ActivityNewFeedback.this, PreviewFeedbackImageActivity.class);
                    startActivity(mobileNumberIntent);
                } catch (Exception e) {

                }
            }
        });
        ivCompItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppData.mBitMapFeedbackImage = AppData.mListFeedbackImageBitmap.get(4);
                    Intent mobileNumberIntent = new Intent(ActivityNewFeedback.this, PreviewFeedbackImageActivity.class);
                    startActivity(mobileNumberIntent);
                } catch (Exception e) {

                }
            }
        });
        // Requests the title list as soon as the form is built; the dropdown has no click handler
        // until that response arrives and setDropDown runs.
        getResponse(true);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver throws.
        registerReceiver(myReceiver, new IntentFilter("NOTIFICATION_INTENT"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActiveClass=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActiveClass=false;
        unregisterReceiver(myReceiver);
    }
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose message contains "uploaded" raise an alert; any other message
            // is ignored.
            String message = intent.getStringExtra("message");
            if (message.contains("uploaded"))
            {
                SingleOptionAlertWithoutTitle.ShowAlertDialog(ActivityNewFeedback.this,"Alert",typefaceOSansRegular,typefaceOSansSemibold,message,"OK");
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * The camera app writes the full-size photo to temp.jpg in the external storage root through a
     * FileProvider content URI; the same file name is reused, so each capture overwrites the
     * previous one.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        uri = FileProvider.getUriForFile(mContext,
                "com.pelmelix.Gets.provider",
                file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other result codes are ignored; only the camera request code is
        // handled here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                try {
                    // temp.jpg is located by scanning the storage root listing rather than by
                    // reusing the File built in captureImage.
                    File f = new File(Environment.getExternalStorageDirectory().toString());
                    for (File temp : f.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            f = temp;
                            break;
                        }
                    }
                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bitmapOptions);
                    ExifInterface exif = new ExifInterface(f.getAbsolutePath());
                    // EXIF orientation is read so that photos stored sideways are turned upright;
                    // values other than 90, 180 or 270, including the default 0, leave the bitmap
                    // as decoded.
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    switch (rotation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            bitmap = Util.rotateImage(bitmap, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            bitmap = Util.rotateImage(bitmap, 270);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            bitmap = Util.rotateImage(bitmap, 180);
                            break;
                    }
                    Logger.e("startCropImageeeee123       ", bitmap.getWidth() + "-------" + bitmap.getHeight());
                    // The image is scaled to 30 percent per side to shrink the Base64 payload; for
                    // example 4000x3000 becomes 1200x900, and the int cast truncates fractions.
                    int width = (int) (bitmap.getWidth() * (0.30));
                    int height = (int) (bitmap.getHeight() * (0.30));
                    Bitmap bm = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    Logger.e("startCropImageeeee123 after      ", bm.getWidth() + "-------" + bm.getHeight());
                    // Both lists are appended together so their indexes stay aligned for the close
                    // handlers and for submit.
                    AppData.mListFeedbackImageBitmap.add(bm);
                    AppData.mListFeedbackImageString.add(getStringImage(bm));

                    resetImage();
                } catch (Exception e) {

                    // Any failure in decoding, EXIF reading or scaling is only printed, so no
                    // photo is added and the thumbnails stay unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses to JPEG at quality 80 and Base64-encodes the bytes; Base64.DEFAULT inserts line
     * breaks into the output, and this text is sent unchanged in Base64File.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit is enabled only when the description is non-empty, a title has been chosen
            // (label is not "Select title"), and either the label is not "other" or the custom
            // title is non-empty.
            if (editTextquery.getText().toString().trim().length() > 0 && !mButtonDateSelect.getText().toString().trim().equalsIgnoreCase("Select title")) {
                if (editTexttitle.getText().toString().trim().length() > 0 || !mButtonDateSelect.getText().toString().trim().equalsIgnoreCase("other")) {
                    textViewsubmit.setBackgroundResource(R.drawable.buttonenabled);
                    textViewsubmit.setTextColor(Color.parseColor("#ffffff"));
                    textViewsubmit.setEnabled(true);
                } else if (editTexttitle.getText().toString().trim().length() <= 0 && mButtonDateSelect.getText().toString().trim().equalsIgnoreCase("other")) {
                    textViewsubmit.setEnabled(false);
                    textViewsubmit.setBackgroundResource(R.drawable.buttondiabled);
                    textViewsubmit.setTextColor(Color.parseColor("#b3ffffff"));
                }
            } else {
                textViewsubmit.setEnabled(false);
                textViewsubmit.setBackgroundResource(R.drawable.buttondiabled);
                textViewsubmit.setTextColor(Color.parseColor("#b3ffffff"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String initialString = s.toString();

            // Words are counted on every change; at 200 or more, a length filter equal to the
            // current length blocks further typing, for example 200 words in 1150 characters gives
            // a limit of 1150.
            int wordCount = countWords(initialString);
            // Freeze the text length once the word limit is reached
            if (wordCount >= 200) {
                // The filter still allows deletions; once the count falls below 200, the else
                // branch removes it and typing works again.
                setCharLimit(editTextquery, editTextquery.getText().length());
            } else {
                removeFilter(editTextquery);
            }
            // Shows the running count, for example "57/200".
            textviewcount.setText(String.valueOf(wordCount) + "/" + String.valueOf(MAX_COUNT));
        }
    };

    /**
     * Repeats the query watcher's enable rule, because a change to either field can flip the
     * result.
     */
    private TextWatcher mTextWatcherTitle = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (editTextquery.getText().toString().trim().length() > 0 && !mButtonDateSelect.getText().toString().trim().equalsIgnoreCase("Select title")) {
                if (editTexttitle.getText().toString().trim().length() > 0 || !mButtonDateSelect.getText().toString().trim().equalsIgnoreCase("other")) {
                    textViewsubmit.setBackgroundResource(R.drawable.buttonenabled);
                    textViewsubmit.setTextColor(Color.parseColor("#ffffff"));
                    textViewsubmit.setEnabled(true);
                } else if (editTexttitle.getText().toString().trim().length() <= 0 && mButtonDateSelect.getText().toString().trim().equalsIgnoreCase("other")) {
                    textViewsubmit.setEnabled(false);
                    textViewsubmit.setBackgroundResource(R.drawable.buttondiabled);
                    textViewsubmit.setTextColor(Color.parseColor("#b3ffffff"));
                }
            } else {
                textViewsubmit.setEnabled(false);
                textViewsubmit.setBackgroundResource(R.drawable.buttondiabled);
                textViewsubmit.setTextColor(Color.parseColor("#b3ffffff"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts down from OTHER_MAX_COUNT by the current title length on each change.
            int remaining_char_Count = (OTHER_MAX_COUNT - s.length());

            tvCountOther.setText(Integer.toString(remaining_char_Count));
        }
    };

    /**
     * Splits the trimmed text on runs of whitespace, so "  a   b " counts 2; the empty check is
     * needed because splitting an empty string yields one element.
     */
    private int countWords(String s) {
        String trim = s.trim();
        if (trim.isEmpty())
            return 0;
        return trim.split("\\s+").length;
    }

    /**
     * setFilters replaces the field's whole filter array, so any other filters on the query field
     * are dropped while it is frozen.
     */
    private void setCharLimit(EditText et, int max) {
        filter = new InputFilter.LengthFilter(max);
        et.setFilters(new InputFilter[]{filter});
    }

    /**
     * Clears every filter on the field, not only the length filter, and only when a freeze is
     * active.
     */
    private void removeFilter(EditText et) {
        if (filter != null) {
            et.setFilters(new InputFilter[0]);
            filter = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the activity starts finishing; unlike the close control,
        // this path leaves the AppData lists as they are, and the next onCreate clears them.
        hideSoftKeyboard();
    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        try {
            // Only the title request is matched by name; every other request type is handled as
            // the create-feedback reply.
            if (requestType.equalsIgnoreCase("GetAllFeedbackTitle")) {
                if (response.getBoolean("success")) {
                    // The list is rebuilt from scratch so repeated responses do not duplicate
                    // titles; a malformed entry stops the loop in the catch, leaving a partial
                    // list and no dropdown.
                    titleList.clear();
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("title");
                        titleList.add(title);
                    }
                    setDropDown();
                }
            } else {
                // A reply whose "success" is false is silently ignored, so the form stays open
                // with its contents.
                if (response.getBoolean("success")) {
                    AppData.mListFeedbackImageString.clear();
                    AppData.mListFeedbackImageBitmap.clear();
                    // The server message is shown on the application context so the toast outlives
                    // this finishing activity; finish does not stop the statements after it from
                    // running.
                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                    finish();
                    editTexttitle.setText("");
                    editTextquery.setText("");
                    hideSoftKeyboard();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requestType);
        // A null networkResponse means no HTTP reply was received, which is reported as an
        // internet error; otherwise the body is read as UTF-8 JSON and its "message" is shown.
        if (error.networkResponse != null) {
            String respStr = null;

            if (error.networkResponse.data != null) {
                try {
                    respStr = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            JSONObject obj = null;
            try {
                obj = new JSONObject(respStr);
                String message = obj.getString("message");

                SingleOptionAlertWithoutTitle.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, typefaceOSansSemibold, message, "OK");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }

    public void hideSoftKeyboard() {
        // The keyboard can only be hidden through a focused view's window token; with no focus,
        // nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Sends an empty parameter map to GetAllFeedbackTitle through getUserRequest and passes
     * isDialog through to UploadDocumentTest; the reply arrives in notifySuccess under that
     * request type.
     */
    private void getResponse(boolean isDialog) {
        String url = ActivityNewFeedback.this.getResources().getString(R.string.appAuthUrl) + "Feedback/GetAllFeedbackTitle";
        Map<String, String> params = new HashMap<>();

        Logger.e("Value to send ", "" + params);
        new UploadDocumentTest(mContext, typeface, url, params, this, mStringToken, "GetAllFeedbackTitle",isDialog).getUserRequest();
    }

    /**
     * Snapshots titleList into the array used by the adapter, so the popup reflects the titles at
     * the time of this call, and then attaches the opener to the date layout.
     */
    public void setDropDown() {
        popUpContentDate = new String[titleList.size()];
        titleList.toArray(popUpContentDate);

        popupWindowDate = popupWindowDate();
        View.OnClickListener handleButtonSortByDate = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layoutDate:
                        // Opening the list disables submit, and only the item listener can
                        // re-enable it, so a dismissed popup leaves submit off until a title is
                        // picked again or a field is edited.
                        popupWindowDate.showAsDropDown(v, 0, 0);
                        textViewsubmit.setEnabled(false);
                        textViewsubmit.setBackgroundResource(R.drawable.buttondiabled);
                        textViewsubmit.setTextColor(Color.parseColor("#b3ffffff"));
                        break;
                }
            }
        };
        dateLayout.setOnClickListener(handleButtonSortByDate);
    }

    /**
     * Builds the title popup: the width is the display width minus 30 pixels, the height wraps its
     * content, and it is focusable so that outside taps and back dismiss it; the local variable
     * shadows the field, and setDropDown assigns the result to the field.
     */
    public PopupWindow popupWindowDate() {
        PopupWindow popupWindowDate;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int mDeviceWidth = size.x;
        int mDeviceHeight = size.y;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popupwindow, null, false);
        popupWindowDate = new PopupWindow(mContext);

        popupWindowDate.showAtLocation(layout, Gravity.CENTER, 50, 0);
        popupWindowDate.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView list_View = layout.findViewById(R.id.popup_listView);
        list_View.setDividerHeight(0);
        ArrayAdapter<String> adapter = cityAdapter(popUpContentDate);
        list_View.setAdapter(adapter);
        list_View.setOnItemClickListener(new DateDropdownOnItemClickListener());
        popupWindowDate.setFocusable(true);

        popupWindowDate.setWidth(mDeviceWidth - 30);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is only available from Lollipop onward, so older devices get a flat popup.
            popupWindowDate.setElevation(40);
        }
        popupWindowDate.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowDate.setContentView(layout);
        return popupWindowDate;
    }

    /**
     * Each row is a new TextView showing only the text before the first "::", so "Bug::7" is shown
     * as "Bug" and text without "::" is shown whole.
     */
    private ArrayAdapter<String> cityAdapter(String[] StringToADD) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, StringToADD) {
            @Override
            public View getView(int position, View v, ViewGroup parent) {
                // Get the current item from ListView
                String item = getItem(position);
                String displayName = item.split("::")[0];
                TextView itemView = new TextView(mContext);
                itemView.setTypeface(typefaceOSansRegular);
                itemView.setText(displayName);
                itemView.setTextSize(14);
                itemView.setPadding(60, 15, 10, 15);
                itemView.setTextColor(Color.BLACK);

                return itemView;
            }
        };
        return adapter;
    }

    /**
     * Because this reads the tapped TextView's text, the label and the submitted title are the
     * display part produced by cityAdapter, not the full list entry.
     */
    public class DateDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            anim.setDuration(10);
            view.startAnimation(anim);
            popupWindowDate.dismiss();
            TextView textViewSortByDate = (TextView) view;
            String sortDate = textViewSortByDate.getText().toString();
            mButtonDateSelect.setText(sortDate);
            mButtonDateSelect.setTextColor(Color.parseColor("#383838"));
            ivDateDropDown.setImageResource(R.mipmap.dropdown_arrowgrey);
            // Submit is enabled first whenever a description exists; the "Other" branch below then
            // overrides this, so the order of the two checks matters.
            if (editTextquery.getText().toString().trim().length() > 0) {
                textViewsubmit.setBackgroundResource(R.drawable.buttonenabled);
                textViewsubmit.setTextColor(Color.parseColor("#ffffff"));
                textViewsubmit.setEnabled(true);
            }
            if (sortDate.trim().equalsIgnoreCase("Other")) {
                // Clearing the custom title triggers the title watcher, which sees the label
                // already set to "Other" and keeps submit disabled until a title is typed.
                editTexttitle.setText("");
                viewOther.setVisibility(View.VISIBLE);
                editTexttitle.setVisibility(View.VISIBLE);
                tvCountOther.setVisibility(View.VISIBLE);
                textViewsubmit.setEnabled(false);
                textViewsubmit.setBackgroundResource(R.drawable.buttondiabled);
                textViewsubmit.setTextColor(Color.parseColor("#b3ffffff"));
            } else {
                // Hiding the custom title field for a listed title also takes it out of the submit
                // rule, since the watchers only require it when the label is "other".
                viewOther.setVisibility(View.GONE);
                editTexttitle.setVisibility(View.GONE);
                tvCountOther.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears all five slots, then fills the first n slots from the bitmap list and shows their
     * close icons; for example, with size 3, slots 1 to 3 are shown and slots 4 and 5 are hidden.
     */
    public void resetImage() {

        ivCompItem1.setImageDrawable(null);
        ivCompItem2.setImageDrawable(null);
        ivCompItem3.setImageDrawable(null);
        ivCompItem4.setImageDrawable(null);
        ivCompItem5.setImageDrawable(null);

        // An empty list hides the whole thumbnail strip, and then none of the size branches below
        // match.
        if (AppData.mListFeedbackImageBitmap.size() == 0) {
            imageLayout.setVisibility(View.GONE);
        } else {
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
}
