/*
 * Fetches and shows the listen history for one activity sample and records each replay. onCreate
 * reads the sample's extras, posts a GetUerActivitySample request, and binds an adapter to the
 * list that the reply refills. A Re-Listen tap posts a CapturelistenHistroy request and starts the
 * player, and a successful capture makes notifySuccess request the list again. All replies come
 * back through the one IResult in mResultCallback, told apart by tag. After the first successful
 * load, onResume refetches whenever the screen returns.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.SpeakingWritingRedoTestAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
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
 * Lists the recorded listen dates for one activity sample, always labelled "Speaking". Each
 * "Re-Listen" tap records a listen and opens AudioPlayActivityNewSample.
 */
public class SampleReDoActivity extends Activity {
    SharedPreferences sharedPreferences;
    Context mContext;
    LinearLayout backarrow;
    TextView tvActivityName, client_lable, tvReDoTest;
    String login_token;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    RecyclerView recyclerAttemptsList;
    IResult mResultCallback = null;
    String mStringactivityFilePath,activityID,activityName,activityType;
    private ArrayList<SpeakingReadingRedoTest> SpeakingReadingRedoTestList = new ArrayList<>();
    SpeakingWritingRedoTestAdapter adapter;
    /**
     * Stays false until a list reply succeeds, so the onResume right after onCreate does not post
     * a second list request.
     */
    private boolean firstTimeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_writing_re_do);
        mContext = this;


        // activitySampleID becomes the ActivitySampleID parameter of both requests;
        // activityFilePath and activityName are forwarded to the player.
        Bundle bundle = getIntent().getExtras();
        activityID = bundle.getString("activitySampleID");
        activityName = bundle.getString("activityName");
        activityType = bundle.getString("activityType");
        mStringactivityFilePath = bundle.getString("activityFilePath");

        recyclerAttemptsList = (RecyclerView) findViewById(R.id.recyclerAttemptsList);
        tvActivityName = (TextView) findViewById(R.id.tvActivityName);
        tvReDoTest = (TextView) findViewById(R.id.tvReDoTest);
        client_lable = (TextView) findViewById(R.id.client_lable);
        backarrow = (LinearLayout) findViewById(R.id.backarrow);
        client_lable.setText("Speaking");

        tvActivityName.setText(activityName);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        tvActivityName.setTypeface(typefaceOSansRegular);
        tvReDoTest.setTypeface(typefaceOSansBold);
        client_lable.setTypeface(typefaceOSansSemibold);


        // The token stored under login_token is attached to each request, or null when nothing is
        // stored.
        sharedPreferences = getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);

        // The callback is created before the first request, because each request is built with
        // whatever mResultCallback holds at that moment.
        initVolleyCallback();
        getSpeakingWritingReDoDetail();

        tvReDoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap both posts a capture and starts the player, with no check for a player
                // that is already open.
                getListingDetail();
                Intent intent = new Intent(SampleReDoActivity.this, AudioPlayActivityNewSample.class);
                intent.putExtra("mStringactivityFilePath",mStringactivityFilePath);
                intent.putExtra("activityName",activityName);

                startActivity(intent);
            }
        });

        // The adapter shares SpeakingReadingRedoTestList with notifySuccess, which refills that
        // list in place and then notifies the adapter.
        adapter = new SpeakingWritingRedoTestAdapter(this, SpeakingReadingRedoTestList, "simple");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerAttemptsList.setLayoutManager(mLayoutManager);
        recyclerAttemptsList.setItemAnimator(new DefaultItemAnimator());
        recyclerAttemptsList.setAdapter(adapter);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends ActivitySampleID to Home/CapturelistenHistroy tagged CapturelistenHistroy; when
     * offline, an alert is shown and nothing is sent.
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
     * notifySuccess and notifyError both branch on the tag passed to UploadDocumentTest, compared
     * case-insensitively.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    // The capture reply is only logged; its arrival triggers a list refetch.
                    if(requestType.equalsIgnoreCase("CapturelistenHistroy")){
                        getSpeakingWritingReDoDetail();
                        Logger.e("Volly","Volley JSON post========> "+ response);

                    }
                    if(requestType.equalsIgnoreCase("GetUerActivitySample")){
                        // A false success leaves the rows and firstTimeCheck unchanged; a missing
                        // success key throws a JSONException, which is only printed.
                        if(response.getBoolean("success")){
                            // Clearing before adding makes each successful reply replace the rows
                            // rather than append to them.
                            SpeakingReadingRedoTestList.clear();
                            // getString also returns the text of an array value, so data works
                            // either as a JSON array or as a string containing one.
                            JSONArray jsonArray = new JSONArray(response.getString("data"));
                            for (int i=0; i<jsonArray.length(); i++){
                                SpeakingReadingRedoTest ReDoTest = new SpeakingReadingRedoTest();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A missing or null listenDate shows as NA; for data of three
                                // entries where the middle one is null, the rows read date, NA,
                                // date.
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
                // A null networkResponse means there is no server body, so only a toast is shown;
                // otherwise the body is decoded as UTF-8.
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
                        // Every tag other than address, which covers both tags posted here, shows
                        // the body's message field in an alert.
                        if (!requestType.equalsIgnoreCase("address")) {
                            String message = json.getString("message");
                            MessageAlert.ShowAlertDialog(SampleReDoActivity.this, "Alert", typefaceOSansRegular, message, "OK");

                        }
                    } catch (JSONException e1) {
                        // A body that is not JSON or lacks a message field is only logged, and no
                        // toast follows.
                        e1.printStackTrace();
                    }

                } else {
                    Toast.makeText(SampleReDoActivity.this, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };


    }
    /**
     * Sends ActivitySampleID to Home/GetUerActivitySample tagged GetUerActivitySample. It is
     * called from onCreate, from onResume after the first load, and after each successful capture.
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
}
