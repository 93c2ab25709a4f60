/*
 * Shows the introduction for a speaking activity and starts an attempt when the user taps the go
 * button. onCreate reads the activity ID from the launching intent, wires the views and then posts
 * IsUserActivityExist. The reply comes back to notifySuccess under that requester tag, and its
 * HTML introduction is rendered into textViewContent. Tapping textViewLetsGo posts
 * CreateUserActivity tagged "letsGo"; a successful reply opens SpeakingQuestionsNewActivity with
 * the returned userActivityID and closes this screen. Both requests report back through this class
 * as the IResult, so the tag strings passed when posting must match the ones compared in
 * notifySuccess.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own request callback; the requester tag passed with each request decides which
 * branch of notifySuccess handles the reply.
 */
public class SpeakingQuestionsLetGoActivity extends Activity implements IResult{
    LinearLayout backLayout;
    public RelativeLayout mainLayout;
    LinearLayout letsGoLayout;
    TextView textViewLetsGo,textViewContent;
    ScrollView scroolViewLetsGo;
    ImageView imgView_info,close_profile;
    SharedPreferences sharedPreferences;
    Context mContext;
    Typeface typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    String questionText, mStringToken,mStringSrNumber,activityId,strletsgo,activityName,hms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_speaking_questions);
        mContext=this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // The saved login token is passed along with each request from this screen; it is null if
        // no token was stored under login_token.
        mStringToken = sharedPreferences.getString("login_token",null);
        mainLayout = (RelativeLayout) findViewById(R.id.layoutMain);
        scroolViewLetsGo=(ScrollView)findViewById(R.id.scroolViewLetsGo);
        textViewLetsGo=(TextView) findViewById(R.id.textViewLetsGo);
        letsGoLayout=(LinearLayout)findViewById(R.id.letsGoLayout);
        backLayout=(LinearLayout)findViewById(R.id.backLayout);
        TextView toolbar_text = (TextView)findViewById(R.id.client_lable);
        textViewContent=(TextView) findViewById(R.id.textViewContent);
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        toolbar_text.setTypeface(typefaceOSansSemibold);
        textViewLetsGo.setTypeface(typefaceOSansRegular);
        textViewContent.setTypeface(typefaceOSansRegular);
        // Extras must be present, since a launch without them makes getExtras return null and the
        // next line throws. SpeakingWritingReDoActivity passes only activityID and activityName,
        // so strletsgo starts as null and is filled later from the server reply.
        Bundle bundle = getIntent().getExtras();
        activityId=bundle.getString("activityID");
        activityName=bundle.getString("activityName");
        strletsgo=bundle.getString("strletsgo");
        toolbar_text.setText("Speaking");
        imgView_info=(ImageView) findViewById(R.id.imgView_info);
        close_profile=(ImageView) findViewById(R.id.close_profile);
        textViewLetsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramsAnswer = new HashMap<String, String>();
                paramsAnswer.put("ActivityID",activityId);
                Logger.e("ActivityID","===>"+activityId);
                String url= getResources().getString(R.string.appAuthUrl)+"Activity/CreateUserActivity";
                // Tagged "letsGo" so that notifySuccess reads userActivityID from the reply; each
                // tap sends a new request.
                new UploadDocumentTest(mContext,typefaceOSansRegular,url,paramsAnswer,SpeakingQuestionsLetGoActivity.this,mStringToken,"letsGo",false).postUserRequest();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sent last, after the views and the typeface it uses are set up, so the introduction can
        // be shown as soon as the reply arrives.
        getIsUserExist(activityId);
    }
    /**
     * Asks the server about this activity for the current user; the introduction field of the
     * reply is what fills textViewContent.
     */
    private void getIsUserExist(String activityId) {
        String url= getResources().getString(R.string.appAuthUrl)+"Activity/IsUserActivityExist";
        Map<String, String> paramsAnswer = new HashMap<String, String>();
        paramsAnswer.put("ActivityID",activityId);
        new UploadDocumentTest(mContext,typefaceOSansRegular,url,paramsAnswer,SpeakingQuestionsLetGoActivity.this,mStringToken,"IsUserActivityExist",true).postUserRequest();
    }
    @Override
    public void notifySuccess(String requester, JSONObject response) {
        Logger.d("Volly", "Volley requester " + requester);
        Logger.d("Volly", "Volley JSON post" + response);
        try {
            // requester is compared case-insensitively against the tags used when posting; a reply
            // with any other tag is ignored.
            if(requester.equalsIgnoreCase("letsGo")) {
                boolean success = response.getBoolean("success");
                if(success) {
                    Intent intent = new Intent(SpeakingQuestionsLetGoActivity.this, SpeakingQuestionsNewActivity.class);
                    intent.putExtra("userActivityID", response.getString("userActivityID"));
                    startActivity(intent);
                    // finish removes this screen, so Back from the questions screen does not
                    // return to the introduction.
                    finish();
                }
            } else if(requester.equalsIgnoreCase("IsUserActivityExist")) {
                // Replies without a data key are ignored; a missing success key throws
                // JSONException, which is caught below and only logged.
                if(response.has("data")) {
                    boolean success=response.getBoolean("success");
                    if(success) {
                        strletsgo=response.getString("introduction");
                        // The pattern removes each carriage-return, newline, tab sequence and each
                        // lone tab, so "a\r\n\tb\tc" becomes "abc" before trimming and HTML
                        // parsing.
                        strletsgo=strletsgo.replaceAll("\r\n\t|\t","");
                        // Html.fromHtml with a mode flag exists only from API 24 (N); older
                        // devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textViewContent.setText(Html.fromHtml(strletsgo.trim(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            textViewContent.setText(Html.fromHtml(strletsgo.trim()));
                        }

                        // This second pass replaces the text set just above. The final text is the
                        // introduction as received, without the tab stripping, or an empty string
                        // when the field is JSON null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if(response.isNull("introduction")){
                                textViewContent.setText(Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                textViewContent.setText(Html.fromHtml(response.getString("introduction"), Html.FROM_HTML_MODE_LEGACY));
                            }
                        } else {
                            if (response.isNull("introduction"))
                                textViewContent.setText(Html.fromHtml(""));
                            else
                                textViewContent.setText(Html.fromHtml(response.getString("introduction")));
                        }

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(String requester, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requester);
        // A networkResponse means the server answered with an error status; its body is parsed as
        // JSON and the message field is shown in an alert.
        if (error.networkResponse != null) {
            String body = null;
            if(error.networkResponse.data!=null) {
                try {
                    body = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                JSONObject json = new JSONObject(body);
                String serverError = json.getString("message");
                MessageAlert.ShowAlertDialog(mContext,"Alert",typefaceOSansRegular,serverError,"OK");
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not JSON or has no message falls back to a generic toast.
                Toast.makeText(getApplicationContext(), "Something went wrong!  ", Toast.LENGTH_LONG).show();
            }
        } else {
            // When there is no networkResponse, for example when the server could not be reached,
            // the same generic toast is shown.
            Toast.makeText(getApplicationContext(), "Something went wrong!  ", Toast.LENGTH_LONG).show();
        }
    }
}
