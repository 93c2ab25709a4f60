/*
 * Shows the format description of one exam module. onCreate reads the module ID from the Intent
 * and the login token from shared preferences, then loads the fonts. It installs the Volley
 * callback before getformatDetail posts the module ID, because the request receives the callback
 * when it is built. A successful reply's data string is rendered as HTML into the description
 * view; a failed one shows the server's message in an alert, or a toast when there was no network
 * response.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFormat extends Activity {
    TextView lable_text, mtv_discription;
    String login_token;
    SharedPreferences sharedPreferences;
    Typeface typeface, typefaceOSansBold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold;
    String message;
    LinearLayout close_profile1;
    String examModuleID;
    /**
     * Stays null until initVolleyCallback runs; getformatDetail passes whatever value the field
     * holds at that moment, so the call order in onCreate matters.
     */
    IResult mResultCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format);
        lable_text = (TextView) findViewById(R.id.lable_text);

        mtv_discription = (TextView) findViewById(R.id.tv_discription1);

        close_profile1 = (LinearLayout) findViewById(R.id.close_profile1);
        lable_text.setText("Format");
        examModuleID = getIntent().getStringExtra("ExamModuleID");
        // Mode 0 is Context.MODE_PRIVATE; login_token is null if the key was never stored.
        sharedPreferences = getSharedPreferences("MyMashPrefs", 0);
        login_token = sharedPreferences.getString("login_token", null);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        lable_text.setTypeface(typefaceOSansSemibold);
        mtv_discription.setTypeface(typefaceOSansRegular);
        message = getIntent().getStringExtra("");

        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come before getformatDetail, otherwise the request would be built with a null
        // callback.
        initVolleyCallback();
        getformatDetail();
    }

    private void getformatDetail() {
        try {
            Map<String, String> requestMapString = new HashMap<>();
            requestMapString.put("ExamModuleID", examModuleID);
            String mstrRequestURL = getResources().getString(R.string.appAuthUrl)
                    + "Activity/GetExamFormat";
            Utilities utilities = new Utilities(this);
            // Connectivity is checked first; when offline, an alert is shown and no request is
            // sent.
            if (utilities.isConnectedtointernet() == true) {
                // Replies come back through mResultCallback; notifySuccess there does not check
                // the tag, so any reply passed to it is treated as format data.
                UploadDocumentTest uploadDocument = new UploadDocumentTest(this,
                        typefaceOSansRegular, mstrRequestURL, requestMapString,
                        mResultCallback, login_token, "GetFormtfragment", false);
                uploadDocument.postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(this, "Alert", typefaceOSansRegular,
                        "No internet connection. Please try again later", "OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    // getBoolean throws if "success" is missing; the catch prints the error and
                    // the description keeps its layout text.
                    if (response.getBoolean("success")) {
                        // The regex removes either the exact sequence CR LF TAB or any single tab,
                        // so "<p>\r\n\tA\tB</p>" becomes "<p>AB</p>", while a bare CR LF is kept.
                        String data = response.getString("data").replaceAll("\r\n\t|\t", "");

                        // From API 24 the flagged overload is used, with legacy mode; older
                        // devices use the one-argument form, which is deprecated from API 24 on.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mtv_discription.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));

                        } else {
                            mtv_discription.setText(Html.fromHtml(data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                if (error.networkResponse != null) {
                    String body = null;
                    if (error.networkResponse.data != null) {
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Only the "address" tag skips the alert; the tag sent here is
                        // "GetFormtfragment", so a server error message from this request is shown
                        // in an alert.
                        if (!requestType.equalsIgnoreCase("address")) {
                            String msg = jsonObject.getString("message");
                            MessageAlert.ShowAlertDialog(ActivityFormat.this,
                                    "Alert", typefaceOSansRegular, msg, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ActivityFormat.this, "Internet error !!  ", Toast.LENGTH_LONG)
                            .show();
                }
            }
        };
    }
}
