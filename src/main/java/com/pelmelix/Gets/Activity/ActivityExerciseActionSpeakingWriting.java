/*
 * Shows the user's finished attempts at one speaking or writing activity and lets them start the
 * activity again. onCreate reads the activity, payment and exam details from the launching Intent,
 * builds the view, then posts the activity ID to the completed-activity endpoint. The reply
 * arrives in notifySuccess, which refills the shared list of RevisionModelScore items behind the
 * adapter. The Re-do button either opens the activation-code screen when payment is required, or
 * opens the speaking or writing test chosen by module name and sets firstTimeCheck so that
 * onResume loads the attempts again when the user comes back.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.RedoTestAdapterSpeakingWriting;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.RevisionModelScore;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityExerciseActionSpeakingWriting extends Activity implements IResult, OnItemClickListener {
    /**
     * getInstance() returns whichever instance ran onCreate last, or null once that instance is
     * destroyed. Each new onCreate overwrites this field.
     */
    static ActivityExerciseActionSpeakingWriting activityExerciseAction;
    LinearLayout backarrow;
    TextView tvActivityName, tvReDoTest, client_lable;
    Context mContext;
    Typeface typefaceOSansRegular, typefaceOSansLight, typefaceOSansSemibold, typefaceOSansBold;
    /**
     * Attempts parsed from the latest reply; notifySuccess clears and refills this same object in
     * place rather than reassigning it, then notifies the adapter that was built from it.
     */
    ArrayList<RevisionModelScore> list = new ArrayList<>();
    RedoTestAdapterSpeakingWriting adapter;
    RecyclerView recyclerAttemptsList;
    String activityID, activityName, ActivityName, ModulePartID;
    /**
     * Starts false, so the onResume that follows onCreate sends no second request; it becomes true
     * only on the Re-do path that opens a test, and from then on every onResume fetches the
     * attempts again.
     */
    private boolean firstTimeCheck;
    int animationDuration = 2500; // 2500ms = 2,5s
    SharedPreferences sharedPreferences;
    String loginToken, moduleName;
    boolean isPaymentRequired;
    boolean isActivityPayment;
    boolean isModulePayment;
    String examID;
    boolean isExamPayment;
    String examModuleID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_writing_re_do);
        tvActivityName = findViewById(R.id.tvActivityName);
        tvReDoTest = findViewById(R.id.tvReDoTest);
        backarrow = findViewById(R.id.backarrow);
        // Missing string extras read as null and missing booleans as false, so an Intent without
        // "isPaymentRequired" sends Re-do straight to the test screens.
        activityID = getIntent().getStringExtra("activityID");
        activityName = getIntent().getStringExtra("activityName");
        isPaymentRequired = getIntent().getBooleanExtra("isPaymentRequired", false);
        isActivityPayment = getIntent().getBooleanExtra("isActivityPayment", false);
        isModulePayment = getIntent().getBooleanExtra("isModulePayment", false);
        examID = getIntent().getStringExtra("examID");
        isExamPayment = getIntent().getBooleanExtra("isExamPayment", false);
        examModuleID = getIntent().getStringExtra("examModuleID");
        loginToken = getIntent().getStringExtra("mStringToken");
        moduleName = getIntent().getStringExtra("moduleName");
        tvActivityName.setText(activityName);
        // Both are set before initializeView and getActivityPerformance run, because the request
        // is built with mContext.
        mContext = ActivityExerciseActionSpeakingWriting.this;
        activityExerciseAction = ActivityExerciseActionSpeakingWriting.this;
        initializeView();
        // initializeView must run first: it creates the typeface and the adapter that the request
        // and the finally block in notifySuccess use.
        getActivityPerformance(activityID);
    }

    public static ActivityExerciseActionSpeakingWriting getInstance() {
        return activityExerciseAction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An older instance can be destroyed after a newer one has run onCreate; the identity
        // check keeps that newer reference from being cleared.
        if (activityExerciseAction == this) {
            activityExerciseAction = null;
        }
    }

    private void initializeView() {
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerAttemptsList = findViewById(R.id.recyclerAttemptsList);
        client_lable = findViewById(R.id.client_lable);
        client_lable.setTypeface(typefaceOSansSemibold);

        client_lable.setText("GETS Higher Test");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerAttemptsList.setLayoutManager(mLayoutManager);
        // The adapter is built here but attached to the RecyclerView only in notifySuccess, once a
        // reply carries at least one completed attempt; until then the list area stays empty.
        adapter = new RedoTestAdapterSpeakingWriting(list, this, this,loginToken);
        recyclerAttemptsList.setNestedScrollingEnabled(false);
        tvReDoTest.setText("Re-do Test");

        tvReDoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment path passes the payment and exam extras on to the activation-code
                // screen and leaves firstTimeCheck as it is, so coming back from that screen does
                // not refetch unless a test was opened earlier.
                if (isPaymentRequired) {
                    Intent redo = new Intent(ActivityExerciseActionSpeakingWriting.this, ByActivationCodeActivity.class);
                    redo.putExtra("activityID", activityID);
                    redo.putExtra("activityName", activityName);
                    redo.putExtra("isActivityPayment", isActivityPayment);
                    redo.putExtra("isModulePayment", isModulePayment);
                    redo.putExtra("examID", examID);
                    redo.putExtra("isExamPayment", isExamPayment);
                    redo.putExtra("examModuleID", examModuleID);
                    startActivity(redo);
                } else {
                    // Set before the test screen opens, so that the onResume on return reloads the
                    // attempts; the activity ID is also stored in the static AppData field.
                    firstTimeCheck = true;
                    AppData.activityID = activityID;
                    // Compared case-insensitively, so "speaking" or "WRITING" also match; any
                    // other module name opens nothing, even though firstTimeCheck and
                    // AppData.activityID are already set.
                    if (moduleName.equalsIgnoreCase("Speaking")) {
                        Intent intent = new Intent(ActivityExerciseActionSpeakingWriting.this, SpeakingQuestionsLetGoActivity.class);
                        intent.putExtra("activityID", activityID);
                        intent.putExtra("activityName", activityName);
                        intent.putExtra("moduleName", moduleName);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else if (moduleName.equalsIgnoreCase("Writing")) {
                        Intent intent = new Intent(ActivityExerciseActionSpeakingWriting.this, WritingTestActivity.class);
                        intent.putExtra("activityID", activityID);
                        intent.putExtra("activityName", activityName);
                        intent.putExtra("moduleName", moduleName);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        });

    }

    /**
     * Posts a form map with the single key ActivityID to the completed-activity path under the
     * appAuthUrl resource. The tag "IsUserActivityExist" is the requestType that notifySuccess
     * matches. Any exception while the request is built is caught here, so no request is sent and
     * the list keeps its current contents.
     */
    private void getActivityPerformance(String activityID) {
        try {
            Map<String, String> requestMapString = new HashMap<>();
            requestMapString.put("ActivityID", activityID);
            Logger.e("ActivityID", "===>" + activityID);
            String mstrRequestURL = getResources().getString(R.string.appAuthUrl) + "Activity/GetCompletedActivity";
            UploadDocumentTest uploadFile = new UploadDocumentTest(mContext, typefaceOSansRegular, mstrRequestURL, requestMapString, this, "IsUserActivityExist", loginToken);
            uploadFile.postUserRequest();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstTimeCheck) {
            getActivityPerformance(activityID);
        }
    }

    /**
     * Acts only on the "IsUserActivityExist" tag with success true. The list is cleared before
     * "data" is checked, so a successful reply with no data, or with an empty completedActivity
     * array, leaves it empty.
     */
    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        try {
            Logger.e("response", "=====>" + response);
            if (requestType.equalsIgnoreCase("IsUserActivityExist")) {
                if (response.has("success")) {
                    if (response.getBoolean("success")) {
                        list.clear();
                        if (response.has("data")) {
                            JSONObject item = response.getJSONObject("data");
                            // getString throws JSONException if any of these five top-level keys
                            // is absent; parsing then stops before any attempt is read, and the
                            // list stays empty.
                            String title = item.getString("title");
                            String obtainScore = item.getString("obtainScore");
                            String totalScore = item.getString("totalScore");
                            String overallPerfomance = item.getString("overallPerofmance");
                            String cefrLevelText = item.getString("cefrLevelText");
                            if (item.has("completedActivity")) {
                                JSONArray completedActivity = item.getJSONArray("completedActivity");
                                // The adapter is attached only when at least one attempt exists.
                                // If an earlier reply already attached it, an empty reply still
                                // clears the visible rows through the finally block.
                                if (completedActivity.length() > 0) {
                                    for (int i = 0; i < completedActivity.length(); i++) {
                                        JSONObject object = new JSONObject(completedActivity.getJSONObject(i).toString());
                                        RevisionModelScore mRevisionModelScore = new RevisionModelScore();
                                        // Every attempt field is optional, and a missing key
                                        // leaves that setter uncalled on the new model.
                                        if (object.has("userActivityID")) {
                                            mRevisionModelScore.setUserActivityID(object.getString("userActivityID"));
                                        }
                                        if (object.has("activityID")) {
                                            mRevisionModelScore.setActivityiD(object.getString("activityID"));
                                        }
                                        if (object.has("attemptedDate")) {
                                            mRevisionModelScore.setTestAttemptedDate(object.getString("attemptedDate"));
                                        }
                                        if (object.has("completedDate")) {
                                            mRevisionModelScore.setCompletedDate(object.getString("completedDate"));
                                        }
                                        if (object.has("scoreText")) {
                                            mRevisionModelScore.setTestScore(object.getString("scoreText"));
                                        }
                                        if (object.has("obtainScore")) {
                                            mRevisionModelScore.setObtainScore(object.getString("obtainScore"));
                                        }
                                        if (object.has("totalScore")) {
                                            mRevisionModelScore.setTotalScore(object.getString("totalScore"));
                                        }
                                        if (object.has("duration")) {
                                            mRevisionModelScore.setDuration(object.getString("duration"));
                                        }
                                        if (object.has("cefrLevelText")) {
                                            mRevisionModelScore.setCEFRLevel(object.getString("cefrLevelText"));
                                        }
                                        if (object.has("overallPerofmance")) {
                                            // The value must be an integer string: "72" gives 72,
                                            // but "72.5" throws NumberFormatException. The outer
                                            // catch then ends the loop, and the attempts added
                                            // before it stay in the list.
                                            mRevisionModelScore.setTestPercentage(Integer.parseInt(object.getString("overallPerofmance")));
                                        }
                                        if (object.has("getsLevel")) {
                                            mRevisionModelScore.setGetsLevel(object.getString("getsLevel"));
                                        }
                                        list.add(mRevisionModelScore);
                                    }
                                    recyclerAttemptsList.setAdapter(adapter);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, including a partial parse or a different
            // request tag, so the adapter always redraws from the current list.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // With no network response at all, a toast is shown. Otherwise the error body is decoded
        // as UTF-8 and parsed for its "message" field, and encoding or JSON errors are only
        // printed.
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
                String msg = jsonObject.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int viewType, String activityId) {

    }
}
