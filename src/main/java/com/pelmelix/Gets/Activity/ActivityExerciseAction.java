/*
 * Shows a user's past attempts at one activity, with an animated score ring, score text and CEFR
 * level, and routes the action button either to payment or to the screen for the module. Intent
 * extras read in onCreate supply the ids, payment flags, login token and module name. onResume and
 * onPostResume each post GetCompletedActivity through UploadDocumentTest, and replies return
 * through notifySuccess or notifyError, told apart by the tag string given to each request. The
 * action button posts CheckActivity; its reply opens ByActivationCodeActivity or hands off to
 * letsGoActivitSpeakingWriting. A static field exposes the latest instance through getInstance.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.RedoTestAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.RevisionModelScore;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityExerciseAction extends Activity implements IResult, OnItemClickListener {
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    Context mContext;
    CircularProgressBar circularProgressBar;
    LinearLayout backLayout;
    RecyclerView revisionscorellist;
    /**
     * One list instance is shared with RedoTestAdapter for the activity's lifetime; reloads clear
     * and refill it in place rather than building a new list.
     */
    ArrayList<RevisionModelScore> list = new ArrayList<>();
    RedoTestAdapter adapter;
    String activityID;
    String activityName;
    String examID;
    String examModuleID;
    TextView exercisename, exercisesubtext, tvParcent, redo, lastscore, growpercentage, performanceText, client_lable;
    /**
     * Used as the duration argument of the score ring's progress animation.
     */
    int animationDuration = 2500;
    /**
     * Set to true after a CheckActivity reply that needs no payment and leads straight to the test
     * screen.
     */
    private boolean firstTimeCheck;
    boolean isActivityPayment;
    boolean isModulePayment;
    boolean isPaymentRequired;
    boolean isExamPayment;
    /**
     * Taken from the "mStringToken" extra and passed to every request and to the adapter.
     */
    String loginToken;
    SharedPreferences sharedPreferences;
    String ActivityName;
    /**
     * Selects which test screen letsGoActivitSpeakingWriting opens.
     */
    String moduleName;
    String ModulePartID;
    LinearLayout parformanceLayout;
    boolean isMarkAtleastOne;
    /**
     * Holds the most recently created instance, which getInstance() hands out. onDestroy clears
     * it when that instance is destroyed.
     */
    static ActivityExerciseAction activityExerciseAction;
    /**
     * Maps a row index to that row's isMarked flag. It is cleared with the list on reload, so the
     * containsValue check sees only the current response.
     */
    HashMap<Integer, Boolean> hashMapContainTrue = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excerciseaction);
        activityID = getIntent().getStringExtra("activityID");
        activityName = getIntent().getStringExtra("activityName");
        isPaymentRequired = getIntent().getBooleanExtra("isPaymentRequired", false);
        isActivityPayment = getIntent().getBooleanExtra("isActivityPayment", false);
        isModulePayment = getIntent().getBooleanExtra("isModulePayment", false);
        examID = getIntent().getStringExtra("examID");
        isExamPayment  = getIntent().getBooleanExtra("isExamPayment", false);
        examModuleID = getIntent().getStringExtra("examModuleID");
        // The token must be read before initializeView, which passes it into the adapter's
        // constructor.
        loginToken = getIntent().getStringExtra("mStringToken");
        moduleName = getIntent().getStringExtra("moduleName");
        initializeView();
        // No request is sent from onCreate, so mContext is set before onResume and onPostResume
        // pass it to UploadDocumentTest.
        mContext = this;
        // Each new instance overwrites this reference, so getInstance returns the most recently
        // created screen.
        activityExerciseAction = this;
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        // onPostResume runs right after onResume, so each return to the foreground posts
        // GetCompletedActivity twice. Each successful reply clears and rebuilds the rows, so the
        // second reply redraws the same data.
        getActivityPerformance(activityID);
    }

    public static ActivityExerciseAction getInstance() {
        return activityExerciseAction;
    }

    private void initializeView() {
        typefaceOSansLight = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Semibold.ttf");
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        exercisename = (TextView) findViewById(R.id.exercisename);
        exercisesubtext = (TextView) findViewById(R.id.exercisenotetext);
        redo = (TextView) findViewById(R.id.redotext);
        tvParcent = (TextView) findViewById(R.id.tvParcent);
        growpercentage = (TextView) findViewById(R.id.growpercentage);
        performanceText = (TextView) findViewById(R.id.performancetext);
        lastscore = (TextView) findViewById(R.id.lastscore);
        client_lable = (TextView) findViewById(R.id.client_lable);
        parformanceLayout = (LinearLayout) findViewById(R.id.parformanceLayout);
        exercisename.setTypeface(typefaceOSansRegular);
        exercisesubtext.setTypeface(typefaceOSansRegular);
        redo.setTypeface(typefaceOSansSemibold);
        growpercentage.setTypeface(typefaceOSansLight);
        performanceText.setTypeface(typefaceOSansRegular);
        lastscore.setTypeface(typefaceOSansRegular);
        tvParcent.setTypeface(typefaceOSansLight);
        client_lable.setTypeface(typefaceOSansSemibold);
        // AppData.activityCode picks the label. Code "4" and any other value leave the label text
        // as the layout defines it.
        if(AppData.activityCode.equalsIgnoreCase("2")){
            client_lable.setText("GETS Light Test");
        } else if(AppData.activityCode.equalsIgnoreCase("4")){

        } else if(AppData.activityCode.equalsIgnoreCase("3")){
            client_lable.setText("GETS Higher Test");
        }
        circularProgressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        // The ring's foreground and background colours come from resources, and both strokes share
        // one width, so the progress arc lies exactly over the track.
        circularProgressBar.setColor(ContextCompat.getColor(this, R.color.enableTextColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.circularProgressColor));
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
        performanceText.setText(activityName);

        revisionscorellist = (RecyclerView) findViewById(R.id.revisionscorelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityExerciseAction.this, LinearLayoutManager.VERTICAL, false);
        revisionscorellist.setLayoutManager(layoutManager);
        // The adapter wraps the shared list now but is attached to the RecyclerView only after a
        // successful reply that contains at least one attempt.
        adapter = new RedoTestAdapter(list, this, this, loginToken);
        revisionscorellist.setNestedScrollingEnabled(false);

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button never navigates by itself. Navigation happens only when the
                // CheckActivity reply arrives in notifySuccess.
                CheckActivity(activityID);
            }
        });

    }

    /**
     * Posts the activity id to appAuthUrl + "Activity/GetCompletedActivity". Any exception while
     * building or sending the request is swallowed, so the screen keeps its previous content.
     */
    private void getActivityPerformance(String activityID) {
        try {
            Map<String, String> hashMapbody = new HashMap<String, String>();
            hashMapbody.put("ActivityID", activityID);
            Logger.e("ActivityID", "===>" + activityID);
            String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetCompletedActivity";
            // The tag "GetCompletedActivity" must match the string compared in notifySuccess, or
            // the reply will be ignored.
            UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, hashMapbody, this, "GetCompletedActivity", loginToken);
            uploadDocumentTest.postUserRequest();
        } catch (Exception e) {

        }
    }

    /**
     * Posts the activity id to the CheckActivity endpoint under the tag "CheckActivity", which
     * notifySuccess uses to choose between the payment screen and the test screen.
     */
    private void CheckActivity(String activityID) {
        try {
            Map<String, String> hashMapbody = new HashMap<String, String>();
            hashMapbody.put("ActivityID", activityID);
            Logger.e("ActivityID", "===>" + activityID);
            String url = getResources().getString(R.string.appAuthUrl) + "Activity/CheckActivity";
            UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, hashMapbody, this, "CheckActivity", loginToken);
            uploadDocumentTest.postUserRequest();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getActivityPerformance(activityID);
    }

    @Override
    protected void onDestroy() {
        // An old instance destroyed after a newer one was created leaves the newer reference in
        // place, because the field no longer points to the old one.
        if (activityExerciseAction == this) {
            activityExerciseAction = null;
        }
        super.onDestroy();
    }

    @Override
    public void notifySuccess(String tag, JSONObject response) {
        try {
            Logger.e("response","=====>"+response);
            if (tag.equalsIgnoreCase("GetCompletedActivity")) {
                // A reply without a "success" key counts as a failure, so the existing rows and
                // texts stay as they were.
                boolean status = response.has("success") && response.getBoolean("success");
                if (status) {
                    // Rows and marked flags from the previous reply are dropped before parsing.
                    // Notifying first stops an attached adapter from showing stale rows while the
                    // new ones are added.
                    list.clear();
                    hashMapContainTrue.clear();
                    adapter.notifyDataSetChanged();
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        String moduleTitle = data.getString("title");
                        // org.json's getString returns the text "null" for a JSON null value, so a
                        // null title blanks the header instead of showing that word.
                        if(!moduleTitle.equalsIgnoreCase("null")){
                            exercisename.setText(moduleTitle);
                        } else {
                            exercisename.setText("");
                        }

                        String obtainScoreNew = data.getString("obtainScore");
                        String totalScoreNew = data.getString("totalScore");
                        String ScorePercentage = data.getString("overallPerofmance");
                        String cerfLevel = data.getString("cefrLevelText");
                        String activityStatus = data.getString("activityStatus");

                        // parseInt accepts only an integer string. A value like "45.5" throws, the
                        // outer catch runs, and the rest of this reply is not applied.
                        circularProgressBar.setProgressWithAnimation(Integer.parseInt(ScorePercentage), animationDuration);
                        // Statuses "1", "2" and "3" set the button label. Any other status leaves
                        // the label from the previous reply or from the layout.
                        if(activityStatus.equalsIgnoreCase("1")){
                            redo.setText("Practice Test");
                        } else if(activityStatus.equalsIgnoreCase("2")){
                            redo.setText("Continue");
                        } else if(activityStatus.equalsIgnoreCase("3")){
                            redo.setText("Redo Test");
                        }

                        if (data.has("completedActivity")) {
                            JSONArray completedActivity = data.getJSONArray("completedActivity");
                            // An empty attempts array skips everything below. Score text, CEFR
                            // level and adapter attachment are then left as they were.
                            if (completedActivity.length() > 0) {
                                for (int i = 0; i < completedActivity.length(); i++) {
                                    // Each element is copied by round-tripping through its JSON
                                    // text. Each field is set only when its key is present, so a
                                    // missing key leaves the model's default value.
                                    JSONObject jsonObject = new JSONObject(completedActivity.getJSONObject(i).toString());
                                    RevisionModelScore modelScore = new RevisionModelScore();

                                    if (jsonObject.has("userActivityID")) {
                                        modelScore.setUserActivityID(jsonObject.getString("userActivityID"));
                                    }

                                    if (jsonObject.has("activityID")) {
                                        modelScore.setActivityiD(jsonObject.getString("activityID"));
                                    }

                                    if (jsonObject.has("attemptedDate")) {
                                        modelScore.setTestAttemptedDate(jsonObject.getString("attemptedDate"));
                                    }

                                    if (jsonObject.has("completedDate")) {
                                        modelScore.setCompletedDate(jsonObject.getString("completedDate"));
                                    }

                                    if (jsonObject.has("scoreText")) {
                                        modelScore.setTestScore(jsonObject.getString("scoreText"));
                                    }

                                    if(jsonObject.has("obtainScore")){
                                        modelScore.setObtainScore(jsonObject.getString("obtainScore"));
                                    }
                                    if(jsonObject.has("totalScore")){
                                        modelScore.setTotalScore(jsonObject.getString("totalScore"));
                                    }

                                    if(jsonObject.has("duration")){
                                        modelScore.setDuration(jsonObject.getString("duration"));
                                    }
                                    if(jsonObject.has("cefrLevelText")){
                                        modelScore.setCEFRLevel(jsonObject.getString("cefrLevelText"));
                                    }

                                    if(jsonObject.has("overallPerofmance")){
                                        // Like the overall percentage, a non-integer attempt
                                        // percentage throws here and abandons the rest of the
                                        // reply through the outer catch.
                                        modelScore.setTestPercentage(Integer.parseInt(jsonObject.getString("overallPerofmance")));
                                    }

                                    if(jsonObject.has("getsLevel")){
                                        modelScore.setGetsLevel(jsonObject.getString("getsLevel"));
                                    }
                                    if(jsonObject.has("isMarked")){
                                        modelScore.setMarked(jsonObject.getBoolean("isMarked"));
                                        // Keyed by array position, so index i has an entry only
                                        // when that attempt carried "isMarked". Attempts without
                                        // the key don't count toward containsValue(true).
                                        hashMapContainTrue.put(i, jsonObject.getBoolean("isMarked"));
                                    }


                                    list.add(modelScore);
                                }

                                // For code "2" the score is always shown as obtained/total, even
                                // "0/0". The CEFR line is hidden only when the level is the text
                                // "null".
                                if(AppData.activityCode.equalsIgnoreCase("2")){

                                    growpercentage.setText(obtainScoreNew + "/" + totalScoreNew);
                                    if(!cerfLevel.equalsIgnoreCase("null")){
                                        tvParcent.setText("CEFR " + cerfLevel);
                                        tvParcent.setVisibility(View.VISIBLE);
                                    } else {
                                        tvParcent.setVisibility(View.GONE);
                                    }
                                } else {
                                    // When any attempt is marked, or the module is 8 or 10, score
                                    // and level are both shown. These two branches hide the level
                                    // when cefrLevel is "null".
                                    if (hashMapContainTrue.containsValue(true)) {

                                        growpercentage.setText(obtainScoreNew + "/" + totalScoreNew);
                                        tvParcent.setText("CEFR " + cerfLevel);
                                        tvParcent.setVisibility(cerfLevel.equalsIgnoreCase("null") ? View.GONE : View.VISIBLE);

                                    } else if(examModuleID.equalsIgnoreCase("8") || examModuleID.equalsIgnoreCase("10")){
                                        growpercentage.setText(obtainScoreNew + "/" + totalScoreNew);
                                        tvParcent.setText("CEFR " + cerfLevel);
                                        tvParcent.setVisibility(cerfLevel.equalsIgnoreCase("null") ? View.GONE : View.VISIBLE);
                                    } else {
                                        // "NA" appears only when both strings are exactly "0". A
                                        // score of 0 out of 20 still shows "0/20".
                                        if (obtainScoreNew.equalsIgnoreCase("0") && totalScoreNew.equalsIgnoreCase("0")) {
                                            growpercentage.setText("NA");
                                        } else{
                                            growpercentage.setText(obtainScoreNew + "/" + totalScoreNew);
                                        }

                                        if (!cerfLevel.equalsIgnoreCase("null")) {
                                            tvParcent.setText("CEFR " + cerfLevel);
                                            tvParcent.setVisibility(View.VISIBLE);
                                        } else {
                                            tvParcent.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                // Attaching the adapter on every reload that has rows makes the
                                // RecyclerView rebind from the freshly refilled list.
                                revisionscorellist.setAdapter(adapter);
                            }
                        }
                    }
                }
            } else if (tag.equalsIgnoreCase("CheckActivity")) {
                // Unlike the other branch, this getBoolean throws when "success" is missing, and
                // the outer catch takes over.
                boolean Status = response.getBoolean("success");
                if (Status) {
                    JSONObject payment = response.getJSONObject("paymentData");
                    // When payment is required, the ids and payment flags received from the intent
                    // are forwarded to the activation-code screen. Otherwise the test screen opens
                    // at once.
                    boolean paymentRequired = payment.getBoolean("isPaymentRequired");
                    if (paymentRequired) {
                        Intent intent = new Intent(ActivityExerciseAction.this, ByActivationCodeActivity.class);
                        intent.putExtra("activityID", activityID);
                        intent.putExtra("activityName", activityName);
                        intent.putExtra("isActivityPayment", isActivityPayment);
                        intent.putExtra("isModulePayment", isModulePayment);
                        intent.putExtra("examID", examID);
                        intent.putExtra("isExamPayment", isExamPayment);
                        intent.putExtra("examModuleID", examModuleID);
                        startActivity(intent);
                    } else {
                        letsGoActivitSpeakingWriting();
                        firstTimeCheck = true;

                    }
                }

            }
        } catch (Exception e) {
            // Any exception while handling a reply ends here. The adapter is notified so the list
            // redraws from whatever rows were added before the failure.
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }

    }

    @Override
    public void notifyError(String tag, VolleyError volleyError) {
        // A null networkResponse means Volley got no HTTP response, for example on a timeout or no
        // connection, and only that case shows the toast.
        if (volleyError.networkResponse != null) {

            String errorMessage = null;

            // When a body exists, it is decoded as UTF-8 and its "message" field is read into a
            // local. Encoding and JSON errors are only printed.
            if (volleyError.networkResponse.data != null) {
                String stringData = null;
                try {
                    stringData = new String(volleyError.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject responseJson = new JSONObject(stringData);
                    errorMessage = responseJson.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View v, int source, String msg) {

    }

    /**
     * Chooses the screen by moduleName, ignoring case. Reading, Listening and any unmatched name
     * go to LetsGoActivity with the id and name. Speaking and Writing get their own screens and
     * also receive moduleName. Every branch uses the same fade transition.
     */
    public void letsGoActivitSpeakingWriting() {
        if (moduleName.equalsIgnoreCase("Reading") || moduleName.equalsIgnoreCase("Listening")) {
            Intent activitiedetails = new Intent(ActivityExerciseAction.this, LetsGoActivity.class);
            activitiedetails.putExtra("activityID", activityID);
            activitiedetails.putExtra("activityName", activityName);
            startActivity(activitiedetails);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (moduleName.equalsIgnoreCase("Speaking")) {
            Intent activitiedetails = new Intent(ActivityExerciseAction.this, SpeakingQuestionsLetGoActivity.class);
            activitiedetails.putExtra("activityID", activityID);
            activitiedetails.putExtra("activityName", activityName);
            activitiedetails.putExtra("moduleName", moduleName);
            startActivity(activitiedetails);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (moduleName.equalsIgnoreCase("Writing")) {
            Intent activitiedetails = new Intent(ActivityExerciseAction.this, WritingTestActivity.class);
            activitiedetails.putExtra("activityID", activityID);
            activitiedetails.putExtra("activityName", activityName);
            activitiedetails.putExtra("moduleName", moduleName);
            startActivity(activitiedetails);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Intent activitiedetails = new Intent(ActivityExerciseAction.this, LetsGoActivity.class);
            activitiedetails.putExtra("activityID", activityID);
            activitiedetails.putExtra("activityName", activityName);
            startActivity(activitiedetails);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
