/*
 * Shows the signed-in user's profile: on every resume it requests the profile from the server with
 * the stored login token and fills the value rows from the JSON reply. A row is hidden when its
 * value is empty or the text "null". onCreateView inflates the layout, sets the fonts, reads the
 * token from shared preferences, wires the edit and logout rows and builds the result callback.
 * Because onCreateView runs before onResume, the callback already exists when getResponse passes
 * it to the request. On failure, the callback shows either the server's message or a connection
 * toast.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivityEditProfile;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.LogoutController;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    ImageView imageProfile;
    RelativeLayout viewEdit, viewLogout;
    Context mContext;
    Typeface typeface, typefaceOSansSemibold, typefaceOSansRegular, typefaceOSansLight, typefaceOSansBold;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * The tv* views receive server values and are shown or hidden per response, while the text*
     * views only get a font here.
     */
    TextView tv_gender, tvName, tvMobile, tvEmail, tv_dob, tvAddress1, tvAddress2, tvCity, tvPostcode, tvState, tvCountry,
            textName, textMobile, textEmail, text_dob, text_gender, textAddress1, textAddress2, textCity, textPostcode,
            textState, textCountry, textLogout, textEdit, tvLogout, tvEdit;
    /**
     * Stays null until initVolleyCallback assigns it in onCreateView, and getResponse hands it to
     * each request it builds.
     */
    IResult mResultCallback = null;
    /**
     * login_token is read once per onCreateView and is null when no token is stored; it is passed
     * to the request unchanged.
     */
    String login_token, mStringToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_profile, container, false);
        mContext = getActivity();
        // typeface and typefaceOSansRegular load the same Regular file; typeface is the one handed
        // to the request helper.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

        viewEdit = (RelativeLayout) v.findViewById(R.id.editprofile);
        viewLogout = (RelativeLayout) v.findViewById(R.id.viewEdit);
        imageProfile = (ImageView) v.findViewById(R.id.img_myProfile);
        textLogout = (TextView) v.findViewById(R.id.textLogout);
        textEdit = (TextView) v.findViewById(R.id.textEdit);
        textName = (TextView) v.findViewById(R.id.text_name);
        textMobile = (TextView) v.findViewById(R.id.text_mobile);
        textEmail = (TextView) v.findViewById(R.id.text_email);
        text_dob = (TextView) v.findViewById(R.id.text_dob);
        text_gender = (TextView) v.findViewById(R.id.text_gender);
        textAddress1 = (TextView) v.findViewById(R.id.text_address1);
        textAddress2 = (TextView) v.findViewById(R.id.text_address2);
        textCity = (TextView) v.findViewById(R.id.text_city);
        textPostcode = (TextView) v.findViewById(R.id.text_postcode);
        textState = (TextView) v.findViewById(R.id.text_state);
        textCountry = (TextView) v.findViewById(R.id.text_country);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvMobile = (TextView) v.findViewById(R.id.tv_mobile);
        tvEmail = (TextView) v.findViewById(R.id.tv_email);
        tv_dob = (TextView) v.findViewById(R.id.tv_dob);
        tv_gender = (TextView) v.findViewById(R.id.tv_gender);
        tvAddress1 = (TextView) v.findViewById(R.id.tv_addressline1);
        tvAddress2 = (TextView) v.findViewById(R.id.tv_addressline2);
        tvCity = (TextView) v.findViewById(R.id.tv_city);
        tvPostcode = (TextView) v.findViewById(R.id.tv_postcode);
        tvState = (TextView) v.findViewById(R.id.tv_state);
        tvCountry = (TextView) v.findViewById(R.id.tv_country);


        // Every label and value view gets the same Regular face, so changing the font for the
        // whole screen means changing this one field.
        textEdit.setTypeface(typefaceOSansRegular);
        textLogout.setTypeface(typefaceOSansRegular);
        textName.setTypeface(typefaceOSansRegular);
        textMobile.setTypeface(typefaceOSansRegular);
        textEmail.setTypeface(typefaceOSansRegular);
        text_dob.setTypeface(typefaceOSansRegular);
        text_gender.setTypeface(typefaceOSansRegular);
        textAddress1.setTypeface(typefaceOSansRegular);
        textAddress2.setTypeface(typefaceOSansRegular);
        textCity.setTypeface(typefaceOSansRegular);
        textPostcode.setTypeface(typefaceOSansRegular);
        textState.setTypeface(typefaceOSansRegular);
        textCountry.setTypeface(typefaceOSansRegular);
        tvName.setTypeface(typefaceOSansRegular);
        tvMobile.setTypeface(typefaceOSansRegular);
        tvEmail.setTypeface(typefaceOSansRegular);
        tv_dob.setTypeface(typefaceOSansRegular);
        tv_gender.setTypeface(typefaceOSansRegular);
        tvAddress1.setTypeface(typefaceOSansRegular);
        tvAddress2.setTypeface(typefaceOSansRegular);
        tvCity.setTypeface(typefaceOSansRegular);
        tvPostcode.setTypeface(typefaceOSansRegular);
        tvState.setTypeface(typefaceOSansRegular);
        tvCountry.setTypeface(typefaceOSansRegular);

        // The file is opened in private mode, and getString returns the null default when the
        // "login_token" key has never been written.
        sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        login_token = sharedPreferences.getString("login_token", null);
        // Only the presence of the token is logged, so its value never appears in the log.
        Logger.e("Token ", "Login Token present: " + (login_token != null));

        viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are sent; when the user comes back, onResume fires again and
                // refetches, so saved edits appear without any extra code here.
                Intent intent = new Intent(mContext, ActivityEditProfile.class);
                startActivity(intent);

            }
        });

        viewLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared static flag is set before the logout call so it is already "1" when
                // LogOut runs.
                AppData.welcomecheck = "1";
                new LogoutController(mContext).LogOut();
            }
        });

        // Must come before the return so mResultCallback is non-null when onResume's first request
        // is built.
        initVolleyCallback();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume covers the first display and every return from the edit
        // screen, at the cost of one request per resume.
        getResponse();
    }

    private void getResponse() {
        // The endpoint is the base URL from resources plus a fixed path; the parameter map is sent
        // empty and identity travels only in the token argument.
        String url = getResources().getString(R.string.appAuthUrl) + "ControlPanel/GetUserProfile";
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is tagged "getprofile", and the callback receives a request type that it
        // only logs.
        new UploadDocumentTest(mContext, typeface, url, params, mResultCallback, login_token, "getprofile", true).getUserRequest();
    }

    private void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.d("response", "======>" + response);

                try {
                    // success is read only for the final log; if the key is missing, getString
                    // throws and the whole update is skipped.
                    String success = response.getString("success");
                    // getString returns the JSON text whether "data" holds a nested object or a
                    // string of JSON, and that text is parsed again here.
                    JSONObject jsonObject = new JSONObject(response.getString("data"));

                    // All twelve keys are read before any view changes, so a missing key throws
                    // with the screen untouched and never leaves it half updated. A JSON null
                    // comes back from getString as the text "null", which the checks below treat
                    // like an empty value.
                    String fullName = jsonObject.getString("fullName");
                    String mobileNo = jsonObject.getString("mobileNo");
                    String email = jsonObject.getString("email");
                    String address1 = jsonObject.getString("address1");
                    String address2 = jsonObject.getString("address2");
                    String postCode = jsonObject.getString("postCode");
                    String cityName = jsonObject.getString("cityName");
                    String stateName = jsonObject.getString("stateName");
                    String countryName = jsonObject.getString("countryName");
                    String profilePic = jsonObject.getString("profilePic");
                    String dob = jsonObject.getString("dob");
                    String gender = jsonObject.getString("gender");

                    // With an empty URL the image view keeps whatever it showed before; fit()
                    // scales the loaded picture to the view's bounds.
                    if (!profilePic.isEmpty()) {
                        Picasso.with(mContext).load(profilePic).fit().into(imageProfile);
                    }

                    // For example, fullName "NULL" or "" hides the row, while "Ann" makes it
                    // visible with that text. Visibility is set in both branches because an
                    // earlier resume may have hidden the row.
                    if (fullName.equalsIgnoreCase("") || fullName.equalsIgnoreCase("null")) {
                        tvName.setVisibility(View.GONE);
                    } else {
                        tvName.setVisibility(View.VISIBLE);
                        tvName.setText(fullName);
                    }

                    // The same empty-or-"null" rule applies here and to every field below, each
                    // tied to its own tv* view.
                    if (mobileNo.equalsIgnoreCase("") || mobileNo.equalsIgnoreCase("null")) {
                        tvMobile.setVisibility(View.GONE);
                    } else {
                        tvMobile.setVisibility(View.VISIBLE);
                        tvMobile.setText(mobileNo);
                    }

                    if (email.equalsIgnoreCase("") || email.equalsIgnoreCase("null")) {
                        tvEmail.setVisibility(View.GONE);
                    } else {
                        tvEmail.setVisibility(View.VISIBLE);
                        tvEmail.setText(email);
                    }


                    // dob is shown exactly as the server sent it, with no date parsing or
                    // reformatting.
                    if (dob.equalsIgnoreCase("") || dob.equalsIgnoreCase("null")) {
                        tv_dob.setVisibility(View.GONE);
                    } else {
                        tv_dob.setVisibility(View.VISIBLE);
                        tv_dob.setText(dob);
                    }

                    // gender is displayed as raw server text, with no mapping to labels.
                    if (gender.equalsIgnoreCase("") || gender.equalsIgnoreCase("null")) {
                        tv_gender.setVisibility(View.GONE);
                    } else {
                        tv_gender.setVisibility(View.VISIBLE);
                        tv_gender.setText(gender);
                    }

                    if (address1.equalsIgnoreCase("") || address1.equalsIgnoreCase("null")) {
                        tvAddress1.setVisibility(View.GONE);
                    } else {
                        tvAddress1.setVisibility(View.VISIBLE);
                        tvAddress1.setText(address1);
                    }

                    if (address2.equalsIgnoreCase("") || address2.equalsIgnoreCase("null")) {
                        tvAddress2.setVisibility(View.GONE);
                    } else {
                        tvAddress2.setVisibility(View.VISIBLE);
                        tvAddress2.setText(address2);
                    }

                    // postCode is shown in the order the page lists it, but this view's place on
                    // screen comes from the layout, not from this order.
                    if (postCode.equalsIgnoreCase("") || postCode.equalsIgnoreCase("null")) {
                        tvPostcode.setVisibility(View.GONE);
                    } else {
                        tvPostcode.setVisibility(View.VISIBLE);
                        tvPostcode.setText(postCode);
                    }

                    if (cityName.equalsIgnoreCase("") || cityName.equalsIgnoreCase("null")) {
                        tvCity.setVisibility(View.GONE);
                    } else {
                        tvCity.setVisibility(View.VISIBLE);
                        tvCity.setText(cityName);
                    }

                    if (stateName.equalsIgnoreCase("") || stateName.equalsIgnoreCase("null")) {
                        tvState.setVisibility(View.GONE);
                    } else {
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText(stateName);
                    }

                    if (countryName.equalsIgnoreCase("") || countryName.equalsIgnoreCase("null")) {
                        tvCountry.setVisibility(View.GONE);
                    } else {
                        tvCountry.setVisibility(View.VISIBLE);
                        tvCountry.setText(countryName);
                    }

                    // The success value is only logged, so a reply whose success value signals
                    // failure is still displayed if the data fields are present.
                    Logger.e("login type", success);

                } catch (JSONException e) {
                    // A parse failure is only printed, and the screen keeps the values from the
                    // previous response or from the layout.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // A null networkResponse means no HTTP response arrived, and only then is a toast
                // shown. A server error response is decoded as UTF-8 and its message, when present,
                // is shown to the user.
                if (error.networkResponse != null) {

                    // responseBody stays null when the error response carries no body bytes.
                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject errorObj = null;
                    String message = null;
                    try {
                        // A body that is not a JSON object, or one without a "message" key, throws
                        // here, so message stays null.
                        errorObj = new JSONObject(responseBody);
                        message = errorObj.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no message, nothing is shown for a server error; only a missing network
                    // response leads to a toast without a server message.
                    if (message != null) {
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // This fixed text is the only feedback when no HTTP response came back.
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
