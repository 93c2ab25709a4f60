/*
 * Lists the activities of one test, chosen by the shared AppData.activityCode, showing each row's
 * name, attempt count and last attempt date. onCreate binds the views, builds the adapter over
 * practiclist, creates the result callback and then sends the first request to the GetTestActivity
 * endpoint. The callback's notifySuccess replaces the list contents, and notifyError shows the
 * server's message or a toast. Later resumes fetch again only after a row has been clicked, which
 * firstTimeCheck records.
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
import android.widget.TextView;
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

public class PracticeTestWritingListActivity extends Activity implements OnItemClickListener {
    TextView lable_text;
    LinearLayout  close_profile1;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    SharedPreferences sharedPreferences;
    String login_token;
    WritingPracticeAdapter adapter;
    RecyclerView recycler_writing_list;
    /**
     * False until the first row click. From then on every onResume refetches, since nothing here
     * sets it back to false.
     */
    private boolean firstTimeCheck;
    IResult mResultCallback = null;
    /**
     * The adapter shares this list; the callback clears and refills this same instance.
     */
    private ArrayList<ReadingListeningPractice> practiclist = new ArrayList<ReadingListeningPractice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_test_writing_list);
        lable_text = (TextView) findViewById(R.id.lable_text);
        close_profile1 = (LinearLayout) findViewById(R.id.close_profile1);
        lable_text.setText("GETS Advance Test");

        sharedPreferences = this.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);
        recycler_writing_list = (RecyclerView) findViewById(R.id.recycler_writing_list);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        lable_text.setTypeface(typefaceOSansSemibold);

        // The adapter gets practiclist itself and the fixed string RedoTest. Rows appear once the
        // callback fills the list and notifies.
        adapter = new WritingPracticeAdapter(this, practiclist, this,"RedoTest");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_writing_list.setLayoutManager(mLayoutManager);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        recycler_writing_list.setAdapter(adapter);
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);

        // Order matters here: the callback field must be set before getPracticeDetail passes it to
        // the uploader, or a null callback would be handed over.
        initVolleyCallback();
        getPracticeDetail();
        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the current test code as TestMasterID to the GetTestActivity endpoint, and the reply
     * comes back through mResultCallback. With no connection, an alert is shown and nothing is
     * sent.
     */
    private void getPracticeDetail() {

        try {

            Map<String, String> params1 = new HashMap<String, String>();

            // The value is read at call time, so each refetch uses whatever test code AppData
            // holds at that moment.
            params1.put("TestMasterID", AppData.activityCode);

            String url_address_profile = getResources().getString(R.string.appAuthUrl) + "Activity/GetTestActivity";

            if (new Utilities(PracticeTestWritingListActivity.this).isConnectedtointernet()) {
                UploadDocumentTest uploaddocument = new UploadDocumentTest(PracticeTestWritingListActivity.this, typefaceOSansRegular, url_address_profile, params1, mResultCallback, login_token, "GetPracticeragment", false);
                uploaddocument.postUserRequest();

            } else {
                MessageAlert.ShowAlertDialog(PracticeTestWritingListActivity.this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }

        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed, and the list
            // keeps its previous contents.
            e.printStackTrace();
        }

    }

    /**
     * This also runs right after onCreate. firstTimeCheck is still false then, so opening the
     * screen does not send a second request. After a row click, every later return to this screen
     * reloads the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstTimeCheck) {
            getPracticeDetail();
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            // Acts only when success is true; a false flag changes nothing. Clearing first keeps
            // repeated fetches from duplicating rows, and the immediate notify shows the emptied
            // list.
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);
                Logger.e("Volly", "Volley JSON post" + response);

                try {
                    if (response.getBoolean("success")) {
                        practiclist.clear();
                        adapter.notifyDataSetChanged();
                        String data = response.getString("data");
                        JSONObject dataObject = new JSONObject(data);

                        // A null or missing activityMaster leaves the list empty.
                        if(!dataObject.isNull("activityMaster")){
                            JSONArray featuresArray = new JSONArray(dataObject.getString("activityMaster"));
                            for (int i = 0; i < featuresArray.length(); i++) {
                                ReadingListeningPractice reading = new ReadingListeningPractice();

                                JSONObject order_json1 = featuresArray.getJSONObject(i);
                                // activityID, activityName and totalAttempts are read with
                                // getString and must be present. A missing one throws
                                // JSONException, caught below, which leaves the rows added so far
                                // in the list.
                                reading.setActivityId(order_json1.getString("activityID"));
                                reading.setActivityName(order_json1.getString("activityName"));
                                reading.setMtotalAttempts(order_json1.getString("totalAttempts"));
                                // isNull covers both a missing key and a JSON null, and either
                                // case shows NA as the date.
                                if (order_json1.isNull("lastAttemptedDate")) {
                                    reading.setMdate("NA");
                                } else {
                                    reading.setMdate(order_json1.getString("lastAttemptedDate"));
                                }
                                practiclist.add(reading);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // When the server sent a response, its UTF-8 body is parsed as JSON and the message
            // field is shown in an alert. When there is no response, a toast reports an internet
            // error.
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

                        // The only request here is tagged GetPracticeragment, so the alert appears
                        // whenever the body parses and has a message. Otherwise the JSONException
                        // is only printed.
                        if (!requester.equalsIgnoreCase("address")) {
                            String msg = responsejson.getString("message");
                            MessageAlert.ShowAlertDialog(PracticeTestWritingListActivity.this, "Alert", typefaceOSansRegular, msg, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PracticeTestWritingListActivity.this, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }


            }
        };

    }

    /**
     * Marks that a row was clicked, so onResume reloads the list on every later resume.
     */
    @Override
    public void onItemClick(View v, int position, String title) {
        firstTimeCheck = true;
    }
}
