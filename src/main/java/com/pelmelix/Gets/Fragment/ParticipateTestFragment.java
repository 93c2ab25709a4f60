/*
 * Fetches the user's test list and overall performance from the server, shows the overall figure
 * as text and an animated ring, and fills a vertical list with one row per test. onCreateView
 * reads the login token, loads fonts, binds views, builds the response callback and then sends the
 * request. The success callback appends rows to the shared list and notifies the adapter. It also
 * stores the overall figure, which onClickItem later passes on when it opens TestTypeActivity for
 * the tapped row.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.TestTypeActivity;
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

public class ParticipateTestFragment extends Fragment implements RevisionModelAdapter.OnItemClick {

    TextView tvParcent;
    TextView tvActivityLable;

    /**
     * Stays null until initVolleyCallback runs. getResponse hands the current reference to
     * UploadDocumentTest when it builds the request, so the callback must exist before that call.
     */
    IResult mResultCallback = null;
    Context mContext;
    String login_token;
    SharedPreferences sharedPreferences;

    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    CircularProgressBar circularProgressBar;

    TextView videoheadingtext, overallgrowthpercentage;
    TextView videodetailsText, overallPerformanceText, overallGrowth;
    RecyclerView revisionmodellist;
    RevisionModelAdapter adapter;
    /**
     * The same instance is given to the adapter. The callback appends to it and calls
     * notifyDataSetChanged, so rows come from this object, and onClickItem indexes into it by
     * adapter position.
     */
    ArrayList<RevisionModel> list;

    /**
     * Overall figure from the last successful response. It is null until then, and a click made
     * before the response arrives passes null as the extra.
     */
    String mStringOverall;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View convertView = (View) inflater.inflate(R.layout.activity_performance, container, false);

        mContext = getActivity();
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // The token is null when no value is stored under this key, and it is forwarded as-is with
        // the request.
        login_token = sharedPreferences.getString("login_token", null);


        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");

        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");

        overallgrowthpercentage = (TextView) convertView.findViewById(R.id.growpercentage);
        overallPerformanceText = (TextView) convertView.findViewById(R.id.overallgrowth);
        overallGrowth = (TextView) convertView.findViewById(R.id.overallstatus);
        tvActivityLable = (TextView) convertView.findViewById(R.id.tvActivityLable);
        tvParcent = (TextView) convertView.findViewById(R.id.tvParcent);

        tvActivityLable.setTypeface(typefaceOSansSemibold);
        overallgrowthpercentage.setTypeface(typefaceOSansRegular);
        overallPerformanceText.setTypeface(typefaceOSansRegular);
        overallGrowth.setTypeface(typefaceOSansRegular);

        // Both stay hidden until a successful response arrives, which gives overallGrowth its text
        // and makes both visible again.
        overallGrowth.setVisibility(View.INVISIBLE);
        tvParcent.setVisibility(View.INVISIBLE);

        // This must come before getResponse so the request is built with a non-null callback.
        initVolleyCallback();

        circularProgressBar = (CircularProgressBar) convertView.findViewById(R.id.progressBar);

        list = new ArrayList<>();

        revisionmodellist = (RecyclerView) convertView.findViewById(R.id.revisionmodellist);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        revisionmodellist.setLayoutManager(manager);
        // The adapter starts with the empty list, and this fragment receives its row clicks
        // through onClickItem.
        adapter = new RevisionModelAdapter(list, mContext, this,"");
        revisionmodellist.setAdapter(adapter);

        getResponse();

        return convertView;
    }

    /**
     * Builds the URL from the appAuthUrl string resource plus the endpoint path and sends an empty
     * parameter map with the token. The "getprofile" tag comes back as requestType, which
     * notifySuccess logs but does not check.
     */
    private void getResponse() {
        String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetTestMaster";
        HashMap<String, String> request = new HashMap<>();
        UploadDocumentTest reg = new UploadDocumentTest(mContext, typefaceOSansRegular, url, request, mResultCallback, login_token, "getprofile", true);
        reg.getUserRequest();
    }

    private void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                try {

                    String login_type = response.getString("success");

                    // Android's getString coerces a nested object to its JSON text, so this parses
                    // the same way whether "data" arrives as an object or as a JSON string.
                    JSONObject data = new JSONObject(response.getString("data"));

                    mStringOverall = data.getString("overallPerofmance");
                    overallgrowthpercentage.setText(data.getString("overallPerofmance"));
                    tvParcent.setVisibility(View.VISIBLE);
                    // For example, completedPercentage "40" shows as "40% Completed".
                    overallGrowth.setText(data.getString("completedPercentage") + "% Completed");
                    overallGrowth.setVisibility(View.VISIBLE);
                    circularProgressBar.setColor(ContextCompat.getColor(mContext, R.color.enableTextColor));
                    circularProgressBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.circularProgressColor));
                    circularProgressBar.setProgressBarWidth(mContext.getResources().getDimension(R.dimen.progressbarwidth));
                    circularProgressBar.setBackgroundProgressBarWidth(mContext.getResources().getDimension(R.dimen.progressbarwidth));
                    // overallPerofmance may be whole or decimal. For example, "72" or "72.5"
                    // animates the ring to 72 over 2500 ms.
                    circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(data.getString("overallPerofmance")), 2500);

                    JSONArray listData = data.getJSONArray("testMaster");

                    // Any missing key or wrong type throws JSONException, which ends the loop.
                    // Rows added before the error stay in the list, but notifyDataSetChanged is
                    // skipped.
                    for (int i = 0; i < listData.length(); i++) {

                        RevisionModel model = new RevisionModel();

                        JSONObject people = listData.getJSONObject(i);
                        model.setRevisonID(people.getString("testMasterID"));
                        model.setRevision_ContentName(people.getString("practiceName"));
                        // Read with getInt, so the per-test value must be numeric or numeric text.
                        // The overall value above is read as text instead.
                        model.setGrowth(people.getInt("overallPerofmance"));
                        model.setRevision_status(people.getString("completedPercentage") + "%");
                        list.add(model);
                    }

                    // A single notification after all rows are appended redraws the whole list
                    // once.
                    adapter.notifyDataSetChanged();

                    Log.e("login type", login_type);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Log.d("Volly", "Volley requester " + requestType);
                String json = null;
                // A non-null networkResponse means the server replied with an error status. Its
                // body is decoded as UTF-8 and parsed for a "message" field, and parse failures
                // are only printed.
                if (error.networkResponse != null) {
                    if (null != error.networkResponse.data) {
                        try {
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject body = new JSONObject(json);
                        String message = body.getString("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // No networkResponse covers cases such as no connection or a timeout, so only
                    // a generic toast is shown.
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }


    /**
     * The position comes from the adapter and maps directly to the list index. The row's id and
     * name and the stored overall figure go to TestTypeActivity as extras.
     */
    @Override
    public void onClickItem(int position) {

        Intent intent = new Intent(mContext, TestTypeActivity.class);
        intent.putExtra("testMasterID", list.get(position).getRevisonID());
        intent.putExtra("testMasterName", list.get(position).getRevision_ContentName());
        intent.putExtra("testMasterOverAll", mStringOverall);
        startActivity(intent);

    }

}
