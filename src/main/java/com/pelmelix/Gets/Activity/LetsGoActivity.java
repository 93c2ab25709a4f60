/*
 * Shows the intro screen for one test activity, chosen by the activityID and activityName extras.
 * On creation it asks Activity/IsUserActivityExist for that ID and fills the introduction text
 * from the reply. Tapping "let's go" posts Activity/CreateUserActivity and opens MainTestActivity
 * with the returned userActivityID. Every network reply arrives in the single IResult built by
 * initVolleyCallback, which branches on the request tag passed to UploadDocumentTest. The login
 * token read from the "MyMashPrefs" preferences is handed to every request.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LetsGoActivity extends Activity {

    String activityID;
    String activityName;
    EditText etCheck;
    ImageView closeBack;
    IResult mResultCallback;
    TextView textViewLetsGo, textViewHeadingLetsgo, textViewContent, lable_text;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefacecaptcha;
    Context mContext;
    SharedPreferences sharedPreferences;
    String loginToken;
    LinearLayout letsGoLayout, close_profile1;
    String userActivityID;
    String activityTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lets_go);

        Intent i = getIntent();
        activityID = i.getStringExtra("activityID");
        activityName = i.getStringExtra("activityName");
        mContext = this;
        PreferenceManager.getDefaultSharedPreferences(this);
        this.sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);

        // Null when no token has been saved; the value is passed through to UploadDocumentTest
        // unchanged.
        loginToken = this.sharedPreferences.getString("login_token", null);
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        etCheck = (EditText) findViewById(R.id.etCheck);
        closeBack = (ImageView) findViewById(R.id.close_profile);
        textViewLetsGo = (TextView) findViewById(R.id.textViewLetsGo);
        lable_text = (TextView) findViewById(R.id.lable_text);
        textViewHeadingLetsgo = (TextView) findViewById(R.id.textViewHeading);
        textViewContent = (TextView) findViewById(R.id.textViewContent);
        letsGoLayout = (LinearLayout) findViewById(R.id.letsGoLayout);
        close_profile1 = (LinearLayout) findViewById(R.id.close_profile1);

        textViewHeadingLetsgo.setText(activityName);
        textViewHeadingLetsgo.setTypeface(typefaceOSansRegular);
        // Maps the shared AppData.activityCode "1" to "4" onto a test label; any other code leaves
        // the label as the layout defines it.
        if (AppData.activityCode.equalsIgnoreCase("2")) {
            lable_text.setText("GETS Light Test");
        } else if (AppData.activityCode.equalsIgnoreCase("4")) {
            lable_text.setText("GETS Elementary");
        } else if (AppData.activityCode.equalsIgnoreCase("3")) {
            lable_text.setText("GETS Higher Test");
        } else if (AppData.activityCode.equalsIgnoreCase("1")) {
            lable_text.setText("Placement Test");
        }
        lable_text.setTypeface(typefaceOSansSemibold);
        // Must run before the requests below, since they capture mResultCallback when they are
        // built.
        initVolleyCallback();
        textViewLetsGo.setTypeface(typefaceOSansRegular);
        textViewContent.setTypeface(typefaceOSansRegular);

        letsGoLayout.setVisibility(View.VISIBLE);
        letsGoLayout = (LinearLayout) findViewById(R.id.letsGoLayout);
        textViewLetsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ActivityID", activityID);
                Logger.e("ActivityID","===>"+activityID);
                String url = getResources().getString(R.string.appAuthUrl) + "Activity/CreateUserActivity";

                // The "letsGo" tag routes the reply to the branch that opens MainTestActivity.
                UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, "letsGo", loginToken);
                uploadDocumentTest.postUserRequest();
            }
        });


        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tag "IsUserActivityExistLetsGo" makes the reply fill the introduction text rather
        // than redirect.
        getIsUserExist(activityID, "IsUserActivityExistLetsGo");

    }

    private void getIsUserExist(String activityID, String boolTag) {
        String url = getResources().getString(R.string.appAuthUrl) + "Activity/IsUserActivityExist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ActivityID", activityID);
        // This constructor takes the token before the tag and an extra boolean flag, unlike the
        // one used for "letsGo".
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, boolTag, true);
        uploadDocumentTest.postUserRequest();
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);
                try {
                    // The reply must carry "success" and, when true, "userActivityID"; a missing
                    // key raises JSONException, which is only logged.
                    if (requestType.equalsIgnoreCase("letsGo")) {
                        boolean success = response.getBoolean("success");
                        if (success) {
                            userActivityID = response.getString("userActivityID");
                            Intent intent = new Intent(mContext, MainTestActivity.class);
                            intent.putExtra("userActivityID", userActivityID);
                            intent.putExtra("activityName", activityName);
                            startActivity(intent);
                            finish();
                        }
                    } else if (requestType.equalsIgnoreCase("IsUserActivityExist")) {
                        // When "data" is true, opens ActivityExerciseAction for the activity
                        // stored in AppData. The screen closes whenever "data" is present, whether
                        // true or false.
                        if (response.has("data")) {
                            if (response.getBoolean("data")) {
                                Intent i = new Intent(mContext, ActivityExerciseAction.class);
                                i.putExtra("activityID", AppData.activityID);
                                i.putExtra("activityName", AppData.activityName);
                                startActivity(i);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                            finish();
                        }
                    } else if (requestType.equalsIgnoreCase("IsUserActivityExistLetsGo")) {
                        if (response.has("data")) {
                            // The introduction is shown only when the reply has a "data" key and
                            // "success" is true; otherwise the text view is left as is.
                            if (response.getBoolean("success")) {
                                // From API 24 the flagged Html.fromHtml form is used; older
                                // versions use the single-argument form. A null "introduction"
                                // gives empty text.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    if (response.isNull("introduction")) {
                                        textViewContent.setText(Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        // The regex removes a CRLF followed by a tab, or any lone
                                        // tab: "a\r\n\tb\tc" becomes "abc", while a bare "\r\n" is
                                        // kept.
                                        String stringData = response.getString("introduction").replaceAll("\r\n" + "\t" + "|\t", "");
                                        textViewContent.setText(Html.fromHtml(stringData, Html.FROM_HTML_MODE_LEGACY));
                                    }
                                } else {
                                    if (response.isNull("introduction")) {
                                        textViewContent.setText(Html.fromHtml(""));
                                    } else {
                                        String stringData = response.getString("introduction").replaceAll("\r\n" + "\t" + "|\t", "");
                                        textViewContent.setText(Html.fromHtml(stringData));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // The body defaults to "", so a response without data makes new JSONObject("")
                // throw and falls through to the generic toast.
                if (error.networkResponse != null) {
                    String json = "";
                    if (error.networkResponse.data != null) {
                        try {
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject js = new JSONObject(json);
                        // Requests tagged "address" fail silently; every other tag shows the
                        // server's "message" or the generic toast.
                        if (!requestType.equalsIgnoreCase("address")) {
                            String message = js.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!requestType.equalsIgnoreCase("address")) {
                            Toast.makeText(mContext, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
