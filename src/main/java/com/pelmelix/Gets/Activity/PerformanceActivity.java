/*
 * Shows the user's overall test progress and a tappable list of test masters fetched from
 * Activity/GetTestMaster. onCreate sets up the views and fonts, builds the anonymous IResult
 * callback, attaches an empty RecyclerView backed by the list field, then sends the GET request.
 * The callback fills the two percentage labels and the circular progress bar, appends one
 * RevisionModel per test master and refreshes the adapter. Tapping a row opens TestTypeActivity
 * for that row's test master.
 */
package com.pelmelix.Gets.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.RevisionModelAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.RevisionModel;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceActivity extends FragmentActivity implements RevisionModelAdapter.OnItemClick {
    ImageView closeParticipate;
    Context mContext;
    SharedPreferences sharedPreferences;
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    RecyclerView revisionmodellist;
    ArrayList<RevisionModel> list;
    RevisionModelAdapter adapter;
    CircularProgressBar circularProgressBar;
    String login_token;
    TextView videoheadingtext, videodetailsText, overallPerformanceText, overallgrowthpercentage, overallGrowth , tvActivityLable;
    /**
     * Stays null until initVolleyCallback runs; the request built in gerResponse takes whatever
     * value it holds at that moment.
     */
    IResult mResultCallback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        mContext = this;
        sharedPreferences = getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token=sharedPreferences.getString("login_token", null);
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        closeParticipate= findViewById(R.id.close_participate);
        overallgrowthpercentage= findViewById(R.id.growpercentage);
        overallPerformanceText= findViewById(R.id.overallgrowth);
        overallGrowth= findViewById(R.id.overallstatus);
        tvActivityLable= (TextView) findViewById(R.id.tvActivityLable);
        tvActivityLable.setTypeface(typefaceOSansSemibold);
        overallgrowthpercentage.setTypeface(typefaceOSansLight);
        overallPerformanceText.setTypeface(typefaceOSansRegular);
        overallGrowth.setTypeface(typefaceOSansLight);
        closeParticipate=findViewById(R.id.close_participate);
        // Must run before gerResponse, because the request is built with mResultCallback; calling
        // it later would give the request a null callback.
        initVolleyCallback();
        circularProgressBar = (CircularProgressBar) findViewById(R.id.progressBar);

        // The list and adapter exist before the request is sent, so the callback always has a list
        // to fill and an adapter to refresh.
        list = new ArrayList<>();
        revisionmodellist = (RecyclerView) findViewById(R.id.revisionmodellist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        revisionmodellist.setLayoutManager(layoutManager);
        adapter = new RevisionModelAdapter(list, this,this, "");
        revisionmodellist.setAdapter(adapter);

        closeParticipate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        gerResponse();
    }
    @Override
    public void onClickItem(int position) {
        Intent intent = new Intent(PerformanceActivity.this, TestTypeActivity.class);
        intent.putExtra("testMasterID", list.get(position).getRevisonID());
        startActivity(intent);
    }

    private void gerResponse() {
        // GET with an empty parameter map; the token, the "getprofile" name and a true flag go to
        // UploadDocumentTest, and the reply lands in mResultCallback.
        String url = getResources().getString(R.string.appAuthUrl)+"Activity/GetTestMaster";
        HashMap<String,String>  params=new HashMap<>();
        UploadDocumentTest uploadDocumentTest=new UploadDocumentTest(mContext,typefaceOSansRegular,url,params,mResultCallback,login_token,"getprofile",true);
        uploadDocumentTest.getUserRequest();
    }
    private void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestName, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestName);
                try {
                    // success is only logged at the end, but a missing key throws JSONException
                    // here and skips every UI update below.
                    String success=response.getString("success");
                    // Re-parsing the string form of "data" gives an object whether the server
                    // sends a nested object or a JSON-encoded string.
                    JSONObject dataObject= new JSONObject(response.getString("data"));
                    // The raw server text gets a percent sign appended; for example, "75" is shown
                    // as "75%".
                    overallgrowthpercentage.setText(dataObject.getString("completedPercentage")+"%");
                    overallGrowth.setText(dataObject.getString("overallPerofmance")+"%");
                    circularProgressBar.setColor(ContextCompat.getColor(mContext,R.color.enableTextColor));
                    circularProgressBar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.disable));
                    circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                    circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                    // completedPercentage must be an integer string for parseInt; for example,
                    // "75" animates the bar to 75 over 2500 ms.
                    int progress = Integer.parseInt(dataObject.getString("completedPercentage"));
                    circularProgressBar.setProgressWithAnimation(progress, 2500);

                    // Each test master becomes one row, appended to whatever the list already
                    // holds, without clearing it first.
                    JSONArray jsonArray=dataObject.getJSONArray("testMaster");
                    for(int i=0;i<jsonArray.length();i++){
                        RevisionModel revisionModel=new RevisionModel();
                        JSONObject revisionObj=jsonArray.getJSONObject(i);
                        revisionModel.setRevisonID(revisionObj.getString("testMasterID"));
                        revisionModel.setRevision_ContentName(revisionObj.getString("practiceName"));
                        // overallPerofmance is read as an int for each row, while the overall
                        // label above shows it as text.
                        revisionModel.setGrowth(revisionObj.getInt("overallPerofmance"));
                        revisionModel.setRevision_status(revisionObj.getString("completedPercentage"));
                        list.add(revisionModel);
                    }
                    // A single notify after the loop redraws all the appended rows at once.
                    adapter.notifyDataSetChanged();
                    Logger.e("login type", success);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void notifyError(String requestName, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestName);
                // The server's "message" is shown in a toast. A missing HTTP reply produces a
                // generic toast.
                if (error.networkResponse != null) {
                    String body = null;

                    if (error.networkResponse.data != null) {
                        try {
                            body = new String( error.networkResponse.data , "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject reader = new JSONObject(body);
                        String message=reader.getString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
