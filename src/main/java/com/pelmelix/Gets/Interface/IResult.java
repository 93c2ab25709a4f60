/*
 * Callback reporting a request's JSON success or Volley error, keyed by a request-type string.
 */
package com.pelmelix.Gets.Interface;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IResult {
    void notifySuccess(String requestType, JSONObject response);

    void notifyError(String requestType, VolleyError error);
}
