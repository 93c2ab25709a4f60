/*
 * Lists the earlier attempts of one writing or speaking activity and lets the user start it again.
 * onCreate reads the activity ID, name and type from the intent and sets the title from
 * AppData.activityCode. It then builds the shared callback and posts GetCompletedActivity. The
 * reply's completedActivity array is turned into SpeakingReadingRedoTest items in
 * SpeakingReadingRedoTestList, which the RecyclerView adapter displays. The redo button opens the
 * speaking or writing test screen without closing this one. Once a load has succeeded, each later
 * onResume reloads the list, so a new attempt appears when the user returns.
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
import com.pelmelix.Gets.Entity.AppData;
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

public class SpeakingWritingReDoActivity extends Activity{

    Context mContext;

    TextView tvActivityName, tvReDoTest,client_lable;
    String activityID,activityName,activityType;

    SpeakingWritingRedoTestAdapter adapter;
    /**
     * Created once and handed to the adapter; the success callback clears and refills this same
     * instance in place rather than replacing it.
     */
    private ArrayList<SpeakingReadingRedoTest> SpeakingReadingRedoTestList = new ArrayList<SpeakingReadingRedoTest>();

    RecyclerView recyclerAttemptsList;

    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    SharedPreferences sharedPreferences;
    String login_token;
    LinearLayout backarrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speaking_writing_re_do);

        mContext = this;

        // All three extras are required: activityType and activityName are dereferenced below and
        // in the click handler, so a missing one throws.
        Bundle mBundle = getIntent().getExtras();
        activityID   = mBundle.getString("activityID");
        activityName = mBundle.getString("activityName");
        activityType = mBundle.getString("activityType");

        recyclerAttemptsList=(RecyclerView) findViewById(R.id.recyclerAttemptsList);
        tvActivityName=(TextView) findViewById(R.id.tvActivityName);
        tvReDoTest=(TextView) findViewById(R.id.tvReDoTest);
        client_lable= (TextView) findViewById(R.id.client_lable);
        backarrow=(LinearLayout) findViewById(R.id.backarrow);

        // Codes 5, 6, 7, 2 and 3 each pick a title; any other code leaves the label text from the
        // layout.
        if(AppData.activityCode.equalsIgnoreCase("5")){
            client_lable.setText("AC Writing");
        }else if(AppData.activityCode.equalsIgnoreCase("6")){
            client_lable.setText("GT Writing");
        }else if(AppData.activityCode.equalsIgnoreCase("7")){
            client_lable.setText("Speaking");
        }else if(AppData.activityCode.equalsIgnoreCase("3")||(AppData.activityCode.equalsIgnoreCase("2"))){
            client_lable.setText("Writing");
        }

        tvActivityName.setText(activityName);

        // Any type other than RedoTest labels the button Re-Listen, and for those types the click
        // handler below does nothing.
        if(activityType.equalsIgnoreCase("RedoTest"))
            tvReDoTest.setText("Re-do Test");
        else
            tvReDoTest.setText("Re-Listen");

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        tvActivityName.setTypeface(typefaceOSansRegular);
        tvReDoTest.setTypeface(typefaceOSansSemibold);
        client_lable.setTypeface(typefaceOSansSemibold);

        sharedPreferences  = this.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token =sharedPreferences.getString("login_token",null);

        // Must run before the request below, because that request passes mResultCallback, which is
        // null until this call builds it.
        initVolleyCallback();

        // Sent before the adapter is created. The success callback calls
        // adapter.notifyDataSetChanged, so it relies on the reply being handled only after
        // onCreate has built the adapter below.
        getSpeakingWritingReDoDetail();

        tvReDoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activityType.equalsIgnoreCase("RedoTest")){
                    // contains is case-sensitive, and code 7 routes to speaking whatever the name.
                    // For example, a name "Speaking Test" or code "7" opens
                    // SpeakingQuestionsLetGoActivity, while a name "Writing Task" with code "5"
                    // opens WritingTestActivity.
                    if(activityName.contains("Speaking")||AppData.activityCode.equalsIgnoreCase("7")){
                        Intent intent = new Intent(SpeakingWritingReDoActivity.this.mContext, SpeakingQuestionsLetGoActivity.class);
                        intent.putExtra("activityID", activityID);
                        intent.putExtra("activityName",activityName);
                        // This screen is not finished, so Back from either test returns here and
                        // onResume reloads the attempts.
                        SpeakingWritingReDoActivity.this.startActivity(intent);
                    }else {
                        Intent intent = new Intent(SpeakingWritingReDoActivity.this.mContext, WritingTestActivity.class);
                        intent.putExtra("activityID", activityID);
                        intent.putExtra("activityName",activityName);
                        SpeakingWritingReDoActivity.this.startActivity(intent);
                    }
                }
            }
        });

        adapter = new SpeakingWritingRedoTestAdapter(SpeakingWritingReDoActivity.this,SpeakingReadingRedoTestList,"");
        LinearLayoutManager mLayoutManagerSSR = new LinearLayoutManager(SpeakingWritingReDoActivity.this);
        recyclerAttemptsList.setLayoutManager(mLayoutManagerSSR);
        recyclerAttemptsList.setItemAnimator(new DefaultItemAnimator());
        recyclerAttemptsList.setAdapter(adapter);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs straight after onCreate, whose own request is already sent.
        // firstTimeCheck is still false at that point, so only later resumes refresh the list. If
        // every load fails, the list is never reloaded on resume.
        if(firstTimeCheck)
            getSpeakingWritingReDoDetail();

    }

    /**
     * Starts false and is set only by a successful load; nothing resets it.
     */
    private boolean firstTimeCheck;
    /**
     * Built by initVolleyCallback and passed with every request this screen sends.
     */
    IResult mResultCallback = null;

    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    boolean success = response.getBoolean("success");
                    if(success) {

                        // Cleared before parsing, so a reply that fails halfway leaves only the
                        // entries parsed so far. The catch block still notifies the adapter so the
                        // RecyclerView matches the list.
                        SpeakingReadingRedoTestList.clear();

                        // data is read as a string and parsed again, which works both when the
                        // server sends a nested object and when it sends that object encoded as a
                        // JSON string; completedActivity is handled the same way.
                        String strDataObject = response.getString("data");
                        JSONObject jsonObject = new JSONObject(strDataObject);

                        JSONArray completedActivity = new JSONArray(jsonObject.getString("completedActivity"));

                        for(int i=0;i<completedActivity.length();i++) {
                            SpeakingReadingRedoTest redoTest = new SpeakingReadingRedoTest();
                            JSONObject actvityResponse = completedActivity.getJSONObject(i);
                            // Only the date is kept from each entry, stored through
                            // setActivityName. For example,
                            // [{"attemptedDate":null},{"attemptedDate":"x"}] gives two items, "NA"
                            // and "x".
                            if(actvityResponse.isNull("attemptedDate")){
                                redoTest.setActivityName("NA");
                            } else {
                                redoTest.setActivityName(actvityResponse.getString("attemptedDate"));
                            }
                            SpeakingReadingRedoTestList.add(redoTest);
                        }

                        adapter.notifyDataSetChanged();
                        // Marks that a load has succeeded, which enables the reloads in onResume.
                        firstTimeCheck = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);
                // Without a networkResponse the request got no answer from the server, and it is
                // reported as an internet error.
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
                        // A null body becomes an empty string; parsing it fails, which leads to
                        // the generic toast below.
                        JSONObject json = new JSONObject(body != null ? body : "");
                        // The "address" tag suppresses the message. This screen only posts with
                        // the tag "GetFormtfragment", so its server errors are always shown as an
                        // alert or a toast.
                        if(!requester.equalsIgnoreCase("address")){
                            String serverError = json.getString("message");
                            MessageAlert.ShowAlertDialog(SpeakingWritingReDoActivity.this,"Alert",typefaceOSansRegular,serverError,"OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(!requester.equalsIgnoreCase("address")){
                            Toast.makeText(SpeakingWritingReDoActivity.this, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(SpeakingWritingReDoActivity.this, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    //----ReDoTest
    private void getSpeakingWritingReDoDetail() {
        // Checks connectivity first. When offline, an alert is shown, no request is sent and the
        // list keeps its current contents. Any exception while building or sending the request is
        // only printed.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ActivityID", activityID);
            String url= getResources().getString(R.string.appAuthUrl)+"Activity/GetCompletedActivity";
            Utilities utilities = new Utilities(this);
            if(utilities.isConnectedtointernet()) {
                // The success callback ignores the tag; the error callback uses it only for the
                // address check.
                new UploadDocumentTest(this, typefaceOSansRegular, url, params, mResultCallback,login_token,"GetFormtfragment", false).postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
