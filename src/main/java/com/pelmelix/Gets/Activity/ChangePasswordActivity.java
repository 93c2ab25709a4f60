/*
 * Lets a signed-in user change their password from three fields: old, new and confirm. One shared
 * TextWatcher keeps the change button enabled only while all three fields hold non-blank text. A
 * click runs three checks: the old and new fields must not be empty, new must equal confirm, and
 * mobile or Wi-Fi must be connected. It then posts the three values, with the login token read
 * from shared preferences in onCreate, through UploadDocumentTest. The reply comes back through
 * the IResult built in initVolleyCallback: success shows the server message and closes the screen,
 * and an error shows the server's message in a dialog.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ChangePasswordActivity extends Activity {
    TextView mTextViewSuccessMsg;
    TextView mTextViewErrorMsg;
    ImageView close_profile;
    Typeface typeface;
    EditText mEditTextOldPassword;
    EditText mEditTextNewPassword;
    EditText mEditTextConfirmPassword;
    Typeface typefaceOSansLight;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold;
    Typeface typefaceOSansBold;
    TextView mButtonChangePassword;
    TextView client_lable, tv_ietlsText, tv_assistText;
    String mStringMobileNumber;
    Context mContext;
    /**
     * Stays null until initVolleyCallback runs in onCreate; each click passes the current
     * reference into the request, so it must be assigned before any click can be handled.
     */
    IResult mResultCallback = null;
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate and sent with the request unchanged; it is null when the preference
     * holds no "login_token" key.
     */
    String login_token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard hidden when the screen first opens, so the user taps a field to
        // bring it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        getIntent().getExtras();
        mContext=this;
        /**
         * Obtaining Font, TextFields and buttons from XML layout.
         */

        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        mButtonChangePassword = (TextView) findViewById(R.id.button_changePassword);
        mTextViewSuccessMsg = (TextView) findViewById(R.id.textview_success);
        mTextViewErrorMsg = (TextView) findViewById(R.id.textview_error);
        client_lable = (TextView) findViewById(R.id.client_lable);
        close_profile= (ImageView)findViewById(R.id.close_profile);
        mEditTextOldPassword = (EditText) findViewById(R.id.editText_oldPassword);
        mEditTextNewPassword = (EditText) findViewById(R.id.editText_newPassword);
        mEditTextConfirmPassword = (EditText) findViewById(R.id.editText_confirmPassword);
        tv_assistText=(TextView)findViewById(R.id.tv_assistText);
        tv_ietlsText=(TextView)findViewById(R.id.tv_ietlsText);
        /**
         * Setting Typeface for TextView(s) and Button(s)
         */
        tv_assistText.setTypeface(typefaceOSansBold);
        tv_ietlsText.setTypeface(typefaceOSansBold);
        mEditTextOldPassword.setTypeface(typefaceOSansLight);
        mEditTextNewPassword.setTypeface(typefaceOSansLight);
        mEditTextConfirmPassword.setTypeface(typefaceOSansLight);
        mButtonChangePassword.setTypeface(typefaceOSansRegular);
        client_lable.setTypeface(typefaceOSansSemibold);

        /**
         * setting listener to TextFields
         */

        mEditTextOldPassword.addTextChangedListener(mTextWatcher);
        mEditTextNewPassword.addTextChangedListener(mTextWatcher);
        mEditTextConfirmPassword.addTextChangedListener(mTextWatcher);

        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", MODE_PRIVATE);

        login_token = sharedPreferences.getString("login_token", null);


        // Runs before the click listeners are attached, so mResultCallback is already set when the
        // first request is built.
        initVolleyCallback();

        /**
         * Listeners for the close and ChangePassword buttons
         */
        close_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Starts disabled; only mTextWatcher enables it, after all three fields hold non-blank
        // text.
        mButtonChangePassword.setEnabled(false);
        mButtonChangePassword.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // These checks read untrimmed text. Whitespace-only input never gets here, because
                // the watcher keeps the button disabled until each field has a non-blank
                // character.
                if(mEditTextOldPassword.getText().toString().equalsIgnoreCase("") ){

                    MessageAlert.ShowAlertDialog(ChangePasswordActivity.this, "Alert", typefaceOSansRegular, "Enter Old Password", "OK");

                }
                else if(mEditTextNewPassword.getText().toString().equalsIgnoreCase("") ){

                    MessageAlert.ShowAlertDialog(ChangePasswordActivity.this, "Alert", typefaceOSansRegular, "Enter New Password", "OK");

                }
                else if (!mEditTextNewPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
                    MessageAlert.ShowAlertDialog(ChangePasswordActivity.this, "Alert", typefaceOSansRegular, "Password and Confirm Password do not match", "OK");

                }


                else {

                    ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // getNetworkInfo returns null for a network type the device lacks, which is
                    // why mMobile is null-checked before its state is read.
                    NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    /**
                     * if Internet is available, sending the change password request to the server
                     */
                    if ((mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED) || mWifi.getState() == NetworkInfo.State.CONNECTED) {
                        // The endpoint path is appended to the base URL taken from the appAuthUrl
                        // string resource.
                        String mUrlChangePassword = getResources().getString(R.string.appAuthUrl) + "Accounts/ChangePassword";
                        Map<String, String> mMapParams = new HashMap<>();
                        mMapParams.put("OldPassword", mEditTextOldPassword.getText().toString().trim());
                        mMapParams.put("NewPassword", mEditTextNewPassword.getText().toString().trim());
                        mMapParams.put("ConfirmNewPassword", mEditTextConfirmPassword.getText().toString().trim());
                        // Logs only the key set, so the password values themselves are not written
                        // to the log.
                        Logger.e("change pass", "" + mMapParams.keySet());
                        // Posts the trimmed values with the login token. The JSON reply or the
                        // error is delivered to mResultCallback with the "changepassword" request
                        // type.
                        new UploadDocumentTest(mContext, typeface, mUrlChangePassword, mMapParams, mResultCallback, login_token, "changepassword", true).postUserRequest();
                    } else {
                        /**
                         * if Internet is not available printing message to the screen saying there is no network connection
                         */
                        MessageAlert.ShowAlertDialog(ChangePasswordActivity.this, "Alert", typefaceOSansRegular, "No Internet access", "OK");
                    }
                }
            }
        });
    }


    /**
     * TextWatcher for EditTexts
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Ignores which field changed and re-reads all three. The button is enabled only when
        // every trimmed field is non-empty: "a", "b", "c" enables it, while "a", "  ", "c"
        // disables it.
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (mEditTextOldPassword.getText().toString().trim().length() > 0 && mEditTextNewPassword.getText().toString().trim().length() > 0 && mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
                mButtonChangePassword.setBackgroundResource(R.drawable.buttonenabled);
                mButtonChangePassword.setTextColor(Color.parseColor("#ffffff"));
                mButtonChangePassword.setEnabled(true);
                // Keeps the keyboard state hidden once the form becomes submittable.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } else {
                mButtonChangePassword.setEnabled(false);
                mButtonChangePassword.setBackgroundResource(R.drawable.buttondiabled);
                mButtonChangePassword.setTextColor(Color.parseColor("#b3ffffff"));
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The lookaheads require at least one digit, one lowercase and one uppercase letter, and
     * matches() requires the whole string to be 6 to 20 characters long. "Abc123" passes, "abc123"
     * fails because it has no uppercase letter, and "Ab1" fails because it is too short. The
     * pattern is recompiled on every call.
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
     * Gives the same enable/disable result as the watcher, except that it compares untrimmed text,
     * so a field holding only spaces counts as filled here.
     */
    void checkFieldsForEmptyValues() {

        String oldPassword = mEditTextOldPassword.getText().toString();
        String newPassword = mEditTextNewPassword.getText().toString();
        String confirmPassword = mEditTextConfirmPassword.getText().toString();

        if (oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")) {
            mButtonChangePassword.setEnabled(false);
            mButtonChangePassword.setBackgroundResource(R.drawable.buttondiabled);
            mButtonChangePassword.setTextColor(Color.parseColor("#b3ffffff"));
        } else {
            mButtonChangePassword.setEnabled(true);
            mButtonChangePassword.setBackgroundResource(R.drawable.buttonenabled);
            mButtonChangePassword.setTextColor(Color.parseColor("#ffffff"));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.d("Volly", "Volley JSON post" + response);
                try {
                    String success = "";
                    String message = "";
                    // getString throws JSONException when a key is missing; the catch only prints
                    // the trace, so no toast appears and the screen stays open. org.json turns a
                    // boolean true into "true", so a success of true or "true" both pass the check
                    // below.
                    success = response.getString("success");
                    message = response.getString("message");
                    if ("true".equals(success)) {
                        Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                        // Closes this screen only on success; on failure the fields stay filled so
                        // the user can correct them.
                        finish();

                    }

                    else {

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void notifyError(String requestType, VolleyError error) {


                Logger.d("Volly", "Volley requester " + requestType);
                // A null networkResponse means no HTTP reply arrived at all, as with a timeout or
                // lost connection, so only a generic toast is shown.
                if (error.networkResponse != null) {
                    String json = null;
                    if (error.networkResponse.data != null) {
                        try {

                            // Decodes the error body as UTF-8 text so it can be parsed as JSON.
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }
                    }
                try {
                    // Expects the error body to be a JSON object with a "message" key; if parsing
                    // fails the trace is printed and no dialog appears.
                    JSONObject obj = new JSONObject(json);
                    String message = obj.getString("message");
                    MessageAlert.ShowAlertDialog(ChangePasswordActivity.this, "Alert", typefaceOSansRegular, message, "OK");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();

                }

            }

        };
    }
}
