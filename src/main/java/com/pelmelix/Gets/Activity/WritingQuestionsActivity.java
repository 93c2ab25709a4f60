/*
 * Displays the writing questions of one activity part, chosen by the intent extras activityID and
 * activityPartID. onCreate reads stored IDs and the extras, resets
 * SpeakingQuestions.UserActivityID and builds the result callback. For any request type other than
 * "speakingDone", the callback fills questionList from the response's data array, sets the label
 * and loads the first question's HTML into the WebView. onResume reads the static counter
 * SpeakingQuestions.questionCounter. It shows the question at that index, or switches to a
 * completion layout once the counter reaches the list size.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.MarshMallowPermission;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.SpeakingQuestions;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WritingQuestionsActivity extends Activity {
    Typeface typeface;
    String descText, mStringPrimaryInfoID, mStringUserID, mStringToken;
    String activityName, activityPartID, activityID;
    /**
     * Built during field initialisation, so it receives the activity instance before onCreate has
     * run.
     */
    final MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);
    Context mContext;
    TextView client_lable, questionTextView, textViewHeading;
    RecyclerView question_recyclerView;
    SharedPreferences sharedPreferences;
    ImageView imageViewClose, imgView_camera, imgView_info;
    WebView uspListWebView;
    Button buttonDone;
    IResult mResultCallback = null;
    /**
     * Stays null until a non-"speakingDone" success reply is parsed. onResume reads it only when
     * the static counter is nonzero.
     */
    List<SpeakingQuestions> questionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_questions);
        mContext = WritingQuestionsActivity.this;

        // Asks for camera access on each creation while it is not granted.
        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
        }
        // Resets the static ID so a value left by an earlier screen does not reach the Done
        // parameters.
        SpeakingQuestions.UserActivityID = 0;
        question_recyclerView = (RecyclerView) findViewById(R.id.question_recyclerView);
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // Each of these is null when its key was never stored.
        mStringPrimaryInfoID = sharedPreferences.getString("PrimaryInfoIDMash", null);
        mStringUserID = sharedPreferences.getString("useridOnotp", null);
        mStringToken = sharedPreferences.getString("TokenMash", null);
        client_lable = (TextView) findViewById(R.id.client_lable);
        questionTextView = (TextView) findViewById(R.id.questionTextView);
        textViewHeading = (TextView) findViewById(R.id.textViewHeading);
        imageViewClose = (ImageView) findViewById(R.id.close_profile);
        imgView_camera = (ImageView) findViewById(R.id.imgView_camera);
        imgView_info = (ImageView) findViewById(R.id.imgView_info);
        buttonDone = (Button) findViewById(R.id.buttonDone);
        uspListWebView = (WebView) findViewById(R.id.uspListWebView);


        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not end this method, so the static counter is still reset to 0
                // afterwards.
                finish();
                SpeakingQuestions.questionCounter = 0;
            }
        });
        // The extras are used without a null check, so the launching intent must carry them.
        Bundle bundle = getIntent().getExtras();
        activityID = bundle.getString("activityID");
        activityPartID = bundle.getString("activityPartID");
        descText = bundle.getString("descText");

        // activityName is only set inside the callback, so at this point it logs "null".
        Logger.e("client_lable", "  777777    " + activityName);

        initVolleyCallback();

        imgView_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imgView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is cleared before the parameters are built. UserActivityID + ""
                // turns the number into text, e.g. 0 becomes "0".
                SpeakingQuestions.questionCounter = 0;
                Map<String, String> params = new HashMap<String, String>();
                params.put("ActivityID", activityID);
                params.put("ActivityPartID", activityPartID);
                params.put("PrimaryInfoID", mStringPrimaryInfoID);
                params.put("UserActivityID", SpeakingQuestions.UserActivityID + "");
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("ActivityPartID", activityPartID);
        params.put("ActivityID", activityID);
    }

    @Override
    public void onBackPressed() {
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.d("Volly", "Volley JSON post" + response);

                try {

                    // "speakingDone" only finishes the screen on success, and every other request
                    // type is treated as the question list.
                    if (requestType.equalsIgnoreCase("speakingDone")) {
                        if (response.getBoolean("success")) {

                            finish();

                        }
                    } else {
                        // A new list replaces the old one on every reply, even when "success" is
                        // false.
                        questionList = new ArrayList<>();
                        if (response.getBoolean("success")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SpeakingQuestions questions = new SpeakingQuestions();
                                questions.setQuestionTitle(jsonObject.getString("qTitle"));
                                questions.setQuestionID(jsonObject.getString("questionID"));
                                questions.setFilePath(jsonObject.getString("filePath"));
                                questions.setQuestionText(jsonObject.getString("questionText"));
                                // Both are overwritten on each pass, so the last item's title
                                // wins; with three entries the label shows the third qTitle.
                                activityName = jsonObject.getString("qTitle");
                                client_lable.setText(jsonObject.getString("qTitle"));
                                questionList.add(questions);
                            }
                            // Always displays index 0 and requires at least one entry in data.
                            uspListWebView.loadDataWithBaseURL(null, questionList.get(0).getQuestionText(), "text/html", "utf-8", null);

                        } else {
                            // On failure the server's "message" is shown in a toast and
                            // questionList stays empty.
                            String message = response.getString("message");
                            Toast.makeText(WritingQuestionsActivity.this.mContext, message, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Unlike the list screen, there is no request-type filter here, and a body that
                // fails to parse is only printed.
                Logger.d("Volly", "Volley requester " + requestType);
                if (error.networkResponse != null) {
                    String json = null;

                    if (error.networkResponse.data != null) {

                        try {
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        JSONObject errorResponse = new JSONObject(json);


                        String message = errorResponse.getString("message");
                        MessageAlert.ShowAlertDialog(WritingQuestionsActivity.this, "Alert", typeface, message, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }

            }
        };
    }

    @Override
    protected void onResume() {
        // Runs after onCreate as well as on each return. With a counter of 0 the display is left
        // unchanged.
        super.onResume();
        if (SpeakingQuestions.questionCounter != 0) {
            // With 3 questions, a counter of 1 loads question index 1, while a counter of 3 falls
            // through to the completion view.
            if (questionList.size() > SpeakingQuestions.questionCounter) {
                uspListWebView.loadDataWithBaseURL(null, questionList.get(SpeakingQuestions.questionCounter).getQuestionText(), "text/html", "utf-8", null);
            } else {
                // Hides the camera, info and WebView and shows Done, the button that resets the
                // counter.
                questionTextView.setText("Activity successfully completed");
                imgView_camera.setVisibility(View.GONE);
                buttonDone.setVisibility(View.VISIBLE);
                uspListWebView.setVisibility(View.GONE);
                imgView_info.setVisibility(View.GONE);
            }
        }
    }

}
