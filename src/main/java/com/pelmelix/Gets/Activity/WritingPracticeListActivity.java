/*
 * Shows the practice activities for the test whose ID is in AppData.activityCode as a vertical
 * list. onCreate hands an empty list to the adapter, builds the result callback, then posts one
 * request for the list. The callback's success branch clears and refills that same list from the
 * response and refreshes the adapter. Its error branch shows a dialog with the server's message or
 * a toast. initVolleyCallback must run before getPracticeDetail because the callback object is
 * handed to the request helper when it is built.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.WritingPracticeAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.ReadingListeningPractice;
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

public class WritingPracticeListActivity extends Activity  implements OnItemClickListener {

    LinearLayout close_profile1;
    /**
     * Opened under the name "MyMashPrefs"; the login token read from it is the only value used
     * here.
     */
    SharedPreferences sharedPreferences;
    String login_token;
    RecyclerView recycler_writing_list;
    /**
     * Loaded once per creation; typefaceOSansRegular is the one passed on to the request helper
     * and to the alert dialogs.
     */
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;

    WritingPracticeAdapter adapter;
    private boolean firstTimeCheck;
    IResult mResultCallback = null;

    /**
     * The callback clears and refills this list instance rather than replacing it, then notifies
     * the adapter that was constructed with it.
     */
    private ArrayList<ReadingListeningPractice> practiclist = new ArrayList<ReadingListeningPractice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_practice);

        close_profile1 = (LinearLayout) findViewById(R.id.close_profile1);
        sharedPreferences = getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // Null when no token has been stored; it is passed to the request unchanged.
        login_token = sharedPreferences.getString("login_token",null);

        recycler_writing_list =(RecyclerView) findViewById(R.id.recycler_writing_list);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        adapter = new WritingPracticeAdapter(WritingPracticeListActivity.this, practiclist, this, "RedoTest");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(WritingPracticeListActivity.this);
        recycler_writing_list.setLayoutManager(mLayoutManager);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        recycler_writing_list.setAdapter(adapter);
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);

        // The callback must exist before getPracticeDetail, which hands mResultCallback to the
        // request; if the order were swapped, the request would receive null.
        initVolleyCallback();

        getPracticeDetail();

        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });


    }

    /**
     * Posts TestMasterID to the "Activity/GetTestActivity" path appended to the appAuthUrl string
     * resource. The reply reaches mResultCallback tagged "GetPracticeragment". When offline it
     * only shows an alert and no request is made.
     */
    private void getPracticeDetail() {
        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("TestMasterID", AppData.activityCode);

            String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetTestActivity";

            // The connectivity check runs before any request object is built, so offline use only
            // produces the alert.
            boolean isconnected = new Utilities(WritingPracticeListActivity.this).isConnectedtointernet();
            if (isconnected) {
                UploadDocumentTest mVolleyService = new UploadDocumentTest(WritingPracticeListActivity.this, typefaceOSansRegular, url, params, mResultCallback, login_token, "GetPracticeragment", false);
                mVolleyService.postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(WritingPracticeListActivity.this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onItemClick(View view, int position, String s) {

        firstTimeCheck = true;

    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);

                try {
                    // When "success" is false the list is left untouched, so rows from an earlier
                    // reply would remain.
                    if (response.getBoolean("success")) {

                        // The list is emptied and the adapter told at once, so old rows disappear
                        // before parsing. If parsing then throws, rows added so far stay in the
                        // list without the final notify.
                        practiclist.clear();
                        adapter.notifyDataSetChanged();

                        // "data" is read as text and parsed a second time into an object.
                        String jsonObjectIndividual = response.getString("data");
                        JSONObject jsonObject = new JSONObject(jsonObjectIndividual);

                        // A missing or null activityMaster leaves the list empty after the clear
                        // above.
                        if (!jsonObject.isNull("activityMaster")) {


                            JSONArray jsonArrayIndividual2 = new JSONArray(jsonObject.getString("activityMaster"));



                            for (int i = 0; i < jsonArrayIndividual2.length(); i++) {

                                ReadingListeningPractice practiceObj = new ReadingListeningPractice();
                                JSONObject questionObj = jsonArrayIndividual2.getJSONObject(i);
                                practiceObj.setActivityId(questionObj.getString("activityID"));
                                practiceObj.setActivityName(questionObj.getString("activityName"));
                                practiceObj.setMtotalAttempts(questionObj.getString("totalAttempts"));
                                // A null date becomes the text "NA"; for example
                                // {"lastAttemptedDate": null} yields a row dated "NA".
                                if(questionObj.isNull("lastAttemptedDate")){
                                    practiceObj.setMdate("NA");

                                }else{
                                    practiceObj.setMdate(questionObj.getString("lastAttemptedDate"));

                                }
                                practiclist.add(practiceObj);

                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);

                if (error.networkResponse != null){
                    String json = null;

                    if (error.networkResponse.data != null) {

                        try {
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // The error body is expected to be JSON with a message field. A body that does
                    // not parse is caught, and a generic toast is shown instead.
                    try {
                        JSONObject errorResponse = new JSONObject(json);

                            // The dialog is suppressed only for the request type "address"; this
                            // screen's own request, "GetPracticeragment", does show it.
                            if (!requestType.equalsIgnoreCase("address")) {
                                String message = errorResponse.getString("message");
                                MessageAlert.ShowAlertDialog(WritingPracticeListActivity.this, "Alert", typefaceOSansRegular, message, "OK");

                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!requestType.equalsIgnoreCase("address")) {
                            Toast.makeText(WritingPracticeListActivity.this, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(WritingPracticeListActivity.this,"Internet error !!  ",Toast.LENGTH_LONG).show();
                }


            }
        };
    }

}
