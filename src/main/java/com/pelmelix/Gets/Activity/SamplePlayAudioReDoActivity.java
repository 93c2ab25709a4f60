/*
 * Shows the listen history for one activity sample and lets the user play its audio again.
 * onCreate reads the sample's details from the intent extras, binds an adapter to a shared list,
 * and posts a GetUerActivitySample request whose reply fills that list. Tapping "Re-Listen" posts
 * a CapturelistenHistroy request and may open AudioPlayActivityNew; when that capture succeeds,
 * the list is requested again so the new listen shows up. Both requests report back through the
 * single IResult held in mResultCallback, which tells them apart by their tag string. Once a list
 * has loaded, onResume refreshes it on each return to the screen.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.SpeakingWritingPlayaudioRedoTestAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.SpeakingReadingRedoTest;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that this activity can be passed to the adapter as its row
 * listener.
 */
public class SamplePlayAudioReDoActivity extends Activity implements OnItemClickListener {
    SharedPreferences sharedPreferences;
    Context mContext;
    private String examModuleId;
    ImageView img_back,imageViewRedo;
    LinearLayout backarrow, layoutFeedBackPrice, layoutBuyFeedback;
    TextView tvActivityName, client_lable, tvReDoTest;
    String login_token;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    RecyclerView recyclerAttemptsList;
    /**
     * Built by initVolleyCallback and handed to both requests this screen posts; it stays null
     * until then.
     */
    IResult mResultCallback = null;
    String mStringactivityFilePath,activityID,activityName,activityType;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place on each successful
     * list reply, so the adapter always keeps the same reference.
     */
    private ArrayList<SpeakingReadingRedoTest> SpeakingReadingRedoTestList = new ArrayList<>();
    SpeakingWritingPlayaudioRedoTestAdapter adapter;
    /**
     * Stays false until the first list reply succeeds, and onResume only refetches after that, so
     * the onResume that follows onCreate does not repeat the request onCreate already posted.
     */
    private boolean firstTimeCheck;
    private String activityTypeName;
    public RelativeLayout mainLayout;
    private long mLastClickTime = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_playaudio_writing_re_do);
        mContext = this;


        // activitySampleID becomes the ActivitySampleID parameter of both requests,
        // activityFilePath, activityName and examModuleId are forwarded to the player, and
        // activityTypeName picks the section label.
        Bundle bundle = getIntent().getExtras();
        activityID = bundle.getString("activitySampleID");
        activityName = bundle.getString("activityName");
        activityType = bundle.getString("activityType");
        mStringactivityFilePath = bundle.getString("activityFilePath");
        activityTypeName = bundle.getString("activityTypeName");
        examModuleId = bundle.getString("examModuleId");
        img_back = (ImageView) findViewById(R.id.img_back);
        imageViewRedo =(ImageView) findViewById(R.id.imageViewRedo);

        recyclerAttemptsList = (RecyclerView) findViewById(R.id.recyclerAttemptsList);
        tvActivityName = (TextView) findViewById(R.id.tvActivityName);
        tvReDoTest = (TextView) findViewById(R.id.tvReDoTest);
        client_lable = (TextView) findViewById(R.id.client_lable);
        layoutFeedBackPrice = (LinearLayout) findViewById(R.id.layoutFeedBackPrice);
        // The feedback price and buy-feedback sections of the layout are hidden on this screen.
        layoutFeedBackPrice.setVisibility(View.GONE);
        backarrow = (LinearLayout) findViewById(R.id.backarrow);

        layoutBuyFeedback = (LinearLayout) findViewById(R.id.layoutBuyFeedback);
        layoutBuyFeedback.setVisibility(View.GONE);

        tvActivityName.setText(activityName);
        tvReDoTest.setText("Re-Listen");

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        tvActivityName.setTypeface(typefaceOSansRegular);
        tvReDoTest.setTypeface(typefaceOSansBold);
        client_lable.setTypeface(typefaceOSansSemibold);


        // The token stored under login_token is attached to each request; it is null when nothing
        // is stored.
        sharedPreferences = getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);

        // Must run before any request is posted, because each request is built with whatever
        // mResultCallback holds at that moment.
        initVolleyCallback();


        imageViewRedo.setVisibility(View.GONE);


        // The match ignores case, so "LISTENING" also gives the Listening label; every other value
        // gives Speaking.
        if (activityTypeName.equalsIgnoreCase("Listening")) {
            client_lable.setText("Listening");
        } else {
            client_lable.setText("Speaking");
        }

        // The adapter gets the same list object that notifySuccess refills, along with the token,
        // the activity name and this activity as its click listener.
        adapter = new SpeakingWritingPlayaudioRedoTestAdapter(this, SpeakingReadingRedoTestList, "simple", login_token,activityName,this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerAttemptsList.setLayoutManager(mLayoutManager);
        recyclerAttemptsList.setItemAnimator(new DefaultItemAnimator());
        recyclerAttemptsList.setAdapter(adapter);
        mainLayout = (RelativeLayout) findViewById(R.id.activity_main_front);

        tvReDoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listen is posted before the player check, so it is recorded on every tap,
                // even when no player is opened.
                getListingDetail();

                try {

                    // Only open the player when no instance of it is currently running
                    if (AudioPlayActivityNew.audioPlayActivityNew == null) {
                        Intent intent = new Intent(SamplePlayAudioReDoActivity.this, AudioPlayActivityNew.class);
                        intent.putExtra("mStringactivityFilePath",mStringactivityFilePath);
                        intent.putExtra("activityName",activityName);
                        intent.putExtra("examModuleId",examModuleId);

                        startActivity(intent);
                    }
                } catch (Exception e) {

                }





            }
        });


        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();
            }
        });

        // Initial load of the list; it is posted after the adapter is attached, so the reply has
        // an adapter to notify.
        getSpeakingWritingReDoDetail();

    }

    /**
     * Posts ActivitySampleID to Home/CapturelistenHistroy under the tag CapturelistenHistroy; its
     * success reply triggers a fresh list request in notifySuccess. When offline, an alert is
     * shown instead and nothing is sent.
     */
    private void getListingDetail() {
        try {

            Map<String, String> params = new HashMap<>();
            params.put("ActivitySampleID", activityID);
            String url = getResources().getString(R.string.appAuthUrl) + "Home/CapturelistenHistroy";
            Utilities utilities = new Utilities(this);

            if (utilities.isConnectedtointernet()) {
                new UploadDocumentTest(this, typefaceOSansRegular, url, params, mResultCallback, login_token, "CapturelistenHistroy", false).postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstTimeCheck) {
            getSpeakingWritingReDoDetail();

        }

    }
    /**
     * Both request types share this callback; notifySuccess and notifyError branch on the tag
     * string given to UploadDocumentTest, compared case-insensitively.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    // A successful capture only triggers a refetch; the capture reply itself is
                    // logged, not read.
                    if(requestType.equalsIgnoreCase("CapturelistenHistroy")){
                        getSpeakingWritingReDoDetail();
                        Logger.e("Volly","Volley JSON post========> "+ response);

                    }
                    if(requestType.equalsIgnoreCase("GetUerActivitySample")){
                        // When success is false, the rows and firstTimeCheck stay as they were; a
                        // missing success key throws a JSONException, which is only printed.
                        if(response.getBoolean("success")){
                            // Clearing first makes a refetch replace the rows instead of appending
                            // to them.
                            SpeakingReadingRedoTestList.clear();
                            // data is read with getString and parsed again, which accepts either a
                            // JSON array value or a string holding array text.
                            JSONArray jsonArray = new JSONArray(response.getString("data"));
                            for (int i=0; i<jsonArray.length(); i++){
                                SpeakingReadingRedoTest ReDoTest = new SpeakingReadingRedoTest();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // isNull is true for a missing key as well as a JSON null, so for
                                // data holding two objects where the second has no listenDate, the
                                // list gets two rows and the second shows NA.
                                if(jsonObject.isNull("listenDate")){
                                    ReDoTest.setActivityName("NA");
                                }else{
                                    ReDoTest.setActivityName(jsonObject.getString("listenDate"));

                                }

                                SpeakingReadingRedoTestList.add(ReDoTest);
                            }
                            adapter.notifyDataSetChanged();
                            firstTimeCheck = true;


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // A null networkResponse means no server reply body, so only a generic toast is
                // shown; otherwise the body is decoded as UTF-8 and read as JSON.
                if (error.networkResponse != null) {
                    String jsonData = null;
                    if (error.networkResponse.data != null) {
                        try {
                            jsonData = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }

                    }
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        // A body carrying isLogout ends handling here with no dialog or toast,
                        // whatever its value.
                        if (json.has("isLogout")) {
                            boolean isLogout = json.getBoolean("isLogout");
                            if (isLogout) {
                                String message = json.getString("message");
                            }

                            return;
                        } else {
                            // Other error bodies need a "message" field. Without it, a
                            // JSONException is logged and a generic toast is shown.
                            String message = json.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");

                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(SamplePlayAudioReDoActivity.this, "Something went wrong!  ", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(SamplePlayAudioReDoActivity.this, "Something went wrong!  ", Toast.LENGTH_LONG).show();
                }
            }
        };


    }
    /**
     * Posts ActivitySampleID to Home/GetUerActivitySample under the tag GetUerActivitySample. It
     * is called from onCreate, from onResume after the first load, and after each successful
     * capture.
     */
    private void getSpeakingWritingReDoDetail() {
        try {

            Map<String, String> params = new HashMap<>();
            params.put("ActivitySampleID",activityID);
            String url = getResources().getString(R.string.appAuthUrl) + "Home/GetUerActivitySample";
            Utilities utilities = new Utilities(this);

            if (utilities.isConnectedtointernet()) {
                new UploadDocumentTest(this, typefaceOSansRegular, url, params, mResultCallback, login_token, "GetUerActivitySample", false).postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row taps reported by the adapter are ignored here.
     */
    @Override
    public void onItemClick(View view, int position, String type) {

    }
}
