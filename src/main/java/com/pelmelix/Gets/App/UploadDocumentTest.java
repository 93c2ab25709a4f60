/*
 * Wraps one Volley JsonObjectRequest. The public entry methods only choose the HTTP method and
 * body; send builds the request with JSON and bearer headers and a 60-second policy with no
 * retries, then queues it on AppController's queue. A progress dialog may show from send until
 * either listener runs, and both listeners hide it before passing the reply or error to IResult.
 */
package com.pelmelix.Gets.App;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Util.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the backend and hands the JSON reply to IResult, with requestType echoed.
 * POST bodies are JSON; the token goes as "Authorization: Bearer token".
 */
public class UploadDocumentTest {
    private final Context mContext;
    private final Typeface mTypeface;
    private final String mUrl;
    private final Map<String, String> mParams;
    private final IResult mResultCallback;
    private final String mRequestType;
    private final String mToken;
    private final boolean mShowProgress;
    private ProgressDialog mProgressDialog;

    public UploadDocumentTest(Context context, Typeface typeface, String url, Map<String, String> params,
                              IResult resultCallback, String requestType, String token) {
        // This constructor takes requestType before token, while the full one takes token first.
        // They are passed into matching slots, and progress is always shown.
        this(context, typeface, url, params, resultCallback, token, requestType, true);
    }

    public UploadDocumentTest(Context context, Typeface typeface, String url, Map<String, String> params,
                              IResult resultCallback, String token, String requestType, boolean showProgress) {
        mContext = context;
        mTypeface = typeface;
        mUrl = url;
        mParams = params;
        mResultCallback = resultCallback;
        mRequestType = requestType;
        mToken = token;
        mShowProgress = showProgress;
    }

    public void postUserRequest() {
        // Null params become an empty map, so a POST always carries a JSON object body, at least
        // "{}".
        send(Request.Method.POST, new JSONObject(mParams == null ? new HashMap<String, String>() : mParams));
    }

    public void getUserRequest() {
        // A GET carries no body; only the URL and headers are sent.
        send(Request.Method.GET, null);
    }

    public void postUserRequestActivity(JSONObject body) {
        send(Request.Method.POST, body);
    }

    public void postFeedBackImages(JSONObject body) {
        send(Request.Method.POST, body);
    }

    private void send(int method, JSONObject body) {
        Logger.e("UploadDocumentTest", mRequestType + " " + mUrl);
        showProgress();
        JsonObjectRequest request = new JsonObjectRequest(method, mUrl, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                if (mResultCallback != null) {
                    mResultCallback.notifySuccess(mRequestType, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                if (mResultCallback != null) {
                    mResultCallback.notifyError(mRequestType, error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + mToken);
                return headers;
            }
        };
        // A POST is never resent on its own: a second one-time code or answer would differ.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queuing returns at once. The reply comes back later through the listeners above, on the
        // main thread as Volley delivers it.
        AppController.getInstance().addToRequestQueue(request);
    }

    private void showProgress() {
        // A dialog needs a live activity window, so an application context or a finishing activity
        // gets no dialog.
        if (!mShowProgress || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so the user waits until a reply or error hides it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window went away with its activity.
            }
        }
        // The dialog is cleared in every case, so a later hide does nothing.
        mProgressDialog = null;
    }
}
