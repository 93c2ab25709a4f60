/*
 * Final step of resetting a forgotten password with a one-time code, with the "otp" and "username"
 * passed in by intent. The finish button is enabled only while both password fields are non-blank.
 * A click checks that the new password is non-empty, that it matches the confirmation exactly, and
 * that mobile or Wi-Fi is connected. It then posts the user name, code and both passwords to the
 * ResetPasswordWithOtp endpoint through UploadDocumentTest, without a login token. The IResult
 * from initVolleyCallback opens LoginActivity and closes this screen when success is true, and
 * shows the server's error message in a dialog.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPasswordActivirty extends Activity {
    EditText mnew_password;
    EditText mconfirm_password;
    TextView mtv_finish;
    /**
     * mopt holds the "otp" extra and muserName the "username" extra; each is null if the intent
     * lacks it and is sent as is.
     */
    String mopt,muserName;
    Typeface typefaceOSansLight,typeface;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold,typefaceOSansBold;
    TextView tv_ietlsText, tv_assistText;
    IResult mResultCallback = null;
    Context mContext;
    LinearLayout backLayout;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Unlike the change-password screen, the window title feature is left unchanged before
        // setContentView.
        setContentView(R.layout.activity_afterotpforgot);

        mContext=this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        mnew_password=(EditText)findViewById(R.id.new_password);
        mconfirm_password=(EditText)findViewById(R.id.confirm_password);
        mtv_finish=(TextView) findViewById(R.id.tv_finish);
        tv_assistText=(TextView)findViewById(R.id.tv_assistText);
        tv_ietlsText=(TextView)findViewById(R.id.tv_ietlsText);
        backLayout=(LinearLayout)findViewById(R.id.backLayout);

        tv_assistText.setTypeface(typefaceOSansBold);
        tv_ietlsText.setTypeface(typefaceOSansBold);
        mtv_finish.setTypeface(typefaceOSansRegular);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar. The translucent flag must be cleared, and the bar-background flag added, for the
        // colour to show.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }


        mnew_password.setTypeface(typefaceOSansLight);
        mconfirm_password.setTypeface(typefaceOSansLight);

        Intent intent = getIntent();
        mopt = intent.getStringExtra("otp");
        muserName = intent.getStringExtra("username");

        mnew_password.addTextChangedListener(mTextWatcher);
        mconfirm_password.addTextChangedListener(mTextWatcher);

        // Starts disabled until mTextWatcher sees both fields non-blank.
        mtv_finish.setEnabled(false);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mtv_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the new field is tested for empty. An empty confirm field is caught by the
                // mismatch check below: new "a" with confirm "" shows the mismatch alert.
                if(mnew_password.getText().toString().equalsIgnoreCase("")){

                    MessageAlert.ShowAlertDialog(ConfirmPasswordActivirty.this, "Alert", typefaceOSansRegular, "Enter New Password", "OK");

                }
                else if (!mnew_password.getText().toString().equals(mconfirm_password.getText().toString())) {
                    MessageAlert.ShowAlertDialog(ConfirmPasswordActivirty.this, "Alert", typefaceOSansRegular, "Password and Confirm Password do not match", "OK");

                }

                else {


                    // getNetworkInfo can return null for a network type the device lacks; the
                    // mobile entry is null-checked before use.
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    /**
                     * if Internet is available, sending the OTP password reset request to the server
                     */

                    if ((mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED) || mWifi.getState() == NetworkInfo.State.CONNECTED) {

                        String mUrl = getResources().getString(R.string.appAuthUrl) + "Accounts/ResetPasswordWithOtp";
                        Map<String, String> mMapParams = new HashMap<>();
                        mMapParams.put("UserName", muserName);
                        mMapParams.put("otp", mopt);
                        // Both passwords are sent exactly as typed, with no trimming.
                        mMapParams.put("Password", mnew_password.getText().toString());
                        mMapParams.put("ConfirmPassword",mconfirm_password.getText().toString());
                        // Uses the constructor form that takes no login token, since the user is
                        // not signed in at this step.
                        new UploadDocumentTest(mContext, typeface, mUrl, mMapParams, mResultCallback, "forgo","sassdsd").postUserRequest();

                 } else {
                        // This alert uses the Helvetica typeface, while the validation alerts
                        // above use OpenSans Regular.
                        MessageAlert.ShowAlertDialog(ConfirmPasswordActivirty.this, "Network Alert", typeface, "No internet connection. Please try again later", "OK");

                    }
                }
            }
        });
        /**
         * Volley Callback for responce from server
         */
        initVolleyCallback();


    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Re-reads both fields on each edit and enables the button only when both trimmed values
        // are non-empty.
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (mnew_password.getText().toString().trim().length() > 0 && mconfirm_password.getText().toString().trim().length() > 0) {
                mtv_finish.setBackgroundResource(R.drawable.buttonenabled);
                mtv_finish.setTextColor(Color.parseColor("#ffffff"));
                mtv_finish.setEnabled(true);
            } else {
                mtv_finish.setEnabled(false);
                mtv_finish.setBackgroundResource(R.drawable.buttondiabled);
                mtv_finish.setTextColor(Color.parseColor("#b3ffffff"));
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };



    /**
     * Same rule as on the change-password screen: at least one digit, one lowercase and one
     * uppercase letter, and 6 to 20 characters in total. "Reset9x" passes and "reset9x" fails.
     */
    public boolean validatePassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Trims both fields first, so a field holding only spaces counts as empty and the button is
     * disabled.
     */
    void checkFieldsForEmptyValues() {

        String newPassword= mnew_password.getText().toString().trim();
        String confirmPassword= mconfirm_password.getText().toString().trim();


        if ( newPassword.equals("") || confirmPassword.equals("") ) {
            mtv_finish.setEnabled(false);
            mtv_finish.setBackgroundResource(R.drawable.buttondiabled);
            mtv_finish.setTextColor(Color.parseColor("#b3ffffff"));
        } else {
            mtv_finish.setBackgroundResource(R.drawable.buttonenabled);
            mtv_finish.setTextColor(Color.parseColor("#ffffff"));
            mtv_finish.setEnabled(true);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType,JSONObject response) {


                try {
                    // getBoolean accepts a JSON boolean or the strings "true"/"false"; a missing
                    // key throws and is only printed. When success is false, nothing is shown and
                    // the screen stays open.
                    Boolean sucess=response.getBoolean("success");
                    if(sucess ){

                        Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_LONG).show();


                        // Sends the user back to the login screen with the new password, then
                        // finishes this screen so Back does not return to it.
                        Intent i = new Intent(ConfirmPasswordActivirty.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType,VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // When no HTTP reply arrived, nothing is shown to the user; only the request type
                // is logged.
                if (error.networkResponse != null) {
                    String json = null;
                    if (error.networkResponse.data != null) {
                        try {

                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Reads the "message" field from the error body; if parsing fails the
                        // trace is printed and no dialog appears.
                        JSONObject obj = new JSONObject(json);
                        String message = obj.getString("message");
                        MessageAlert.ShowAlertDialog(ConfirmPasswordActivirty.this, "Alert", typeface, message, "OK");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        };
    }
}
