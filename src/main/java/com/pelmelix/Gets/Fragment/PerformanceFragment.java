/*
 * Shows the result of one completed activity. It posts the UserActivityId to the performance
 * endpoint, then shows the percentage in text and in an animated ring along with the obtained and
 * total score. For ActivityId "7" it also shows a CEFR band derived from the obtained score. Both
 * ids arrive as fragment arguments through newInstance and are read in onCreate, which also binds
 * the parent fragment as the redo listener. Static AppData is shared state here:
 * isActivityCompleted is reset to false on view creation, on click and on view destruction. The
 * review click records the activity id, may open LetsGoActivity, finishes the host
 * MainTestActivity and signals the parent with "type4".
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MainTestActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnRedoCallSetListener;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceFragment extends Fragment {
    /**
     * Argument keys: param1 holds the UserActivityId and param2 holds the ActivityId.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String UserActivityId;
    CircularProgressBar circularProgressBar;
    /**
     * Ring animation length in milliseconds.
     */
    int animationDuration = 2500;
    IResult mResultCallback = null;
    Context mContext;
    String loginToken;
    private String mParam2;
    TextView growpercentage, overallstatus, tvCefr;
    SharedPreferences sharedPreferences;

    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    LinearLayout reviewLayout;
    TextView tv_OverAll_performance, tv_review_answer, tv_perform;

    ScrollView scrollViewRedo;
    OnRedoCallSetListener onRedoCallSetListener;

    private String ActivityId;


    /**
     * Storing the ids in the arguments Bundle lets the framework restore them when it recreates
     * the fragment, and onCreate reads them back.
     */
    public static PerformanceFragment newInstance(String param1, String param2) {
        PerformanceFragment fragment = new PerformanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParentFragment returns null when an activity hosts this fragment directly. Casting
        // null succeeds in Java, so the listener stays null, which is why the click handler checks
        // for null.
        onAttachToParentFragment(getParentFragment());
        // Without arguments both ids stay null, and the request then sends a null UserActivityId.
        if (getArguments() != null) {
            UserActivityId = getArguments().getString(ARG_PARAM1);
            ActivityId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.e("mParam1", "====>" + UserActivityId);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_performance, container, false);
        AppData.isActivityCompleted = false;
        mContext = getActivity();
        scrollViewRedo = (ScrollView) view.findViewById(R.id.scrollViewRedo);
        reviewLayout = (LinearLayout) view.findViewById(R.id.reviewLayout);

        PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);

        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

        tv_OverAll_performance = (TextView) view.findViewById(R.id.tv_OverAll_performance);
        overallstatus = (TextView) view.findViewById(R.id.overallstatus);
        tv_review_answer = (TextView) view.findViewById(R.id.tv_review_answer);
        tv_perform = (TextView) view.findViewById(R.id.tv_perform);
        growpercentage = (TextView) view.findViewById(R.id.growpercentage);
        tvCefr = (TextView) view.findViewById(R.id.tvCefr);


        // The callback must exist before the request below captures mResultCallback.
        initVolleyCallback();
        circularProgressBar = (CircularProgressBar) view.findViewById(R.id.progressBar);
        circularProgressBar.setColor(ContextCompat.getColor(getActivity(), R.color.enableTextColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.circularProgressColor));
        circularProgressBar.setProgressBarWidth(getActivity().getResources().getDimension(R.dimen.progressbarwidth));
        circularProgressBar.setBackgroundProgressBarWidth(getActivity().getResources().getDimension(R.dimen.progressbarwidth));


        tv_OverAll_performance.setTypeface(typefaceOSansSemibold);
        growpercentage.setTypeface(typefaceOSansSemibold);
        overallstatus.setTypeface(typefaceOSansRegular);
        tv_review_answer.setTypeface(typefaceOSansRegular);
        tvCefr.setTypeface(typefaceOSansSemibold);

        Map<String, String> request = new HashMap<>();
        request.put("UserActivityId", UserActivityId);

        String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetUserActivityPerformance";
        // The tag passed here returns as requestType, and notifySuccess updates the views only
        // when the tag matches this value.
        UploadDocumentTest reg = new UploadDocumentTest(mContext, typefaceOSansRegular, url, request, mResultCallback, "GetUserActivityPerformance", loginToken);
        reg.postUserRequest();

        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData.useractivityID = UserActivityId;
                AppData.isActivityCompleted = false;

                // LetsGoActivity opens only when placementDataIs equals "false" in any letter
                // case. The host activity is finished in both cases.
                if(AppData.placementDataIs.equalsIgnoreCase("false")) {
                    Intent intent = new Intent(mContext, LetsGoActivity.class);
                    intent.putExtra("activityID", AppData.activityID);
                    intent.putExtra("activityName", AppData.activityName);
                    startActivity(intent);
                }

                ((MainTestActivity) mContext).finish();
                if (onRedoCallSetListener != null)
                    onRedoCallSetListener.onRedoCall("type4");
            }
        });
        return view;
    }

    /**
     * A fragment that does not implement OnRedoCallSetListener makes the cast throw, and the
     * exception is rethrown with a message. A null fragment passes and leaves the listener null.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            onRedoCallSetListener = (OnRedoCallSetListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnPlayerSelectionSetListener");
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    // The views update only when the tag matches and success reads exactly "true",
                    // which includes a JSON boolean true coerced to text. Any other response
                    // leaves the screen unchanged.
                    if (requestType.equalsIgnoreCase("GetUserActivityPerformance") && "true".equals(response.getString("success"))) {


                        JSONObject result = new JSONObject(response.getString("data"));


                        String overallPerformance = result.getString("overallPerofmance");
                        // The value is discarded, but a missing performanceText key still throws
                        // before any view is updated.
                        result.getString("performanceText");

                        tv_perform.setText(Html.fromHtml("You have successfully completed the activity"));
                        // For example, "72.5" shows as "72.5%", and the ring below animates to 72.
                        growpercentage.setText(overallPerformance + "%");
                        overallstatus.setText("Your Score is " + result.getString("obtainScore") + " out of " + result.getString("totalScore"));

                        circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(overallPerformance), animationDuration);

                        // obtainScore must be whole-number text such as "30" for the band check
                        // below.
                        int score=Integer.parseInt(result.getString("obtainScore"));

                        // For example, scores of 0–11 give "Below B1", 20 gives "B1", 30 gives
                        // "B2" and 60 gives "Above B2". A score above 66 matches no band and
                        // leaves tvCefr with its layout text.
                        if(ActivityId.equalsIgnoreCase("7")){

                            // The four bands cover 0–66 with no gaps, and each score falls into at
                            // most one band.
                            if(score>=54&&score<=66){
                                tvCefr.setText("CEFR Level : Above B2");
                            }else if(score>=28&&score<=53){
                                tvCefr.setText("CEFR Level : B2");
                            }else if (score>=12&&score<=27){
                                tvCefr.setText("CEFR Level : B1");
                            }else if(score>=0&&score<=11){
                                tvCefr.setText("CEFR Level : Below B1");
                            }

                        }else{
                            // Only ActivityId "7" gets a CEFR label, and every other activity
                            // hides the field entirely.
                            tvCefr.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                String json = null;
                // A server error body is decoded and parsed, and its "message" is shown in an
                // alert unless the request tag is "address".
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
                        if (!requestType.equalsIgnoreCase("address")) {
                            String message = body.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");
                        }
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared flag so a stale completed state does not carry over after this view is
        // gone.
        AppData.isActivityCompleted = false;
    }
}
