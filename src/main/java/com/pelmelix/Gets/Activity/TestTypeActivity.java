/*
 * Shows one test's activities with their scores and sends a tap on an activity to the screen that
 * runs it. onCreate reads the test ID, name and overall score from the launching intent and the
 * saved login token, builds the list and installs mResultCallback. onResume then posts a
 * GetTestActivity request, and its reply fills list and animates the overall ring. A tap on
 * Writing or Speaking opens that screen at once. Any other tap stores its index in PositionClick
 * and posts IsUserActivityExist, and the same callback, branching on the request tag, reads that
 * index to choose between ActivityExerciseAction and LetsGoActivity.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.RevisionModelAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.RevisionModel;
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

public class TestTypeActivity extends Activity implements RevisionModelAdapter.OnItemClick {
    Typeface typefaceOSansRegular, typefaceOSansLight, typefaceOSansBold, typefaceOSansSemibold;
    Context mContext;
    SharedPreferences sharedPreferences;
    /**
     * mStringTestID, testMasterName and testMasterOverAll come from the intent extras;
     * testMasterOverAll must parse as a number because the success callback passes it to
     * Double.parseDouble.
     */
    String login_token, mStringTestID,testMasterName= "", testMasterOverAll = "";
    TextView tvActivityLable,overallgrowthpercentage,overallGrowth;
    RecyclerView revisionmodellist;
    LinearLayout backLayout;
    RevisionModelAdapter adapter;
    ArrayList<RevisionModel> list;
    /**
     * Stays null until initVolleyCallback runs; each request built here receives the value this
     * field holds at that moment, so requests must be made only after onCreate.
     */
    IResult mResultCallback = null;
    CircularProgressBar circularProgressBar;
    ImageView close_performance;
    TextView tvParcent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_test_type);
        mContext = this;
        // The translucent bar flags are applied only when the device runs API level 19 exactly;
        // other levels keep the theme's bars.
        if (Build.VERSION.SDK_INT == 19) {
            Window window = getWindow();
            // Translucent navigation bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sharedPreferences = getSharedPreferences("MyMashPrefs", 0);
        login_token = sharedPreferences.getString("login_token", null);
        // Logs only whether a token is stored, never the token itself.
        Logger.e("login_token", "login_token============>" + (login_token != null));

       // The launching intent must carry extras, because getExtras returns null when there are
       // none and the next line would then throw.
       Bundle bundle = getIntent().getExtras();
        mStringTestID = bundle.getString("testMasterID");
        testMasterName=bundle.getString("testMasterName");
        testMasterOverAll=bundle.getString("testMasterOverAll");

        circularProgressBar=(CircularProgressBar)findViewById(R.id.progressBar);

        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        // The adapter is given this same list, which getResponse clears and the success callback
        // refills; each change is followed by notifyDataSetChanged so the RecyclerView redraws.
        list = new ArrayList<RevisionModel>();
        revisionmodellist = (RecyclerView)findViewById(R.id.revisionModelRecycleView);
        backLayout = (LinearLayout)findViewById(R.id.backLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        revisionmodellist.setLayoutManager(linearLayoutManager);
        adapter = new RevisionModelAdapter(list,this,this,"TestTypeActivity");
        revisionmodellist.setAdapter(adapter);

        tvActivityLable = (TextView)findViewById(R.id.tvActivityLable);
        tvActivityLable.setText(testMasterName);

        close_performance = (ImageView)findViewById(R.id.img_close);
        overallgrowthpercentage = (TextView)findViewById(R.id.growpercentage);
        tvParcent = (TextView) findViewById(R.id.tvParcent);
        overallGrowth=(TextView)findViewById(R.id.overallgrowth);
        overallGrowth.setText(testMasterName+" Performance");
        overallGrowth.setTypeface(typefaceOSansRegular);
        tvActivityLable.setTypeface(typefaceOSansSemibold);
        overallgrowthpercentage.setTypeface(typefaceOSansRegular);

        // Must run before onResume triggers getResponse, since each request takes
        // mResultCallback's current value.
        initVolleyCallback();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This label stays hidden until notifySuccess shows it on the first successful reply of
        // either request type.
        tvParcent.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the scores when the user comes back from a screen
        // this activity opened.
        getResponse();
    }

    private void getResponse() {
        // Cleared first because the success callback only appends; without this, each resume would
        // duplicate the rows.
        list.clear();
        adapter.notifyDataSetChanged();
      String appAuthUrl = getResources().getString(R.string.appAuthUrl);
        appAuthUrl = appAuthUrl + "Activity/GetTestActivity";
        Map<String, String> mstringList = new HashMap<>();
        mstringList.put("TestMasterID", mStringTestID);
        // The GetTestActivity tag comes back as requestType, which notifySuccess uses to pick its
        // branch.
        UploadDocumentTest uploadDocument = new UploadDocumentTest(
                mContext, typefaceOSansRegular,appAuthUrl, mstringList, mResultCallback,login_token,"GetTestActivity",true);
        uploadDocument.postUserRequest();
    }

    /**
     * Asks the server whether the user already has a record for this activity; the
     * IsUserActivityExist branch of mResultCallback handles the answer and relies on PositionClick
     * still indexing the tapped row in list.
     */
    private void getIsUserExist(String activityID) {
        String appAuthUrl = getResources().getString(R.string.appAuthUrl);
        appAuthUrl = appAuthUrl + "Activity/IsUserActivityExist";
        Map<String, String> mstringList = new HashMap<>();
        mstringList.put("ActivityID", activityID);
        UploadDocumentTest uploadDocument = new UploadDocumentTest(
                mContext, typefaceOSansRegular,appAuthUrl, mstringList, mResultCallback,login_token,"IsUserActivityExist",true);
        uploadDocument.postUserRequest();
    }

    private void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                tvParcent.setVisibility(View.VISIBLE);
                try {
                    if (requestType.equalsIgnoreCase("GetTestActivity")) {
                        String successStatus = response.getString("success");
                        // getString turns the value into text, so this works whether "data" is a
                        // nested object or a string holding JSON; the parsed object must contain
                        // an "activityMaster" array.
                        JSONObject jsonDataObject = new JSONObject(response.getString("data"));
                        overallgrowthpercentage.setText(testMasterOverAll);
                        circularProgressBar.setColor(ContextCompat.getColor(mContext, R.color.enableTextColor));
                        circularProgressBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.circularProgressColor));
                        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                        // testMasterOverAll is a numeric string. For example, "72" animates the
                        // ring from its current value to 72 over 2500 ms; "72.5" drops its decimal part.
                        circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(testMasterOverAll),2500);

                       JSONArray jsonArray = jsonDataObject.getJSONArray("activityMaster");
                        for(int i=0;i<jsonArray.length();i++){
                           RevisionModel models=new RevisionModel();
                           JSONObject jObj=jsonArray.getJSONObject(i);
                           // Each entry becomes one row. For example,
                           // {"activityID":"7","activityName":"Reading","overallPerofmance":64}
                           // gives growth 64 and the status text "64% ".
                           models.setRevisonID(jObj.getString("activityID"));
                           models.setRevision_ContentName(jObj.getString("activityName"));
                           models.setGrowth(jObj.getInt("overallPerofmance"));
                           models.setRevision_status(jObj.getString("overallPerofmance")+"% ");
                           list.add(models);
                        }
                        // One refresh after the loop redraws all new rows; an empty activityMaster
                        // array leaves the list empty.
                        adapter.notifyDataSetChanged();
                        Logger.e("login type", successStatus);
                    }else if (requestType.equalsIgnoreCase("IsUserActivityExist")) {
                        // A reply without "data" is ignored, so no screen opens; a "data" value
                        // that is not a boolean makes getBoolean throw, and the catch below only
                        // logs it.
                        if(response.has("data")) {
                            // The chosen activity's name and ID are stored in AppData before
                            // either screen opens.
                            AppData.activityName=list.get(PositionClick).getRevision_ContentName();
                            AppData.activityID=list.get(PositionClick).getRevisonID();
                            // true opens ActivityExerciseAction with the token, also passing the
                            // name as moduleName; false opens LetsGoActivity with only the ID and
                            // name. Both use a fade transition.
                            if(response.getBoolean("data")){
                                Intent intent = new Intent(TestTypeActivity.this, ActivityExerciseAction.class);
                                intent.putExtra("activityID", list.get(PositionClick).getRevisonID());
                                intent.putExtra("activityName", list.get(PositionClick).getRevision_ContentName());
                                intent.putExtra("mStringToken", login_token);
                                intent.putExtra("moduleName", list.get(PositionClick).getRevision_ContentName());
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }else{
                                Intent intent = new Intent(TestTypeActivity.this, LetsGoActivity.class);
                                intent.putExtra("activityID", list.get(PositionClick).getRevisonID());
                                intent.putExtra("activityName", list.get(PositionClick).getRevision_ContentName());
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // When the server responded, the body is decoded as UTF-8 and its "message" field
                // is shown as a toast; a body that is not JSON or lacks "message" is only logged.
                // With no response at all, the user sees an internet error toast.
                if (error.networkResponse != null) {

                    String errorString = null;
                    if (error.networkResponse.data != null) {
                        try {
                            errorString = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // Couldn't properly decode data to string
                            e.printStackTrace();
                        }

                    }
                    try {
                        JSONObject jsonObject=new JSONObject(errorString);
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext,"Internet error !!  ",Toast.LENGTH_LONG).show();
                }
            }
        };
    }
/**
 * Index of the row last sent to getIsUserExist, read back when that reply arrives.
 */
int PositionClick;
    @Override
    public void onClickItem(int position) {
        // Writing and Speaking are matched by name, ignoring case, and open their screens directly
        // without asking the server; AppData.ActivityResume is set to "No" for both.
        if(list.get(position).getRevision_ContentName().equalsIgnoreCase("Writing")){
            Intent mIntent=new Intent(this,WritingTestActivity.class);
            mIntent.putExtra("activityID", list.get(position).getRevisonID());
            startActivity(mIntent);
            AppData.ActivityResume="No";
        }else if(list.get(position).getRevision_ContentName().equalsIgnoreCase("Speaking")){
            Intent mIntent=new Intent(this,SpeakingQuestionsLetGoActivity.class);
            mIntent.putExtra("activityID", list.get(position).getRevisonID());
            startActivity(mIntent);
            AppData.ActivityResume="No";
        }else{
            // The index is saved here because the reply handler receives only the request tag and
            // response, not a position.
            PositionClick=position;
                     getIsUserExist(list.get(PositionClick).getRevisonID());
        }
    }
}
