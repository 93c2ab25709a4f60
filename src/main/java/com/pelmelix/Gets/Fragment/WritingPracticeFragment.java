/*
 * Loads the practice activities of the current test from the server and lists them in a
 * RecyclerView, one row per activity with its attempt count and last attempt date. onCreateView
 * reads the login token, builds the adapter over practiclist, installs the Volley callback and
 * only then sends the first request, because the request is built with whatever callback object
 * mResultCallback holds at that moment. The success handler refills practiclist in place and
 * notifies the adapter; the error handler shows the server's message, a generic alert or a toast.
 * A row tap sets firstTimeCheck, after which every onResume sends the request again.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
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

/**
 * Practice tab of the writing and speaking sections: lists the activities of the test named by
 * AppData.activityCode (Activity/GetTestActivity) with their attempt counts, as
 * WritingPracticeListActivity does. A row tap is handled by WritingPracticeAdapter (start the test
 * or ask IsUserActivityExist first). The first load happens when the view is created; later
 * reloads happen on resume only after a row has been tapped.
 */
public class WritingPracticeFragment extends Fragment implements OnItemClickListener {
    View view;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    SharedPreferences sharedPreferences;
    String login_token;
    WritingPracticeAdapter adapter;
    RecyclerView recycler_writing_list;
    /**
     * Starts false and is only ever set to true, never reset, so after the first tap every later
     * resume reloads the list.
     */
    private boolean firstTimeCheck;
    /**
     * Stays null until initVolleyCallback runs; calling getPracticeDetail earlier would hand a
     * null callback to UploadDocumentTest.
     */
    IResult mResultCallback = null;
    /**
     * Owned here and shared by reference with the adapter, so it must be changed in place rather
     * than replaced.
     */
    private ArrayList<ReadingListeningPractice> practiclist = new ArrayList<ReadingListeningPractice>();

    public WritingPracticeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_writing_practice, container, false);

        sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // Null when the key is absent; the value is passed as is to every request.
        login_token = sharedPreferences.getString("login_token", null);
        recycler_writing_list = (RecyclerView) view.findViewById(R.id.recycler_writing_list);

        // Of these faces, typefaceOSansRegular is the one passed to the request helper and to
        // every alert dialog.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

        // The adapter casts its context to Activity on a tap, so it gets the host activity. It
        // shares practiclist, which the response handler clears and refills in place.
        adapter = new WritingPracticeAdapter(getActivity(), practiclist, this, "RedoTest");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_writing_list.setLayoutManager(mLayoutManager);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        recycler_writing_list.setAdapter(adapter);
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);

        // Must come before getPracticeDetail so the first request carries a real callback.
        initVolleyCallback();
        getPracticeDetail();

        return view;
    }

    private void getPracticeDetail() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // AppData.activityCode is read on each request, so the tab follows the section that
            // is open.
            params.put("TestMasterID", AppData.activityCode);

            // The endpoint is the appAuthUrl string resource followed by this path.
            String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetTestActivity";

            // When offline no request is sent and only a dialog appears, so the list keeps
            // whatever rows it already had.
            if (new Utilities(getActivity()).isConnectedtointernet()) {
                // The tag "GetPracticeragment" comes back as requester in both callback methods,
                // where it is only logged.
                UploadDocumentTest uploaddocument = new UploadDocumentTest(getActivity(), typefaceOSansRegular, url, params, mResultCallback, login_token, "GetPracticeragment", false);
                uploaddocument.postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes are skipped until a row has been tapped. This avoids a second request right after
     * the one made in onCreateView.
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
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);
                Logger.e("Volly", "Volley JSON post" + response);

                try {
                    // A reply with success false changes nothing and shows no message.
                    if (response.getBoolean("success")) {
                        // Cleared before parsing so a reload replaces the rows instead of
                        // appending to them.
                        practiclist.clear();
                        // data is read as text and parsed again, which accepts either a nested
                        // object or a JSON string holding one.
                        JSONObject dataObject = new JSONObject(response.getString("data"));

                        // A null or missing activityMaster leaves the list empty.
                        if (!dataObject.isNull("activityMaster")) {
                            JSONArray featuresArray = new JSONArray(dataObject.getString("activityMaster"));
                            for (int i = 0; i < featuresArray.length(); i++) {
                                ReadingListeningPractice reading = new ReadingListeningPractice();
                                JSONObject order_json1 = featuresArray.getJSONObject(i);
                                reading.setActivityId(order_json1.getString("activityID"));
                                reading.setActivityName(order_json1.getString("activityName"));
                                // Kept as text; getString turns a number such as 3 into "3".
                                reading.setMtotalAttempts(order_json1.getString("totalAttempts"));
                                // A null date becomes "NA" so the row always has text to show.
                                if (order_json1.isNull("lastAttemptedDate")) {
                                    reading.setMdate("NA");
                                } else {
                                    reading.setMdate(order_json1.getString("lastAttemptedDate"));
                                }
                                practiclist.add(reading);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);
                // The tab may have been left before the reply came.
                if (!isAdded()) {
                    return;
                }
                // No networkResponse means no HTTP reply was received at all, for example a
                // timeout, so there is no body to read and a toast is shown instead.
                if (error.networkResponse != null) {
                    String body = null;
                    if (error.networkResponse.data != null) {
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        // A null body, a body that is not JSON or one without a message all end in
                        // the catch and show the generic alert.
                        JSONObject responsejson = new JSONObject(body);
                        String msg = responsejson.getString("message");
                        MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, msg, "OK");
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "Something went wrong. Please try again later", "OK");
                    }
                } else {
                    Toast.makeText(getActivity(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void onItemClick(View v, int position, String title) {
        // Position and title are ignored here; starting the test is left to the adapter, and this
        // only arms the reload in onResume.
        firstTimeCheck = true;
    }
}
