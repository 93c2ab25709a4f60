/*
 * Lets the user set a new password after an OTP step, using the username and OTP passed in the
 * launching intent. A shared text watcher enables the submit button only while the new and confirm
 * fields both have content. The click handler checks the fields and connectivity, then posts
 * username, OTP and both passwords through UploadDocumentTest to the Accounts/ResetPasswordWithOtp
 * endpoint. The reply comes back through the IResult callback built in initVolleyCallback: success
 * closes the screen, and failures show the server's message or a toast.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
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

public class ForgotPasswordActivity extends Activity {

    SharedPreferences sharedPreferences;

    Context mContext;

    EditText mEditTextOldPassword, mEditTextNewPassword, mEditTextConfirmPassword;
    TextView mButtonChangePassword, mTextViewSuccessMsg, mTextViewErrorMsg, client_lable, tv_assistText, tv_ietlsText;

    String mStringOtpForgot;
    String mStringMobileNumber, userNameLogin;
    /**
     * Stays null until initVolleyCallback runs in onCreate; the click handler reads it when it
     * builds each request, so the callback is in place before any request can be sent.
     */
    IResult mResultCallback = null;

    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        getIntent().getExtras();
        mContext = this;
        // Yields null if the launching intent carries no "username" extra, and that null is then
        // sent as the UserName parameter.
        userNameLogin = getIntent().getStringExtra("username");
        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", MODE_PRIVATE);

        // setStatusBarColor exists only from API 21 and takes effect only while the window draws
        // system bar backgrounds with the translucent status flag off, hence the version guard and
        // the flag calls before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        mButtonChangePassword = (TextView) findViewById(R.id.button_changePassword);
        mTextViewSuccessMsg = (TextView) findViewById(R.id.textview_success);
        mTextViewErrorMsg = (TextView) findViewById(R.id.textview_error);
        client_lable=(TextView) findViewById(R.id.client_lable);

        mEditTextOldPassword = (EditText) findViewById(R.id.editText_oldPassword);
        mEditTextNewPassword = (EditText) findViewById(R.id.editText_newPassword);
        mEditTextConfirmPassword = (EditText) findViewById(R.id.editText_confirmPassword);
        tv_assistText = (TextView) findViewById(R.id.tv_assistText);
        tv_ietlsText = (TextView) findViewById(R.id.tv_ietlsText);

        tv_assistText.setTypeface(typefaceOSansBold);
        tv_ietlsText.setTypeface(typefaceOSansBold);
        mEditTextOldPassword.setTypeface(typefaceOSansLight);
        mEditTextNewPassword.setTypeface(typefaceOSansLight);
        mEditTextConfirmPassword.setTypeface(typefaceOSansLight);
        mButtonChangePassword.setTypeface(typefaceOSansRegular);
        client_lable.setTypeface(typeface);

        // All three fields share one watcher, but it inspects only the new and confirm fields, so
        // typing in the old-password field just re-applies the same button state.
        mEditTextOldPassword.addTextChangedListener(mTextWatcher);
        mEditTextNewPassword.addTextChangedListener(mTextWatcher);
        mEditTextConfirmPassword.addTextChangedListener(mTextWatcher);
        // The watcher fires only on later edits, so this call sets the starting state; with both
        // fields empty the button starts disabled.
        checkFieldsForEmptyValues();

        initVolleyCallback();

        mButtonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the raw text without trimming, so here only a truly empty field triggers
                // the alert.
                if (mEditTextNewPassword.getText().toString().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ForgotPasswordActivity.this, "Alert", typefaceOSansRegular, "Enter New Password", "OK");
                } else if (!mEditTextNewPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
                    MessageAlert.ShowAlertDialog(ForgotPasswordActivity.this, "Alert", typefaceOSansRegular, "Password and Confirm Password do not match", "OK");
                }
                else {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // The request goes out only if a mobile or Wi-Fi network reports CONNECTED;
                    // other network types are not checked.
                    if (!isConnected(conMgr, ConnectivityManager.TYPE_MOBILE)
                            && !isConnected(conMgr, ConnectivityManager.TYPE_WIFI)) {

                        MessageAlert.ShowAlertDialog(ForgotPasswordActivity.this, "Alert", typefaceOSansRegular, "No Internet access", "OK");
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("UserName", userNameLogin);
                        // Reads the "otp" extra from the intent at click time; null if the caller
                        // did not supply it.
                        params.put("otp",getIntent().getStringExtra("otp"));
                        params.put("Password", mEditTextNewPassword.getText().toString());
                        params.put("ConfirmPassword", mEditTextConfirmPassword.getText().toString());
                        // Only the key set is logged, so the password values are not written to
                        // the log.
                        Logger.e("param ",""+params.keySet());
                        // The endpoint path is appended directly to the appAuthUrl string
                        // resource, with no separator added.
                        String uploadUrl = getResources().getString(R.string.appAuthUrl) + "Accounts/ResetPasswordWithOtp";
                        // The outcome is delivered asynchronously to mResultCallback rather than
                        // returned here.
                        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext,typefaceOSansRegular,uploadUrl,params,mResultCallback,"register","uyuyu");
                        uploadDocumentTest.postUserRequest();
                    }
                }
            }
        });
        // Keeps the soft keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private boolean isConnected(ConnectivityManager conMgr, int type) {
        // getNetworkInfo returns null when the device has no network of that type, which counts as
        // not connected.
        NetworkInfo info = conMgr.getNetworkInfo(type);
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * for matching Password content
     **/

    public boolean validatePassword(String strPwd) {
        // Lookaheads require at least one digit, one lowercase letter and one uppercase letter,
        // and matches() makes the 6 to 20 character limit apply to the whole string. For example,
        // "Abc123" passes, "abc123" fails for lack of an uppercase letter, and "Ab1" fails for
        // being too short.
        String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN); // compiling regular expression
        Matcher matcher = pattern.matcher(strPwd); // matching regular expression with entered password value
        return matcher.matches();
    }


    /**
     * Text change listener methods
     **/

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // check Fields For EmptyValues
            if (mEditTextNewPassword.getText().toString().trim().length() > 0 && mEditTextConfirmPassword.getText().toString().trim().length() > 0 ) {
                mButtonChangePassword.setEnabled(true);
                mButtonChangePassword.setBackgroundResource(R.drawable.buttonenabled);
                mButtonChangePassword.setTextColor(Color.parseColor("#ffffff"));
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                mButtonChangePassword.setEnabled(false);
                mButtonChangePassword.setBackgroundResource(R.drawable.buttondiabled);
                // The #b3 alpha prefix draws the label as translucent white to match the disabled
                // background.
                mButtonChangePassword.setTextColor(Color.parseColor("#b3ffffff"));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Applies the same enable/disable styling as the watcher, but tests for exactly empty strings
     * instead of trimmed length.
     */
    void checkFieldsForEmptyValues() {

        String newPassword = mEditTextNewPassword.getText().toString();
        String confirmPassword = mEditTextConfirmPassword.getText().toString();
        if (newPassword.equals("") || confirmPassword.equals("")) {
            mButtonChangePassword.setEnabled(false);
            mButtonChangePassword.setBackgroundResource(R.drawable.buttondiabled);
            mButtonChangePassword.setTextColor(Color.parseColor("#b3ffffff"));
        } else {
            mButtonChangePassword.setEnabled(true);
            mButtonChangePassword.setBackgroundResource(R.drawable.buttonenabled);
            mButtonChangePassword.setTextColor(Color.parseColor("#ffffff"));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.d("Volly", "Volley JSON post" + response);
                try {
                    // Both keys must be present, or getString throws and the catch below swallows
                    // the reply with no message to the user. Android's getString turns a boolean
                    // true into "true", so the string comparison accepts either form.
                    String strSuccess = response.getString("success");
                    String strMsg = response.getString("message");
                    if ("true".equals(strSuccess)) {
                        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
                        // Closing the activity returns the user to whatever screen launched it; on
                        // failure the screen stays open so the user can retry.
                        ForgotPasswordActivity.this.finish();
                    } else {

                        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // A null networkResponse means no HTTP reply arrived at all, for example a timeout
                // or a dropped connection, which leads to the generic internet toast.
                if (error.networkResponse != null) {
                    String jsonError = null;
                    if (error.networkResponse.data != null) {
                        try {
                            // The error body bytes are decoded as UTF-8 text before being parsed
                            // as JSON.
                            jsonError = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // A body that is not JSON or has no "message" key ends in the
                        // JSONException branch, which shows the generic reset-failed toast instead
                        // of the alert.
                        JSONObject jsonObject = new JSONObject(jsonError);
                        String strMessage = jsonObject.getString("message");
                        MessageAlert.ShowAlertDialog(ForgotPasswordActivity.this, "Alert", typefaceOSansRegular,strMessage, "OK");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Password reset failed. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
