/*
 * Shows the exam format description for the exam picked by the current activity code. onCreateView
 * reads the saved login token, styles the text views, builds the result callback, and then posts
 * one request for the format. The callback writes the server's HTML "data" into the description
 * view, or shows an error dialog or toast. The callback must be built before the request is
 * posted, because the request object is handed mResultCallback when it is created.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnFragmentSelect;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatFragment extends Fragment {
    View view;

    TextView mtv_reading_detail, mtv_writing_detail, mtv_speaking_detail,
            mtv_listing_header, mtv_header_iets, mtv_discription, tv_modules, tv_listening_details;
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;

    /**
     * Stays null when no "login_token" is stored in preferences, and is passed to the request
     * unchanged.
     */
    String login_token;
    SharedPreferences sharedPreferences;
    /**
     * Null until initVolleyCallback assigns it, so it must run before getformatDetail reads this
     * field.
     */
    IResult mResultCallback = null;
    OnFragmentSelect onFragmentSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_format, container, false);
        // Reads the app's private "MyMashPrefs" file, and the null default means a missing token
        // is not replaced with an empty string.
        sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);

        mtv_listing_header = (TextView) view.findViewById(R.id.tv_listing_header);
        mtv_header_iets = (TextView) view.findViewById(R.id.tv_header_iets1);
        mtv_discription = (TextView) view.findViewById(R.id.tv_discription1);
        tv_listening_details = view.findViewById(R.id.tv_listening_details);

        tv_modules = (TextView) view.findViewById(R.id.tv_modules);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        mtv_listing_header.setTypeface(typefaceOSansSemibold);
        mtv_header_iets.setTypeface(typefaceOSansSemibold);
        tv_modules.setTypeface(typefaceOSansRegular);
        mtv_discription.setTypeface(typefaceOSansRegular);
        mtv_header_iets.setTypeface(typefaceOSansSemibold);
        tv_listening_details.setTypeface(typefaceOSansRegular);
        // Order matters: getformatDetail passes mResultCallback into the uploader, so swapping
        // these two calls would hand it null.
        initVolleyCallback();
        getformatDetail();
        return view;
    }
    /**
     * Builds the handler that the uploader calls back with the request tag and either the parsed
     * JSON reply or the Volley error.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    // getBoolean throws JSONException when "success" is missing, which is only
                    // printed. When it is false, nothing changes and the description keeps its
                    // layout text.
                    if (response.getBoolean("success")) {

                            String data = response.getString("data");
                            // Html.fromHtml(String, int) exists only from API 24 (N), so older
                            // devices use the one-argument form. FROM_HTML_MODE_LEGACY keeps the
                            // same rendering on both paths.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mtv_discription.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                mtv_discription.setText(Html.fromHtml(data));
                            }

                        }
                    } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError volleyError) {
                Logger.d("Volly", "Volley requester " + requestType);
                // The reply can arrive after the fragment has left its activity. Returning here
                // avoids building a dialog or toast with a null context.
                if (getActivity() == null) {
                    return;
                }
                // A null networkResponse means no HTTP reply was received, so the toast reports a
                // connection problem instead of a server message.
                if (volleyError.networkResponse != null) {
                    String err = null;
                    if (volleyError.networkResponse.data != null) {
                        try {
                            // The error body is decoded as UTF-8, a charset every Java platform
                            // must support, so the catch below is not expected to run.
                            err = new String(volleyError.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject json = new JSONObject(err);
                        // Errors from requests tagged "address" show no dialog. This fragment tags
                        // its request "GetFormtfragment", so its errors show the server's
                        // "message". A body that is not JSON or lacks "message" is only printed.
                        if (!requestType.equalsIgnoreCase("address")) {
                            String message = json.getString("message");
                            MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, message, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
    /*
    * Requests the exam format matching the current activity code
    * */
    private void getformatDetail() {
        try {
            Map<String, String> postDataparams = new HashMap<>();
            if(AppData.activityCode.equalsIgnoreCase("3")){
                postDataparams.put("ExamName", "GETSHigher");
            }else if(AppData.activityCode.equalsIgnoreCase("4")){
                postDataparams.put("ExamName", "GETSElementary");
            }else if(AppData.activityCode.equalsIgnoreCase("5")){
                postDataparams.put("ExamName", "GETSPrimary");
            }else if(AppData.activityCode.equalsIgnoreCase("6")){
                postDataparams.put("ExamName", "GETSSecondary");
            }else if(AppData.activityCode.equalsIgnoreCase("7")){
                postDataparams.put("ExamName", "GETSIntermediate");
            }
            // The endpoint is the appAuthUrl string resource with "Activity/GetExamFormat"
            // appended.
            final String uploadUrl = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamFormat";
            Utilities utilities = new Utilities(getActivity());
            // With no connection, only the alert is shown, no request is sent, and the description
            // is left as it is.
            if (utilities.isConnectedtointernet()) {
                // The tag "GetFormtfragment" is what comes back as requestType in the callback.
                // The login token is passed to the uploader as it was read, including null.
                UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(getActivity(), typefaceOSansRegular, uploadUrl, postDataparams, mResultCallback, login_token, "GetFormtfragment", false);
                uploadDocumentTest.postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Only delegates to the superclass, so the format is fetched once each time the view is
     * created, not on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
