/*
 * Shows one exam module's practice activities with the user's overall performance ring, total
 * score and CEFR level, fetched from the server each time the screen comes to the foreground.
 * onCreate reads the module and exam ids from the launching Intent and the login token from
 * preferences, then binds views and the adapter. initVolleyCallback must build mResultCallback
 * before getPracticeDetail posts the request, because the request carries that callback. On
 * success the callback refills practiclist in place and decides the score text; on error it shows
 * the server's message or a toast.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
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
import com.pelmelix.Gets.Adapter.PracticeAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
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

public class PracticeTestListActivity extends Activity implements OnItemClickListener {
    RecyclerView recycler_writing_list;
    private boolean firstTimeCheck;

    PracticeAdapter adapter;
    /**
     * Shared with the adapter from onCreate; the success callback clears and refills this same
     * list object and then notifies the adapter, so rows change in place rather than by swapping
     * lists.
     */
    private ArrayList<ReadingListeningPractice> practiclist = new ArrayList<>();

    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    TextView lable_text, tvOverAllText;
    CircularProgressBar circularProgressBar;
    LinearLayout parformanceLayout;
    TextView tvTotalScore, tvTestAvailable, tvTestAvailableNo;
    SharedPreferences sharedPreferences;
    String login_token;


    LinearLayout close_profile1;

    /**
     * Holds examAvailableCount from the last successful response; it is only updated when
     * activityMaster is present.
     */
    String availableCount;
    /**
     * Maps each activity's index in activityMaster to its isMarked flag; the score logic only asks
     * whether any entry is true.
     */
    HashMap<Integer, Boolean> hashMapContainTrue;
    String message;

    TextView tv_CEFR;


    String examModuleID, ExamId, ModuleName;
    /**
     * Stays null until initVolleyCallback runs; getPracticeDetail passes whatever is here into the
     * request.
     */
    IResult mResultCallback = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_test_list);
        lable_text = (TextView) findViewById(R.id.lable_text);
        tvTestAvailable = (TextView) findViewById(R.id.tvTestAvailable);
        tvTestAvailableNo = (TextView) findViewById(R.id.tvTestAvailableNo);

        close_profile1 = (LinearLayout) findViewById(R.id.close_profile1);
        // Any activityCode other than "3" gets the Higher title, while tvOverAllText below always
        // says Advanced.
        if (AppData.activityCode.equalsIgnoreCase("3")) {
            lable_text.setText("GETS Advanced Test");
        } else {
            lable_text.setText("GETS Higher Test");
        }
        //session State

        sharedPreferences = PracticeTestListActivity.this.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // Null when no token has been stored; the null is passed on to the adapter and to the
        // request.
        login_token = sharedPreferences.getString("login_token", null);

        tv_CEFR = (TextView) findViewById(R.id.tv_CEFR);

        Intent intent = getIntent();

        // These extras may be null if the caller did not set them; examModuleID is sent as the
        // only request parameter.
        examModuleID = intent.getStringExtra("ExamModuleID");
        ExamId = intent.getStringExtra("ExamId");
        ModuleName = intent.getStringExtra("ModuleName");


        parformanceLayout = (LinearLayout) findViewById(R.id.parformanceLayout);
        parformanceLayout.setVisibility(View.VISIBLE);
        recycler_writing_list = (RecyclerView) findViewById(R.id.recycler_writing_list);

        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);

        tvOverAllText = (TextView) findViewById(R.id.tvOverAllText);
        tvOverAllText.setText("GETS Advanced " + ModuleName + " Test");

        circularProgressBar = (CircularProgressBar) findViewById(R.id.progressBar);


        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");


        lable_text.setTypeface(typefaceOSansRegular);
        tvTestAvailable.setTypeface(typefaceOSansSemibold);
        tvTestAvailableNo.setTypeface(typefaceOSansSemibold);


        // The activity is passed both as context and as the click listener it implements, along
        // with the token, exam id and module name.
        adapter = new PracticeAdapter(PracticeTestListActivity.this, practiclist, PracticeTestListActivity.this, login_token, ExamId, ModuleName);

        LinearLayoutManager manager = new LinearLayoutManager(PracticeTestListActivity.this);
        recycler_writing_list.setLayoutManager(manager);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        recycler_writing_list.setAdapter(adapter);
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);

        tvTotalScore.setTypeface(typefaceOSansLight);
        tv_CEFR.setTypeface(typefaceOSansLight);
        tvOverAllText.setTypeface(typefaceOSansRegular);


        // Order matters: the callback object must exist before the request that carries it is
        // built.
        initVolleyCallback();

        getPracticeDetail();


        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Closes this screen and returns to the previous one in the back stack.
                finish();

            }
        });


    }//end onCreate


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the callback and re-requests the data each time the screen resumes, so scores
        // reflect attempts made on other screens.
        initVolleyCallback();

        getPracticeDetail();
    }


    /**
     * Builds a single-entry parameter map, targets appAuthUrl plus "Activity/GetExamActivity", and
     * posts through UploadDocumentTest tagged "GetPracticeragment"; the result arrives later in
     * mResultCallback. With no connection an alert is shown and nothing is sent; any exception
     * while building the request is only printed.
     */
    private void getPracticeDetail() {

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("ExamModuleID", examModuleID);

            Logger.e("params", "====>" + params);

            String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamActivity";


            Utilities utilities = new Utilities(PracticeTestListActivity.this);
            if (utilities.isConnectedtointernet()) {

                UploadDocumentTest uploadFile = new UploadDocumentTest(PracticeTestListActivity.this, typefaceOSansRegular, url, params, mResultCallback, login_token, "GetPracticeragment", false);
                uploadFile.postUserRequest();

            } else {
                MessageAlert.ShowAlertDialog(PracticeTestListActivity.this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");

            }


        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    /**
     * Each call replaces the previous callback with a fresh one; both methods read the activity's
     * fields, so they always act on the current views and list.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);

                try {
                    // A response whose success is false falls through with no change to the
                    // screen; a missing key throws JSONException, which is caught at the end and
                    // only printed.
                    if (response.getBoolean("success")) {

                        // Clearing first keeps repeated resumes from stacking duplicate rows; the
                        // adapter is notified at once so it never shows stale items.
                        practiclist.clear();
                        adapter.notifyDataSetChanged();
                        hashMapContainTrue = new HashMap<Integer, Boolean>();

                        // Reading data as a string and parsing again works whether the server
                        // sends data as a nested object or as a JSON string, since org.json turns
                        // an object into its text form.
                        String getdata = response.getString("data");
                        JSONObject jObj = new JSONObject(getdata);

                        circularProgressBar.setColor(ContextCompat.getColor(PracticeTestListActivity.this, R.color.gets_color));
                        circularProgressBar.setBackgroundColor(ContextCompat.getColor(PracticeTestListActivity.this, R.color.circularProgressColor));

                        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                        // The value is a numeric string such as "72"; the ring animates to it
                        // over 2500 ms. A decimal part, as in "72.5", is dropped.
                        circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(jObj.getString("overallPerofmance")), 2500);


                        // set to 1 once any activity has been attempted
                        int value = 0;

                        // With a null activityMaster the list stays empty, the marked map stays
                        // empty and the available count is not touched.
                        if (!jObj.isNull("activityMaster")) {
                            JSONArray jsonArray = new JSONArray(jObj.getString("activityMaster"));
                            hashMapContainTrue = new HashMap<Integer, Boolean>();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                ReadingListeningPractice sessionList = new ReadingListeningPractice();
                                JSONObject object = jsonArray.getJSONObject(i);

                                sessionList.setActivityId(object.getString("activityID"));
                                sessionList.setActivityName(object.getString("activityName"));

                                sessionList.setOverallPerformance(object.getString("overallPerofmance"));
                                sessionList.setMtotalAttempts(object.getString("totalAttempts"));
                                sessionList.setmLastScore(object.getString("lastObtainScore"));

                                sessionList.setLastTotalScore(object.getString("lastTotalScore"));
                                sessionList.setActivityStatus(object.getString("activityStatus"));
                                sessionList.setCefrLevelText(object.getString("cefrLevelText"));

                                sessionList.setLastCefrLevelText(object.getString("lastCefrLevelText"));
                                sessionList.setLastUserActivityID(object.getString("lastUserActivityID"));
                                sessionList.setMarked(object.getBoolean("isMarked"));
                                sessionList.setLastIsMarked(object.getBoolean("lastIsMarked"));


                                // Collected here so the score section can check
                                // containsValue(true) after the loop.
                                hashMapContainTrue.put(i, object.getBoolean("isMarked"));

                                // Any value other than the string "0", compared ignoring case,
                                // counts as an attempt and sets value to 1.
                                if (!object.getString("totalAttempts").equalsIgnoreCase("0")) {

                                    value = 1;


                                }
                                sessionList.setObtainScore(object.getString("obtainScore"));

                                // Read from the outer data object, so each pass writes the same
                                // count into the label.
                                availableCount = jObj.getString("examAvailableCount");
                                tvTestAvailableNo.setText(availableCount);

                                // Null fields fall back to display text: "00:00 hrs" for durations
                                // and "NA" for the date and GETS level.
                                if (object.isNull("overallDuration")) {
                                    sessionList.setOverallDuration("00:00 hrs");
                                } else {
                                    sessionList.setOverallDuration(object.getString("overallDuration"));
                                }

                                if (object.isNull("lastDuration")) {
                                    sessionList.setLastDuration("00:00 hrs");
                                } else {
                                    sessionList.setLastDuration(object.getString("lastDuration"));
                                }

                                if (object.isNull("lastAttemptedDate")) {
                                    sessionList.setMdate("NA");
                                } else {
                                    sessionList.setMdate(object.getString("lastAttemptedDate"));
                                }
                                if (object.isNull("getsLevel")) {
                                    sessionList.setGetsLevel("NA");
                                } else {
                                    sessionList.setGetsLevel(object.getString("getsLevel"));
                                }


                                practiclist.add(sessionList);
                            }


                            // One notify after the loop redraws every row added above.
                            adapter.notifyDataSetChanged();


                        }


                        // Chooses the total score text. activityCode "2" always shows
                        // obtainScore/totalScore. Otherwise any marked activity also shows it.
                        // With none marked, modules "9" and "11" show "NA" and hide CEFR; other
                        // modules show "NA" only when obtainScore is "0" and no activity has
                        // attempts. For example obtainScore "0" with one activity at totalAttempts
                        // "1" shows "0/" followed by totalScore.
                        if (!AppData.activityCode.equalsIgnoreCase("2")) {
                            if (hashMapContainTrue.containsValue(true)) {
                                tvTotalScore.setText(jObj.getString("obtainScore") + "/" + jObj.getString("totalScore"));
                                // CEFR is shown with its prefix only when the server sends a
                                // non-null level; otherwise the view is removed from layout.
                                if (!jObj.isNull("cefrLevelText")) {
                                    tv_CEFR.setText("CEFR " + jObj.getString("cefrLevelText"));
                                    tv_CEFR.setVisibility(View.VISIBLE);
                                } else {
                                    tv_CEFR.setVisibility(View.GONE);

                                }
                            } else {


                                if (examModuleID.equalsIgnoreCase("9") || examModuleID.equalsIgnoreCase("11")) {
                                    tvTotalScore.setText("NA");
                                    tv_CEFR.setVisibility(View.GONE);
                                } else {


                                    // value is 0 only when every activity reported totalAttempts
                                    // "0" or the activity list was absent.
                                    if (jObj.getString("obtainScore").equalsIgnoreCase("0") && value == 0) {
                                        tvTotalScore.setText("NA");
                                    } else {

                                        tvTotalScore.setText(jObj.getString("obtainScore") + "/" + jObj.getString("totalScore"));
                                    }
                                    if (!jObj.isNull("cefrLevelText")) {
                                        tv_CEFR.setText("CEFR " + jObj.getString("cefrLevelText"));
                                        tv_CEFR.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_CEFR.setVisibility(View.GONE);
                                    }


                                }
                            }

                        } else {


                            tvTotalScore.setText(jObj.getString("obtainScore") + "/" + jObj.getString("totalScore"));
                            if (!jObj.isNull("cefrLevelText")) {
                                tv_CEFR.setText("CEFR " + jObj.getString("cefrLevelText"));
                                tv_CEFR.setVisibility(View.VISIBLE);
                            } else {
                                tv_CEFR.setVisibility(View.GONE);
                            }

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // With a network response, the body is decoded as UTF-8 and parsed as JSON, and its
            // message is shown in an alert. A body that is not JSON or lacks message only prints
            // the exception, so no alert appears. With no network response at all, a long toast is
            // shown instead.
            @Override
            public void notifyError(String requestTag, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestTag);
                if (error.networkResponse != null) {
                    String responseBody1 = null;
                    if (error.networkResponse.data != null) {
                        try {
                            responseBody1 = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {

                        JSONObject jObject = new JSONObject(responseBody1);
                        // This screen's request is tagged "GetPracticeragment", so its errors take
                        // the alert path.
                        if (!requestTag.equalsIgnoreCase("address")) {
                            String error1 = jObject.getString("message");

                            MessageAlert.ShowAlertDialog(PracticeTestListActivity.this, "Alert", typefaceOSansRegular, error1, "OK");


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PracticeTestListActivity.this, "Internet error !!  ", Toast.LENGTH_LONG).show();


                }


            }
        };

    }


    /**
     * Click callback from OnItemClickListener; it only sets firstTimeCheck and starts nothing, and
     * position and link are not read.
     */
    @Override
    public void onItemClick(View v, int position, String link) {
        firstTimeCheck = true;

    }


}
