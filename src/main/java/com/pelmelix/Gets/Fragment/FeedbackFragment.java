/*
 * Lists feedback items fetched from the server and opens the detail screen for a tapped item. Each
 * onResume, and each broadcast with action INTENT_FILTERFeedback, calls gerResponse. gerResponse
 * starts a request through UploadDocumentTest with the stored login token, passing the fragment
 * itself as the IResult whose notifySuccess and notifyError take the reply. notifySuccess refills
 * feedbackList and rebuilds the RecyclerView adapter, and onItemClick reads that same list by
 * position. The static isFeedBackActive flag is true between onResume and onPause or onDestroy.
 */
package com.pelmelix.Gets.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivityNewFeedback;
import com.pelmelix.Gets.Activity.FeedbackDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Adapter.FeedbackAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.Feedback;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.OnItemClickListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so the adapter, which receives this fragment, can report row
 * taps, and IResult so request outcomes come back here.
 */
public class FeedbackFragment extends Fragment implements OnItemClickListener, IResult {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private FeedbackAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Created once per fragment instance and cleared in place on each parsed response, so the
     * adapter built from it and onItemClick index the same list.
     */
    private List<Feedback> feedbackList = new ArrayList<>();
    TextView textView, textViewnewfeedback;
    Context mContext;
    /**
     * Read from MyMashPrefs under login_token in onCreateView. It is null when no token is stored,
     * and it is passed unchanged to every request.
     */
    String mStringToken;
    SharedPreferences mDateSharedPreferences;
    Typeface typeface,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold,typefaceOSansLight;

    /**
     * Taken from argument param1 and passed as mShowLoading for the request made in onResume.
     * Broadcast-triggered reloads always pass false instead.
     */
    boolean showDialog;
    /**
     * Static, so it can be read without a reference to a fragment instance.
     */
    public static boolean isFeedBackActive;




    public FeedbackFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FeedbackFragment.
     */
    public static FeedbackFragment newInstance(boolean param1, String param2) {
        // param2 is stored in the arguments, while onCreate reads only param1.
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, showDialog stays false, the boolean default.
            showDialog = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback, container, false);
        mContext = getActivity();
        mDateSharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        mStringToken = mDateSharedPreferences.getString("login_token", null);
        // Registered when the view is created and removed in onDestroy; while it is registered,
        // each matching broadcast reloads the list.
        getActivity().registerReceiver(myReceiver, new IntentFilter("INTENT_FILTERFeedback"));
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");


        recyclerView = v.findViewById(R.id.recycler_view);
        textView = v.findViewById(R.id.tv_nodata);
       textViewnewfeedback = v.findViewById(R.id.newfeedback);
       textViewnewfeedback.setTypeface(typefaceOSansRegular);

        // Opens the new-feedback screen. When the user comes back, onResume reloads the list.
        textViewnewfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, ActivityNewFeedback.class);
                startActivity(i);

            }
        });

        return v;


    }

    @Override
    public void onPause() {
        super.onPause();
        isFeedBackActive=false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFeedBackActive=false;
        // Pairs with the registration made in onCreateView.
        getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * Broadcast-driven reloads pass false for mShowLoading.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


          gerResponse(false);

        }
    };

    /**
     * Builds the list URL from the appAuthUrl resource and sends empty params with the token and
     * the request type getfeedback; the reply arrives through notifySuccess or notifyError.
     */
    private void gerResponse(boolean mShowLoading) {
        String url = getResources().getString(R.string.appAuthUrl) + "Feedback/GetFeedbackList";
        HashMap<String, String> params = new HashMap<>();
        UploadDocumentTest webRequest = new UploadDocumentTest(getContext(),typeface, url, params, this, mStringToken, "getfeedback",mShowLoading);
        webRequest.getUserRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list reflects changes made on the detail or new-feedback
        // screens.
        gerResponse(showDialog);
        isFeedBackActive=true;


    }


    @Override
    public void onItemClick(View view, int position) {

        // Hides the menu notification view on MainActivity through its static field before opening
        // the detail screen.
        MainActivity.textViewMenuNotififacion.setVisibility(View.GONE);

        Intent i = new Intent(mContext, FeedbackDetailActivity.class);
        // position indexes feedbackList, the same list the adapter was built from, and the ID
        // travels as the string extra feedbackid.
        i.putExtra("feedbackid", feedbackList.get(position).getFeedbackID().toString());
        Logger.e("feedbackid", feedbackList.get(position).getFeedbackID().toString());
        startActivity(i);

    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        JSONObject jsonObject;
        JSONArray jsonArray;


        try {

            // The value itself is not used, but a missing or non-boolean success key throws
            // JSONException, which leaves the list and views untouched.
            response.getBoolean("success");

            jsonArray = response.getJSONArray("data");
            // The list is cleared before the length check, so an empty data array also leaves it
            // empty.
            feedbackList.clear();


            // An empty array shows the no-data text and refreshes the existing adapter, which is
            // not replaced.
            if (jsonArray != null && jsonArray.length() > 0) {

                textView.setVisibility(View.GONE);


                // Every field is required. If one item lacks a key, the loop stops with a
                // JSONException: items parsed up to that point stay in feedbackList, but no new
                // adapter is set.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    Feedback feedback = new Feedback();
                    feedback.setFeedbackID(jsonObject.getString("feedbackID"));
                    feedback.setFeedbackTitle(jsonObject.getString("feedbackTitle"));
                    feedback.setFeedbackDesc(jsonObject.getString("feedbackDesc"));
                    feedback.setFeedbackBy(jsonObject.getString("feedbackBy"));
                    feedback.setFeedbackDate(jsonObject.getString("feedbackDate"));

                    feedback.setFeedbackDisplayDate(jsonObject.getString("feedbackDisplayDate"));

                    feedback.setFeedbackTime(jsonObject.getString("feedbackTime"));
                    feedback.setRead(jsonObject.getBoolean("isRead"));


                    feedbackList.add(feedback);
                }


                // Each non-empty response gets a new adapter and a new layout manager rather than
                // reusing the previous ones.
                mAdapter = new FeedbackAdapter(mContext, feedbackList, this);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                recyclerView.setAdapter(mAdapter);


            } else {
                textView.setText("Inbox Empty");
                textView.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requestType);

        // A non-null networkResponse means an HTTP reply arrived. Its body is decoded as UTF-8 and
        // parsed, and only a true isLogout shows the server's message in an alert. A body without
        // isLogout, or one that is not valid JSON, is caught and ignored.
        if (error.networkResponse != null) {

            String responseBody = null;

            if (error.networkResponse.data != null) {
                try {
                    responseBody = new String(error.networkResponse.data, "UTF-8");


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }


            try {
                JSONObject errorObj = new JSONObject(responseBody);
                String message;

                boolean isLogout = errorObj.getBoolean("isLogout");

                if (isLogout) {
                    message = errorObj.getString("message");
                    MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message,"OK");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        } else {
            // No HTTP reply reached the app, so only a generic toast is shown.
            Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
        }


    }


}
