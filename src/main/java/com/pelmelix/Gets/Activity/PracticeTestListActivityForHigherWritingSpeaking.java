/*
 * Shows the higher-level practice list for one exam module: a score ring, a CEFR label, a total
 * score, an available-test count and one row per activity. onCreate reads the login token and the
 * ExamModuleID and ModuleName extras, binds the views, builds the adapter over practiclist and
 * then creates the result callback. Every onResume posts the module ID to the GetExamActivity
 * endpoint. The callback's notifySuccess clears and refills practiclist and updates the header
 * views, and notifyError shows the server's message or a toast. The callback exists before the
 * first request because onCreate always runs before onResume.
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
import com.pelmelix.Gets.Adapter.PracticeAdapterForHigherSpeakingWriting;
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

public class PracticeTestListActivityForHigherWritingSpeaking extends Activity implements OnItemClickListener {
    TextView lable_text, tvTestAvailable, tvTestAvailableNo, tvTotalScore, tvOverAllText, tv_CEFR;
    LinearLayout layoutAvailable, close_profile1, parformanceLayout;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate from the MyMashPrefs file. It is null when no token is stored, and it
     * is passed on unchanged to the adapter and to the request.
     */
    String login_token;
    /**
     * examModuleID comes from the launching Intent; cefrLevelText holds the module-level CEFR text
     * from the latest successful response.
     */
    String examModuleID,cefrLevelText;
    String moduleName;
    PracticeAdapterForHigherSpeakingWriting adapter;
    RecyclerView recycler_writing_list;
    private boolean firstTimeCheck;
    IResult mResultCallback = null;
    /**
     * The adapter and the activity share this list. The response handler empties and refills this
     * same instance rather than assigning a new one.
     */
    private ArrayList<ReadingListeningPractice> practiclist = new ArrayList<ReadingListeningPractice>();
    CircularProgressBar circularProgressBar;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_test_list);

        lable_text = (TextView) findViewById(R.id.lable_text);
        tvTestAvailable = (TextView) findViewById(R.id.tvTestAvailable);
        tvTestAvailableNo = (TextView) findViewById(R.id.tvTestAvailableNo);
        layoutAvailable = (LinearLayout) findViewById(R.id.layoutAvailable);
        close_profile1 = (LinearLayout) findViewById(R.id.close_profile1);

        layoutAvailable.setVisibility(View.GONE);
        lable_text.setText("GETS Higher Test");
        sharedPreferences = this.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);
        tv_CEFR = (TextView) findViewById(R.id.tv_CEFR);

        Intent intent = getIntent();
        // Either extra may be absent, which leaves the field null; a null moduleName then appears
        // as the word null inside the title built below.
        examModuleID = intent.getStringExtra("ExamModuleID");
        moduleName = intent.getStringExtra("ModuleName");
        Logger.e("examModuleIDHigher", "====>" + examModuleID);
        parformanceLayout = (LinearLayout) findViewById(R.id.parformanceLayout);

        parformanceLayout.setVisibility(View.GONE);
        recycler_writing_list = (RecyclerView) findViewById(R.id.recycler_writing_list);
        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
        tv_CEFR = (TextView) findViewById(R.id.tv_CEFR);
        tvOverAllText = (TextView) findViewById(R.id.tvOverAllText);
        tvOverAllText.setText("GETS Higher "+moduleName+" Test");
        circularProgressBar = (CircularProgressBar) findViewById(R.id.progressBar);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");


        lable_text.setTypeface(typefaceOSansRegular);
        // Shown until the first successful response replaces it with CFR<B1 or CFR>B1.
        tv_CEFR.setText("CEFR <B2");
        tvTestAvailable.setTypeface(typefaceOSansSemibold);
        tvTestAvailableNo.setTypeface(typefaceOSansSemibold);

        // The adapter receives practiclist itself along with the token and module name. Rows
        // appear only after the callback fills the list and calls notifyDataSetChanged.
        adapter = new PracticeAdapterForHigherSpeakingWriting(this, practiclist, this,login_token,moduleName);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_writing_list.setLayoutManager(mLayoutManager);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        recycler_writing_list.setAdapter(adapter);

        // With nested scrolling off, any enclosing scroll container does the scrolling.
        // setFocusable(false) keeps the list from taking focus.
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);

        tvTotalScore.setTypeface(typefaceOSansLight);
        tv_CEFR.setTypeface(typefaceOSansLight);
        tvOverAllText.setTypeface(typefaceOSansRegular);
        // This must run before any request, because getPracticeDetail hands mResultCallback to the
        // uploader at call time and the field is null until this line.
        initVolleyCallback();


        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Fetches on every resume, including the first one right after onCreate, so the scores are
     * reloaded each time the screen comes back. The handler clears the list first, so repeated
     * fetches do not stack up rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPracticeDetail();
    }

    /**
     * Posts the ExamModuleID to the GetExamActivity endpoint under appAuthUrl, tagging the request
     * with the requester name GetPracticeragment. The answer arrives later through
     * mResultCallback. Without a connection it shows an alert and sends nothing.
     */
    private void getPracticeDetail() {

        try {

            Map<String, String> params1 = new HashMap<String, String>();

            // A missing extra puts a null value into the map, which HashMap accepts.
            params1.put("ExamModuleID", examModuleID);

            String url_address_profile = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamActivity";

            if (new Utilities(PracticeTestListActivityForHigherWritingSpeaking.this).isConnectedtointernet()) {
                UploadDocumentTest uploaddocument = new UploadDocumentTest(PracticeTestListActivityForHigherWritingSpeaking.this, typefaceOSansRegular, url_address_profile, params1, mResultCallback, login_token, "GetPracticeragment", false);
                uploaddocument.postUserRequest();

            } else {
                MessageAlert.ShowAlertDialog(PracticeTestListActivityForHigherWritingSpeaking.this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }

        } catch (Exception e) {
            // Any exception while building or sending the request is only printed, and the screen
            // keeps whatever it showed before.
            e.printStackTrace();
        }

    }


    void initVolleyCallback() {
        mResultCallback = new IResult() {
            // Acts only when the success flag is true; a false flag leaves the list and every view
            // untouched. A missing success key throws JSONException, which the catch below only
            // prints.
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);
                Logger.e("Volly", "Volley JSON post" + response);

                try {
                    if (response.getBoolean("success")) {
                        // Clearing before parsing keeps each resume's fetch from appending a
                        // second copy of the rows. The immediate notify tells the adapter that the
                        // list is now empty.
                        practiclist.clear();
                        adapter.notifyDataSetChanged();
                        // getString also returns the text of a nested object, so this parse works
                        // whether data is sent as a JSON string or as an object.
                        String data = response.getString("data");
                        JSONObject dataObject = new JSONObject(data);
                        circularProgressBar.setColor(ContextCompat.getColor(PracticeTestListActivityForHigherWritingSpeaking.this, R.color.gets_color));
                        circularProgressBar.setBackgroundColor(ContextCompat.getColor(PracticeTestListActivityForHigherWritingSpeaking.this, R.color.circularProgressColor));
                        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                        // "overallPerofmance" is the server's key as spelled. It arrives as text
                        // and may carry a decimal part, which is dropped. For example, "72"
                        // animates the ring to 72 over 2500 ms.
                        circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(dataObject.getString("overallPerofmance")), 2500);

                        cefrLevelText = dataObject.getString("cefrLevelText");

                        // Only the text Below B1, in any letter case, gives CFR<B1. Any other
                        // value, such as B2 or NA, gives CFR>B1.
                        if (cefrLevelText.equalsIgnoreCase("Below B1")) {
                            tv_CEFR.setText("CFR<B1");
                        } else {
                            tv_CEFR.setText("CFR>B1");
                        }

                        // set when any activity has at least one attempt
                        boolean isCefr = false;
                        if (!dataObject.isNull("activityMaster")) {
                            // As with data, the array is read as text and parsed again, so it
                            // works whether it is sent as a string or as a JSON array.
                            JSONArray featuresArray = new JSONArray(dataObject.getString("activityMaster"));
                            for (int i = 0; i < featuresArray.length(); i++) {
                                ReadingListeningPractice reading = new ReadingListeningPractice();

                                JSONObject order_json1 = featuresArray.getJSONObject(i);
                                // These eight fields and obtainScore below are read with
                                // getString, so each must be present. If one is missing,
                                // JSONException jumps to the catch, and the total score and
                                // available count are not updated.
                                reading.setActivityId(order_json1.getString("activityID"));
                                reading.setActivityName(order_json1.getString("activityName"));
                                reading.setOverallPerformance(order_json1.getString("overallPerofmance"));
                                reading.setMtotalAttempts(order_json1.getString("totalAttempts"));
                                reading.setmLastScore(order_json1.getString("lastObtainScore"));
                                reading.setLastTotalScore(order_json1.getString("lastTotalScore"));
                                reading.setActivityStatus(order_json1.getString("activityStatus"));
                                reading.setLastUserActivityID(order_json1.getString("lastUserActivityID"));
                                // isNull is true for both a missing key and a JSON null, so either
                                // case gets the placeholder NA, or 00:00 hrs for the duration
                                // fields below.
                                if (order_json1.isNull("cefrLevelText")) {
                                    reading.setCefrLevelText("NA");
                                } else {
                                    reading.setCefrLevelText(order_json1.getString("cefrLevelText"));
                                }
                                if (order_json1.isNull("lastCefrLevelText")) {
                                    reading.setLastCefrLevelText("NA");
                                } else {
                                    reading.setLastCefrLevelText(order_json1.getString("lastCefrLevelText"));
                                }
                                // This is a text comparison: any value other than 0, such as 3,
                                // counts the module as attempted.
                                if (!order_json1.getString("totalAttempts").equalsIgnoreCase("0")) {
                                    isCefr = true;
                                }
                                reading.setObtainScore(order_json1.getString("obtainScore"));
                                if (order_json1.isNull("overallDuration")) {
                                    reading.setOverallDuration("00:00 hrs");
                                } else {
                                    reading.setOverallDuration(order_json1.getString("overallDuration"));
                                }

                                if (order_json1.isNull("lastDuration")) {
                                    reading.setLastDuration("00:00 hrs");
                                } else {
                                    reading.setLastDuration(order_json1.getString("lastDuration"));
                                }
                                if (order_json1.isNull("lastAttemptedDate")) {
                                    reading.setMdate("NA");
                                } else {
                                    reading.setMdate(order_json1.getString("lastAttemptedDate"));
                                }
                                if (order_json1.isNull("getsLevel")) {
                                    reading.setGetsLevel("NA");
                                } else {
                                    reading.setGetsLevel(order_json1.getString("getsLevel"));
                                }
                                 practiclist.add(reading);

                            }
                            adapter.notifyDataSetChanged();
                        }

                        // With any attempts, the score shows as obtained over total; for example,
                        // obtainScore 35 and totalScore 50 give 35/50. With no attempts, it shows
                        // NA when obtainScore is 0 and the same fraction otherwise.
                        if (isCefr) {
                            tvTotalScore.setText(dataObject.getString("obtainScore") + "/" + dataObject.getString("totalScore"));
                        } else {
                            if (dataObject.getString("obtainScore").equalsIgnoreCase("0")) {
                                tvTotalScore.setText("NA");
                            } else {
                                tvTotalScore.setText(dataObject.getString("obtainScore") + "/" + dataObject.getString("totalScore"));

                            }
                        }
                        // examAvailableCount is also required. It is written last, so any earlier
                        // JSONException leaves the previous count on screen.
                        tvTestAvailableNo.setText(dataObject.getString("examAvailableCount"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // When the server sent a response, its body is decoded as UTF-8, parsed as JSON, and
            // its message field is shown in an alert. When there is no response, as when Volley
            // could not reach the server, a toast appears instead.
            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);

                if (error.networkResponse != null) {
                    String body = null;
                    //get response body and parse with appropriate encoding
                    if (error.networkResponse.data != null) {
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        JSONObject responsejson = new JSONObject(body);

                        // The only request sent from this screen is tagged GetPracticeragment, so
                        // this check passes and the alert is shown.
                        if (!requester.equalsIgnoreCase("address")) {
                            String msg = responsejson.getString("message");
                            MessageAlert.ShowAlertDialog(PracticeTestListActivityForHigherWritingSpeaking.this, "Alert", typefaceOSansRegular, msg, "OK");
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks a message field, is only printed,
                        // and no alert appears.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PracticeTestListActivityForHigherWritingSpeaking.this, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }


            }
        };

    }

    /**
     * A row click only sets this flag; this screen's onResume fetches on every resume without
     * reading it.
     */
    @Override
    public void onItemClick(View v, int position, String title) {
        firstTimeCheck = true;
    }
}
