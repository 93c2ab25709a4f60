/*
 * Shows one feedback thread and lets the user reply to it. On create it reads the login token from
 * shared preferences and the feedback id from the intent, restores any unsent draft text kept in
 * AppData for that id, and requests the reply list. Replies come back through notifySuccess, are
 * parsed into massageList and shown by the RecyclerView adapter. Sending posts the text and any
 * base64 images held in AppData; on success it clears the images and the draft and fetches the
 * list again. Leaving stores the draft in AppData.myFeedbackStoredMessageList, or first asks for
 * confirmation when images are attached.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.FeedBackDetailAdapter;
import com.pelmelix.Gets.App.CameraController;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.FeedBackStoreData;
import com.pelmelix.Gets.Modal.Feedback;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.CustomEditText;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.SingleOptionAlertWithoutTitle;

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
 * Activity to show a feedback and its replies
 */

public class FeedbackDetailActivity extends Activity implements IResult {

    RecyclerView recycler_feedbacklist;
    Context mContext;
    FeedBackDetailAdapter feedBackDetailAdapter;
    TextView textview_header, textViewTitle, textView_send, textView_count, tvImageCount;
    LinearLayout layoutback, layoutCount;
    /**
     * Static flag set in onStart and cleared in onStop, so other classes can check visibility
     * without an instance.
     */
    public static boolean isActive = false;
    SharedPreferences mDateSharedPreferences;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    String mStringToken, feedbackid;
    CustomEditText editText_enter_massage;
    ImageView ivChatCamera;
    LinearLayoutManager mlinearLayoutManager;
    JSONObject paramSend = null;
    /**
     * Static reference set in onCreate to the most recently created instance of this activity.
     */
    public static FeedbackDetailActivity instance;
    CameraController mCameraController = new CameraController();
    //Camera
    private File mFileTemp;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * True from onCreate or onResume until onPause or onDestroy, which is a narrower window than
     * isActive.
     */
    public static boolean isActiveClass = false;
    /**
     * A message containing "uploaded" is shown as an alert. Any other message, or no "message"
     * extra, re-fetches the reply list with fetchData false.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is absent on broadcasts that only signal a refresh, so the null check
            // routes those to getResponse.
            String message = intent.getStringExtra("message");
            if (message != null) {
                if (message.contains("uploaded")) {
                    SingleOptionAlertWithoutTitle.ShowAlertDialog(FeedbackDetailActivity.this, "Alert", typefaceOSansRegular,
                            typefaceOSansSemibold, message, "OK");
                } else {
                    getResponse(false);
                }
            } else {
                getResponse(false);
            }
        }
    };

    private InputFilter filter;
    /**
     * Word limit for the reply; the counter label shows MAX_COUNT minus the current word count.
     */
    private static final int MAX_COUNT = 200;
    ArrayList<Feedback> massageList;
    Uri uri;
    /**
     * False on the first onResume after creation, so the attachment label is only updated on later
     * resumes, for example after returning from the camera screen.
     */
    private boolean firstTimeCome;

    @Override
    protected void onPause() {
        super.onPause();
        isActiveClass = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        mContext = FeedbackDetailActivity.this;
        instance = FeedbackDetailActivity.this;
        isActiveClass = true;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        // A null token, when none was ever stored, is passed unchanged to every request below.
        mDateSharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Activity.MODE_PRIVATE);
        mStringToken = mDateSharedPreferences.getString("login_token", null);
        layoutback = (LinearLayout) findViewById(R.id.layoutback);
        layoutCount = (LinearLayout) findViewById(R.id.layoutCount);
        editText_enter_massage = (CustomEditText) findViewById(R.id.postEditText);
        textView_send = (TextView) findViewById(R.id.btn_post);
        tvImageCount = (TextView) findViewById(R.id.tvImageCount);
        textView_count = (TextView) findViewById(R.id.lblCount);
        ivChatCamera = (ImageView) findViewById(R.id.ivChatCamera);
        recycler_feedbacklist = (RecyclerView) findViewById(R.id.recycler_feedbacklist);
        textview_header = (TextView) findViewById(R.id.textview_header);
        textViewTitle = (TextView) findViewById(R.id.tvActivityLable);
        mlinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        textview_header.setTypeface(typefaceOSansSemibold);
        textViewTitle.setTypeface(typefaceOSansSemibold);

        // Matches MAX_COUNT for an empty field; onResume recomputes it once a restored draft is in
        // place.
        textView_count.setText("200");

        // This id keys both the server requests and the draft entries in AppData.
        feedbackid = getIntent().getStringExtra("feedbackid");


        layoutback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With images attached, the confirmation dialog decides whether to leave.
                // Otherwise the draft text is stored and the activity closes. The keyboard is
                // hidden in both cases.
                if (AppData.mListFeedbackImageBitmap.size() > 0) {
                    showBackDialog();
                } else {
                    //This method will save data
                    storeData();
                    finish();
                }
                hideSoftKeyboard();
            }
        });

        // Each list entry is a map keyed by feedback id. When several entries match this id, the
        // last one wins, and only the text of its first FeedBackStoreData is restored.
        for (int i = 0; i < AppData.myFeedbackStoredMessageList.size(); i++) {
            List<FeedBackStoreData> listY = AppData.myFeedbackStoredMessageList.get(i).get(feedbackid);
            if (listY != null) {
                // This runs before the text watcher is attached, so restoring a draft does not
                // update the counter. That is why onResume recounts.
                editText_enter_massage.setText(listY.get(0).getFeedbackText());
            }
        }
        ivChatCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images taken there are handed back through the AppData image lists, which
                // onResume reads to show the attachment count.
                Intent intent = new Intent(FeedbackDetailActivity.this, FeedbackCameraActivity.class);
                startActivity(intent);
            }
        });
        editText_enter_massage.addTextChangedListener(mTextEditorWatcher);

        massageList = new ArrayList<>();
        recycler_feedbacklist.setLayoutManager(mlinearLayoutManager);
        feedBackDetailAdapter = new FeedBackDetailAdapter(getApplicationContext(), massageList);
        recycler_feedbacklist.setAdapter(feedBackDetailAdapter);
        recycler_feedbacklist.scrollToPosition(massageList.size() - 1);


        textView_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str1 = editText_enter_massage.getText().toString().trim();
                // Attached images alone are enough to send, even with empty text. Without images,
                // the text must be non-blank after trimming.
                if (AppData.mListFeedbackImageString.size() > 0) {
                    sendData();
                } else {
                    if (str1.length() > 0) {
                        sendData();
                    } else {
                        SingleOptionAlertWithoutTitle.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular,
                                typefaceOSansSemibold, "Please enter feedback", "OK");
                    }
                }
            }
        });


        registerReceiver(myReceiver, new IntentFilter("INTENT_FILTER"));
        registerReceiver(myReceiver, new IntentFilter("NOTIFICATION_INTENT"));
        // The first fetch passes true, while receiver-triggered refreshes pass false.
        // UploadDocumentTest decides what the flag changes.
        getResponse(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * This method will open back dialog
     */
    private void showBackDialog() {
        // The "Yes" view (tvLater) stores the draft and closes the activity, and the "No" view
        // (tvComplete) only dismisses, so the labels and ids are crossed on purpose.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.profile_alert_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog takes 95% of the screen width, for example 1026 px on a 1080 px wide screen.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // A zero colour is fully transparent, so only the layout's own background shows around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvLater = (TextView) dialog.findViewById(R.id.tvLater);
        TextView tvComplete = (TextView) dialog.findViewById(R.id.tvComplete);

        tvComplete.setText("No");
        tvLater.setText("Yes");

        tvDesc.setText("If you go back, you'll lose all the images. Are you sure you want to exit?");
        tvTitle.setText("Confirmation ");

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvLater.setTypeface(typefaceOSansSemibold);
        tvComplete.setTypeface(typefaceOSansSemibold);

        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //This method will save data
                storeData();
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * This method will save data to list in which value having activity id and value and using this value again and again
     */
    private void storeData() {
        // A draft is kept only when the trimmed text is non-blank or images are attached. Only the
        // text is saved; the image lists are cleared at the end, so attachments do not survive
        // leaving the screen.
        String textData = editText_enter_massage.getText().toString().trim();
        if (textData.length() > 0 || AppData.mListFeedbackImageBitmap.size() > 0) {
            boolean isSearch = false;
            //index of the previously stored data for this feedback, if any
            int indexToReplace = 0;

            //Check either data having stored
            for (int i = 0; i < AppData.myFeedbackStoredMessageList.size(); i++) {
                List<FeedBackStoreData> listY = AppData.myFeedbackStoredMessageList.get(i).get(feedbackid);
                if (listY != null) {
                    isSearch = true;
                    // If more than one entry matches, the last matching index is the one replaced.
                    indexToReplace = i;
                }
            }
            //Store data
            HashMap<String, List<FeedBackStoreData>> notes = new HashMap<>();
            FeedBackStoreData noteData = new FeedBackStoreData();
            List<FeedBackStoreData> NoteList = new ArrayList<>();
            noteData.setFeedbackText(textData);
            NoteList.add(noteData);
            notes.put(feedbackid, NoteList);

            // Replacing in place keeps a single entry per feedback id instead of appending
            // duplicates on every exit.
            if (isSearch) {
                AppData.myFeedbackStoredMessageList.set(indexToReplace, notes);
            } else {
                AppData.myFeedbackStoredMessageList.add(notes);
            }
            // This runs in both branches, so the shared image lists are empty for the next screen
            // that uses them.
            AppData.mListFeedbackImageString.clear();
            AppData.mListFeedbackImageBitmap.clear();
        }
    }


    /**
     * This method will remove already stored data if data is successfully posted or sent
     */
    private void removeAfterUpload() {
        // Called after a successful send, so the sent text is not restored as a draft next time
        // this feedback is opened.
        for (int i = 0; i < AppData.myFeedbackStoredMessageList.size(); i++) {
            List<FeedBackStoreData> listY = AppData.myFeedbackStoredMessageList.get(i).get(feedbackid);
            if (listY != null) {
                AppData.myFeedbackStoredMessageList.remove(i);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
        Logger.e("FeedbackDetailActivityY Value to send ", "onStop");
    }

    //=====================================================================================<OnBackPress/>===========================================================================
    @Override
    public void onBackPressed() {
        if (AppData.mListFeedbackImageBitmap.size() > 0) {
            showBackDialog();
        } else {
            //This method will save data
            storeData();
            super.onBackPressed();
        }
    }

    //=======================================================================================<OnActivityDestroy>==========================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        isActiveClass = false;
        Logger.e("FeedbackDetailActivityY Value to send ", "onDestroy");
    }

    /**
     * Posts to the CreateFeedbackReply endpoint. The result arrives in notifySuccess or
     * notifyError with request type "CreateFeedbackReply".
     */
    private void sendData() {
        String url = getResources().getString(R.string.appAuthUrl) + "Feedback/CreateFeedbackReply";
        Map<String, String> feedbackdata = new HashMap<>();

        feedbackdata.put("FeedbackID", feedbackid);
        feedbackdata.put("ReplyText", editText_enter_massage.getText().toString().trim());
        JSONArray mJsonArrayImageList = new JSONArray();
        // Images keep the order in which they were added to AppData.mListFeedbackImageString.
        for (int i = 0; i < AppData.mListFeedbackImageString.size(); i++) {
            mJsonArrayImageList.put(AppData.mListFeedbackImageString.get(i));
        }
        // The JSON body is built from the map and then gets the image array as "Base64File". The
        // map passed to the request object holds only the id and text.
        paramSend = new JSONObject(feedbackdata);
        try {
            paramSend.put("Base64File", mJsonArrayImageList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.e("Value to send ", "" + feedbackdata);
        UploadDocumentTest mRequestFeedBackData = new UploadDocumentTest(mContext, typeface, url, feedbackdata, FeedbackDetailActivity.this, mStringToken, "CreateFeedbackReply", true);
        mRequestFeedBackData.postFeedBackImages(paramSend);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the remaining words from whatever the field holds now, including a draft
        // restored in onCreate.
        int finalCount = countWords(editText_enter_massage.getText().toString());
        textView_count.setText(String.valueOf(MAX_COUNT - finalCount));
        isActiveClass = true;
        if (firstTimeCome) {
            if (AppData.mListFeedbackImageString.size() > 0) {
                // Picks singular or plural wording, for example "1 image attached" or "3 images
                // attached".
                if (AppData.mListFeedbackImageString.size() == 1) {
                    tvImageCount.setText(AppData.mListFeedbackImageString.size() + " image attached");
                } else {
                    tvImageCount.setText(AppData.mListFeedbackImageString.size() + " images attached");
                }
                layoutCount.setVisibility(View.VISIBLE);
            } else {
                layoutCount.setVisibility(View.GONE);
            }
        }
        firstTimeCome = true;
    }

    /**
     * Asks the server for this feedback's title and replies. The answer is handled in
     * notifySuccess under "GetFeedbackReplyList".
     */
    private void getResponse(boolean fetchData) {
        String url = getResources().getString(R.string.appAuthUrl) + "Feedback/GetFeedbackReplyList";
        Map<String, String> feedbackdata = new HashMap<>();

        feedbackdata.put("FeedbackID", feedbackid);

        Logger.e("Value to send ", "" + feedbackdata);
        UploadDocumentTest mRequestFeedBackData = new UploadDocumentTest(mContext, typeface, url, feedbackdata, FeedbackDetailActivity.this, mStringToken, "GetFeedbackReplyList", fetchData);
        mRequestFeedBackData.postUserRequest();
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    // Counting words in editText
    private int countWords(String s) {
        int wordCount = 0;

        s = s.trim();
        if (s.isEmpty()) {
            return 0;
        }
        String[] words = s.split("\\s+");
        wordCount = words.length;

        return wordCount;
    }

    // Limit input to the given number of characters
    private void setCharLimit(EditText et, int max) {
        // The filter replaces all filters on the field. Since the watcher passes the current
        // length, the field cannot grow once the limit is hit.
        filter = new InputFilter.LengthFilter(max);
        et.setFilters(new InputFilter[]{filter});
    }

    // Remove filter when word limit is not acquired. Otherwise you won't be able to delete after limit has reached.
    private void removeFilter(EditText et) {
        if (filter != null) {
            // Clears every filter on the field, so deletions and new typing work again once the
            // count drops below the limit.
            et.setFilters(new InputFilter[0]);
            filter = null;
        }
    }

    // Text Limit
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // afterTextChanged runs after this and overwrites the label with the word count, so what
        // stays on screen is words remaining, not characters.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textView_count.setText(String.valueOf((MAX_COUNT - s.length())));
        }

        public void afterTextChanged(Editable s) {
            int counts = countWords(s.toString());
            // For example, reaching 200 words at 1100 characters caps the field at 1100
            // characters. Deleting a word drops the count to 199 and removes the cap.
            if (counts >= MAX_COUNT) {
                setCharLimit(editText_enter_massage, editText_enter_massage.getText().length());
            } else {
                removeFilter(editText_enter_massage);
            }
            // For example, "good app" leaves 198 on the label.
            textView_count.setText(String.valueOf((MAX_COUNT - counts)));
        }
    };

    //=========================================================================================<Handle response from server/>=====================================================
    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        try {
            // Expects data.feedbackTitle and a data.feedbackReply array whose items have
            // replyText, replyDate, replyTime, replyBy and filePath. A missing key throws
            // JSONException, which the catch below handles.
            if (requestType.equalsIgnoreCase("GetFeedbackReplyList")) {
                Logger.e("GetFeedbackReplyList", "" + response);
                boolean success = response.getBoolean("success");
                JSONObject dataObj = response.getJSONObject("data");
                String feedbackTitle = dataObj.getString("feedbackTitle");
                textview_header.setText(feedbackTitle);
                JSONArray FeedBackListArray = dataObj.getJSONArray("feedbackReply");
                // The list is cleared before refilling so repeated refreshes do not duplicate
                // replies. The adapter holds this same list instance.
                massageList.clear();

                for (int i = 0; i < FeedBackListArray.length(); i++) {
                    Feedback appsStatusDataItem = new Feedback();
                    JSONObject mJsonobjUnreadCount = FeedBackListArray.getJSONObject(i);
                    appsStatusDataItem.setReplyText(mJsonobjUnreadCount.getString("replyText"));
                    appsStatusDataItem.setFeedbackDate(mJsonobjUnreadCount.getString("replyDate"));
                    appsStatusDataItem.setReplyTime(mJsonobjUnreadCount.getString("replyTime"));
                    appsStatusDataItem.setReplyBy(mJsonobjUnreadCount.getString("replyBy"));
                    appsStatusDataItem.setImage(mJsonobjUnreadCount.getString("filePath"));
                    massageList.add(appsStatusDataItem);
                }
                recycler_feedbacklist.setLayoutManager(mlinearLayoutManager);
                feedBackDetailAdapter.notifyDataSetChanged();
                // Scrolls to the newest reply, which is the last item in the server's order.
                recycler_feedbacklist.scrollToPosition(massageList.size() - 1);
            } else {
                // Any other request type is treated as the reply post. Only a true "success" value
                // acts; false leaves the text and images in place.
                boolean success = response.getBoolean("success");
                if (response.getBoolean("success")) {
                    tvImageCount.setText("");
                    layoutCount.setVisibility(View.GONE);
                    AppData.mListFeedbackImageString.clear();
                    AppData.mListFeedbackImageBitmap.clear();
                    final Toast toast = Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG);
                    toast.show();
                    // The text is emptied before removeAfterUpload runs, and the list is then
                    // re-fetched so the new reply appears.
                    editText_enter_massage.setText("");
                    removeAfterUpload();
                    getResponse(true);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Shows whatever was parsed before the failure, because the list may already be
            // cleared or partly filled.
            feedBackDetailAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void notifyError(String requestType, VolleyError error) {
        // A server response means the server answered with an error body. Its JSON "message" is
        // shown in an alert. Without a response, the failure is reported as a connection problem.
        if (error.networkResponse != null) {
            String responseBody = null;
            if (error.networkResponse.data != null) {
                try {
                    // The response bytes are decoded as UTF-8 before being parsed as JSON.
                    responseBody = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONObject data = new JSONObject(responseBody);
                String message = data.getString("message");
                SingleOptionAlertWithoutTitle.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, typefaceOSansSemibold, message, "OK");

            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON, or has no "message" key, falls back to a generic toast.
                Toast.makeText(mContext, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "Internet error !!  " , Toast.LENGTH_LONG).show();
        }
    }

    //==========================================================================================</ Handle response from server>
}
