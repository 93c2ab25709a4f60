/*
 * Fetches the signed-in user's exam certificate from the server and shows it in a WebView.
 * onCreateView reads the saved login token, loads fonts, builds the result callback with
 * initVolleyCallback and then calls getCertificate, which posts the request through
 * UploadDocumentTest. On a success reply the callback wraps the returned document URL in an
 * embedded document viewer address and loads it into the WebView. The progress dialog progDailog
 * is shared by onCreateView, the callback, the WebView client and onDestroyView. Error replies
 * show the server's message in an alert, or a toast when no HTTP response came back.
 */
package com.pelmelix.Gets.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateFragment extends Fragment {

    /**
     * Read from the "MyMashPrefs" preferences under "login_token" and passed unchanged to the
     * request; it is null when no token has been saved.
     */
    String loginToken;
    SharedPreferences sharedPreferences;
    /**
     * Of these fonts, only typefaceOSansRegular is passed on, to the request helper and to the
     * error alert.
     */
    Typeface typefaceOSansLight, typefacecaptcha, typeface, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    Context mContext;
    LinearLayout layoutback;
    ProgressDialog pDialogUpload;
    private ProgressDialog progDailog;

    WebView myWebView;

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    IResult mResultCallback;

    ImageView imageViewCertificate;

    /**
     * Copied from the arguments in onCreate; they stay null when the fragment was created without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public CertificateFragment() {

    }

    /**
     * The strings go into the argument Bundle rather than into fields, so they are still there
     * when the framework recreates the fragment and onCreate runs again.
     */
    public static CertificateFragment newInstance(String param1, String param2) {
        CertificateFragment fragment = new CertificateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_certificate, container, false);
        // The host activity serves as the context for preferences, font assets, dialogs and the
        // request, so the fragment must be attached at this point.
        mContext = getActivity();
        layoutback = view.findViewById(R.id.layoutback);
        myWebView = view.findViewById(R.id.webViewLogin);
        // Shown before the request is sent and closed by the WebView client below once a page
        // starts or finishes loading, by a success false reply, by notifyError when the request
        // fails, or when the view is destroyed.
        progDailog = ProgressDialog.show(mContext, "Loading", "Please wait...", true);

        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);

        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");

        // This must run before getCertificate, because getCertificate passes mResultCallback into
        // the request. In the reverse order the request would receive null instead of the
        // callback.
        initVolleyCallback();
        getCertificate("GETSHigher");
        Logger.e("CertificateFragment","CertificateFragment");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume","onResume Call");
    }
    /**
     * Builds the endpoint from the appAuthUrl string resource plus "Activity/GetExamCertificate"
     * and sends ExamName as the only parameter.
     */
    private void getCertificate(String ExamName) {
        String sBaseUrl = getResources().getString(R.string.appAuthUrl);
        String url = sBaseUrl + "Activity/GetExamCertificate";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ExamName", ExamName);

        // The "GetExamCertificate" tag is passed back as requestType, and notifySuccess acts only
        // on that value.
        UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext,typefaceOSansRegular,url,
                params,mResultCallback,loginToken,"GetExamCertificate",true);
        uploadDocument.postUserRequest();
    }


    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Certificate  ", "Volley  --- >  " + response);
                try {

                    // Responses with another tag are ignored here; success false only closes the
                    // loading dialog.
                    if (requestType.equalsIgnoreCase("GetExamCertificate")) {
                        // If "success" is missing or not a boolean, JSONException is thrown and
                        // the catch below only prints the trace.
                        boolean check = response.getBoolean("success");
                        if (check) {
                            String webURL = response.getString("data");
                            // The value of "data" is appended as is, without URL encoding. For
                            // example, a value of D loads the viewer address ending in "url=D".
                            String URL = "http://docs.google.com/gview?embedded=true&url=" + webURL;
                            Logger.e("webURL", "======>"+webURL);
                            // The settings are applied before loadUrl so that they take effect for
                            // the first page. Overview mode with a wide viewport fits the page to
                            // the screen width, and the built-in controls allow zooming.
                            myWebView.getSettings().setJavaScriptEnabled(true);
                            myWebView.getSettings().setLoadWithOverviewMode(true);
                            myWebView.getSettings().setUseWideViewPort(true);
                            myWebView.getSettings().setBuiltInZoomControls(true);
                            myWebView.setWebViewClient(new WebViewClient() {
                                // Links followed inside the viewer stay in this WebView and show
                                // the dialog again. Returning true tells the WebView that the app
                                // has handled the navigation itself.
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    progDailog.show();
                                    view.loadUrl(url);
                                    return true;
                                }

                                public void onPageFinished(WebView view, String url) {
                                    progDailog.dismiss();
                                }

                                // The dialog closes when a page starts loading, not when it
                                // finishes. The later dismiss in onPageFinished then has no
                                // effect, because the dialog is no longer showing.
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                    progDailog.dismiss();
                                }

                            });
                            myWebView.loadUrl(URL);

                        } else {
                            progDailog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                Logger.d("Volly", "Volley requester " + requestType);
                // No page will load, so the loading dialog (not cancelable) is closed here.
                progDailog.dismiss();
                // A null networkResponse means no HTTP reply was received, for example on a
                // connection failure, so only the toast is shown.
                if (error.networkResponse != null) {
                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject data = null;
                    try {
                        data = new JSONObject(responseBody);
                        if (!requestType.equalsIgnoreCase("address")) {

                            // If the error body has no "message" key, JSONException is thrown and
                            // caught, and no alert appears.
                            String errorr = data.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert",
                                    typefaceOSansRegular, errorr, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Forwards the URI only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog here stops its window from outliving the view, which would happen if
        // a request or page load were still pending when the view is destroyed.
        if (progDailog != null && progDailog.isShowing()) {
            progDailog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * A host registered as mListener receives the URIs passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
