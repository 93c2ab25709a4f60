/*
 * Shows the list of higher-level practice activities for one exam module, with an overall score
 * ring, a score line and a CEFR label. onCreate binds views and fonts and builds the adapter over
 * practiclist. It then creates the result callback and posts the module ID with the stored login
 * token. onResume posts again, so the data reloads whenever the screen comes back. The success
 * handler refills practiclist from the response and fills the summary views. The error handler
 * shows the server's message or a toast.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.PracticeAdapterForHigher;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.ReadingListeningPractice;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so the adapter, which receives this activity as its listener, can
 * report row taps back here.
 */
public class PracticeTestListActivityForHigher extends Activity implements OnItemClickListener {

    TextView lable_text, tvTestAvailable, tvTestAvailableNo, tvTotalScore, tv_CEFR, tvOverAllText;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold,
            typefaceOSansBold;
    RecyclerView recycler_writing_list;
    SharedPreferences sharedPreferences;
    CircularProgressBar circularProgressBar;
    /**
     * login_token comes from shared preferences and is null when no token was saved. examModuleID
     * and moduleName come from the launching intent.
     */
    String message, login_token, examModuleID, moduleName, cefrLevelText;
    /**
     * Set to true by onItemClick.
     */
    private boolean firstTimeCheck;
    LinearLayout layoutAvailable, close_profile1,parformanceLayout;
    PracticeAdapterForHigher adapter;

    /**
     * Stays null until initVolleyCallback runs, and it must be set before any request is built.
     */
    IResult mResultCallback = null;

    /**
     * Backing list for the adapter. The response handler clears and refills it in place and then
     * calls notifyDataSetChanged so the rows redraw.
     */
    private ArrayList<ReadingListeningPractice> practiclist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_test_list);

        lable_text = (TextView) findViewById(R.id.lable_text);
        tvTestAvailable = (TextView) findViewById(R.id.tvTestAvailable);
        tvTestAvailableNo = (TextView) findViewById(R.id.tvTestAvailableNo);
        layoutAvailable = (LinearLayout) findViewById(R.id.layoutAvailable);
        close_profile1 = (LinearLayout) findViewById(R.id.close_profile1);
        // The available-test row starts hidden.
        layoutAvailable.setVisibility(View.GONE);
        lable_text.setText("GETS Higher Test");


        sharedPreferences = getSharedPreferences("MyMashPrefs", MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);
        tv_CEFR = (TextView) findViewById(R.id.tv_CEFR);

        Intent i = getIntent();
        // Both extras are null if the caller did not put them. A null moduleName then shows as
        // "GETS Higher null Test" through string concatenation.
        examModuleID = i.getStringExtra("ExamModuleID");
        moduleName = i.getStringExtra("ModuleName");
        Logger.e("examModuleIDHigher", "====>" + examModuleID);

        parformanceLayout=(LinearLayout)findViewById(R.id.parformanceLayout);
        parformanceLayout.setVisibility(View.VISIBLE);

        recycler_writing_list = (RecyclerView) findViewById(R.id.recycler_writing_list);
        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
        tvOverAllText = (TextView) findViewById(R.id.tvOverAllText);
        tvOverAllText.setText("GETS Higher " + moduleName + " Test");
        circularProgressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        lable_text.setTypeface(typefaceOSansRegular);
        tvTestAvailable.setTypeface(typefaceOSansSemibold);
        tvTestAvailableNo.setTypeface(typefaceOSansSemibold);


        // The adapter gets this activity as both context and click listener, plus the token and
        // module name it needs for its rows.
        adapter = new PracticeAdapterForHigher(PracticeTestListActivityForHigher.this, practiclist, this, login_token, moduleName);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(PracticeTestListActivityForHigher.this);
        recycler_writing_list.setLayoutManager(mLayoutManager);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        recycler_writing_list.setAdapter(adapter);
        // Nested scrolling and focus are turned off on the list.
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);


        tvTotalScore.setTypeface(typefaceOSansLight);
        tv_CEFR.setTypeface(typefaceOSansLight);
        tvOverAllText.setTypeface(typefaceOSansRegular);

        // Must come before getPracticeDetail, because the request object is handed mResultCallback
        // when it is built. If the order were swapped, the first request would carry a null
        // callback.
        initVolleyCallback();


        getPracticeDetail();


        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first launch onResume also runs after onCreate, so the fetch is issued from here as
        // well. Each later return to the screen reloads the list and scores.
        getPracticeDetail();


    }

    /**
     * Posts {"ExamModuleID": examModuleID} to the auth base URL plus "Activity/GetExamActivity"
     * through UploadDocumentTest. The reply arrives in mResultCallback. With no connection, only
     * an alert is shown and no request is sent. Any exception is printed and swallowed, so the
     * screen keeps its last data.
     */
    private void getPracticeDetail() {
        try {
            Map<String, String> postParam_SMART = new HashMap<String, String>();
            postParam_SMART.put("ExamModuleID", examModuleID);


            String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamActivity";
            Utilities mUtilities = new Utilities(PracticeTestListActivityForHigher.this);
            if (mUtilities.isConnectedtointernet()) {
                UploadDocumentTest SmartDocument = new UploadDocumentTest(PracticeTestListActivityForHigher.this, typefaceOSansRegular, url, postParam_SMART, mResultCallback, login_token, "GetPracticeragment", false);
                SmartDocument.postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(PracticeTestListActivityForHigher.this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the callback that turns the server's JSON into list rows and summary text, and turns
     * failures into a dialog or toast.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);
                Logger.e("Volly", "Volley JSON post" + response);
                try {

                    boolean success = response.getBoolean("success");
                    // When "success" is false nothing is cleared, and the screen keeps whatever it
                    // showed before.
                    if (success) {
                        // The old rows are cleared before parsing, so repeated loads from onResume
                        // do not duplicate entries.
                        practiclist.clear();
                        adapter.notifyDataSetChanged();
                        // "data" holds a JSON object encoded as a string, so it is read as text
                        // and parsed a second time.
                        String reportGenerated = response.getString("data");

                        JSONObject jsonObject = new JSONObject(reportGenerated);

                        circularProgressBar.setColor(ContextCompat.getColor(PracticeTestListActivityForHigher.this, R.color.gets_color));
                        circularProgressBar.setBackgroundColor(ContextCompat.getColor(PracticeTestListActivityForHigher.this, R.color.circularProgressColor));
                        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));

                        // overallPerofmance is a numeric string such as "72", which animates the
                        // ring to 72 over 2500 ms. A decimal part, as in "72.5", is dropped.
                        circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(jsonObject.getString("overallPerofmance")), 2500);


                        // becomes 1 once any activity has at least one attempt
                        int attemptExamCount = 0;
                        // A null or missing "activityMaster" leaves the list empty and
                        // attemptExamCount at 0. The summary then follows the no-attempt branch
                        // below.
                        if (!jsonObject.isNull("activityMaster")) {


                            // Like "data", the activity array is stored as a string and parsed
                            // again.
                            JSONArray scormArray = new JSONArray(jsonObject.getString("activityMaster"));
                            for (int i = 0; i < scormArray.length(); i++) {
                                ReadingListeningPractice practicedata = new ReadingListeningPractice();
                                JSONObject obj = scormArray.getJSONObject(i);
                                practicedata.setActivityId(obj.getString("activityID"));
                                practicedata.setActivityName(obj.getString("activityName"));
                                practicedata.setOverallPerformance(obj.getString("overallPerofmance"));
                                practicedata.setMtotalAttempts(obj.getString("totalAttempts")); // no of times Attempt

                                practicedata.setmLastScore(obj.getString("lastObtainScore"));
                                practicedata.setLastTotalScore(obj.getString("lastTotalScore"));
                                practicedata.setActivityStatus(obj.getString("activityStatus"));
                                practicedata.setLastUserActivityID(obj.getString("lastUserActivityID"));
                                // isNull is true for both a JSON null and an absent key. Such
                                // optional fields get a placeholder: "NA" for text fields and
                                // "00:00 hrs" for durations.
                                if (obj.isNull("cefrLevelText")) {
                                    practicedata.setCefrLevelText("NA");
                                } else {
                                    practicedata.setCefrLevelText(obj.getString("cefrLevelText"));

                                }
                                if (obj.isNull("lastCefrLevelText")) {
                                    practicedata.setLastCefrLevelText("NA");
                                } else {
                                    practicedata.setLastCefrLevelText(obj.getString("lastCefrLevelText"));

                                }
                                // The check is a string comparison, so only the exact text "0"
                                // counts as no attempts. For example, "3" sets the flag, and so
                                // would "00".
                                if (!obj.getString("totalAttempts").equalsIgnoreCase("0")) {
                                    attemptExamCount = 1;
                                }


                                practicedata.setObtainScore(obj.getString("obtainScore"));
                                if (obj.isNull("overallDuration")) {
                                    practicedata.setOverallDuration("00:00 hrs");
                                } else {
                                    practicedata.setOverallDuration(obj.getString("overallDuration"));
                                }
                                if (obj.isNull("lastDuration")) {
                                    practicedata.setLastDuration("00:00 hrs");
                                } else {
                                    practicedata.setLastDuration(obj.getString("lastDuration"));
                                }
                                if (obj.isNull("lastAttemptedDate")) {
                                    practicedata.setMdate("NA");
                                } else {
                                    practicedata.setMdate(obj.getString("lastAttemptedDate"));
                                }
                                if (obj.isNull("getsLevel")) {
                                    practicedata.setGetsLevel("NA");
                                } else {
                                    practicedata.setGetsLevel(obj.getString("getsLevel"));
                                }

                                // Each row is added only after all of its fields are read. An
                                // exception in a later row keeps the rows added before it.
                                practiclist.add(practicedata);
                            }


                            adapter.notifyDataSetChanged();
                        }


                        // With org.json, a JSON null read through getString comes back as the text
                        // "null", which is why the checks below compare against "null".
                        cefrLevelText = jsonObject.getString("cefrLevelText");

                        // With no attempted activity, a score of "0" together with a null CEFR
                        // shows "NA" and hides the CEFR label. Any other pair is shown as-is. For
                        // example, obtainScore "0" with CEFR "B1" gives "CEFR B1" and "0/" plus
                        // totalScore.
                        if (attemptExamCount == 0) {
                            if (jsonObject.getString("obtainScore").equalsIgnoreCase("0") && cefrLevelText.equalsIgnoreCase("null")) {
                                tvTotalScore.setText("NA");
                                tv_CEFR.setVisibility(View.GONE);
                            } else {
                                tv_CEFR.setVisibility(View.VISIBLE);
                                tv_CEFR.setText("CEFR " + cefrLevelText);
                                tvTotalScore.setText(jsonObject.getString("obtainScore") + "/" + jsonObject.getString("totalScore"));
                            }

                        } else {
                            // Once anything has been attempted, the CEFR label is always shown,
                            // falling back to "CEFR NA", and the score is shown as obtained/total.
                            tv_CEFR.setVisibility(View.VISIBLE);
                            if (cefrLevelText.equalsIgnoreCase("null")) {
                                tv_CEFR.setText("CEFR NA");
                            } else {
                                tv_CEFR.setText("CEFR " + cefrLevelText);
                            }

                            tvTotalScore.setText(jsonObject.getString("obtainScore") + "/" + jsonObject.getString("totalScore"));

                        }


                        // Shows the raw "examAvailableCount" text, but its row was hidden in
                        // onCreate.
                        tvTestAvailableNo.setText(jsonObject.getString("examAvailableCount"));


                    }

                } catch (JSONException e) {
                    // Redraws whatever rows were parsed before the failure. Summary views not yet
                    // reached keep their earlier text.
                    adapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }

            // A failure with a network response shows the server's "message" field in an alert for
            // any requester other than "address". A failure with no response at all, such as a
            // timeout or no connection, shows a toast instead.
            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);
                if (error.networkResponse != null) {

                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            // The error body is decoded as UTF-8 before being parsed as JSON.
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        JSONObject errorObj = new JSONObject(responseBody);
                        if (!requester.equalsIgnoreCase("address")) {
                            String getmessage = errorObj.getString("message");
                            MessageAlert.ShowAlertDialog(PracticeTestListActivityForHigher.this, "Alert", typefaceOSansRegular, getmessage, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PracticeTestListActivityForHigher.this, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }

            }
        };
    }


    /**
     * A row tap only sets firstTimeCheck. Opening the tapped activity is not done here.
     */
    @Override
    public void onItemClick(View view, int position, String activityName) {

        firstTimeCheck = true;

    }
}
