/*
 * Signs a user in with a phone number or email plus a password, then opens the next screen based
 * on the server's reply. onCreate wires the views, fonts and one shared text watcher; the watcher
 * enables the login button and sets calllogin only when the input looks complete. The click
 * handler validates the identifier through Utilities and calls calllogin(), which checks
 * connectivity and posts the credentials and device ID through UploadDocumentTest. That request is
 * handed the IResult built by initVolleyCallback(), which stores the returned token and user
 * fields in the "MyMashPrefs" preferences and picks a screen from the "step" value, or shows an
 * error. A nested countdown timer drives the OTP expiry and resend text.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDismissListener so that dismissing a dialog this activity listens to shows a toast
 * and cancels the OTP countdown held in counter.
 */
public class LoginActivity extends Activity implements DialogInterface.OnDismissListener {

    /**
     * Static, so other classes can read it without an instance; it is true only between onStart
     * and onStop of this activity.
     */
    public static boolean isActive = false;
    TextView countrycode;
    EditText user, password;
    LinearLayout registrationLink;
    LinearLayout otp_layout;

    Context mContext;
    TextView tvForgotPassword, tvSignUp, ButtonOK, tvNotRegistred, tvReSend, tv_ietlsText,
            tv_assistText, tv_login_zam, tvTimer;
    TextView tv_Send;
    Typeface typefaceOSansLight, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansRegular, typefaceOSansBoldItalic, typeface;
    TextView login;
    String mUserName;
    String mStringMobileNumber;
    private SharedPreferences sharedPreference;
    SharedPreferences.Editor editor;
    /**
     * Public and static, so the field can be reached from outside the activity without an
     * instance.
     */
    public static EditText etOTP;
    /**
     * Countdown for the OTP screen; both onDismiss and the listener added in createDialog cancel
     * it.
     */
    MyCount counter;
    Typeface typefacecaptcha;
    TextView text_message;
    String androidDeviceId;
    Dialog dialog;
    ProgressDialog pDialog;
    String user_password;
    SharedPreferences sharedPreferences;
    /**
     * Recomputed on every text change: 10 when the username is classified as a number, 50
     * otherwise.
     */
    int maxLength;
    /**
     * Stays null until initVolleyCallback runs in onCreate; calllogin passes whatever value it
     * holds at the time of the call.
     */
    IResult mResultCallback = null;
    /**
     * Gate for the login click, set only by the text watcher when the username and password pass
     * its length rules.
     */
    boolean calllogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android refuses to request window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;

        // setStatusBarColor exists only from API 21, and it takes effect only with system bar
        // background drawing on and the translucent status flag off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        // Sent as the DeviceID parameter with every login request.
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefacecaptcha = Typeface.createFromAsset(getAssets(), "fonts/Chalkduster.ttf");

        countrycode = (TextView) findViewById(R.id.code);
        user = (EditText) findViewById(R.id.user_EditText);
        password = (EditText) findViewById(R.id.password_EditText);
        // The editor obtained here writes all login results; sharedPreferences below opens the
        // same "MyMashPrefs" file a second time.
        sharedPreference = getApplicationContext().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        editor = sharedPreference.edit();

        login = (TextView) findViewById(R.id.login_Button);
        registrationLink = (LinearLayout) findViewById(R.id.registration_link);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot);
        tv_login_zam = (TextView) findViewById(R.id.tv_login_zam);
        tv_ietlsText = (TextView) findViewById(R.id.tv_ietlsText);
        tv_assistText = (TextView) findViewById(R.id.tv_assistText);
        tvNotRegistred = (TextView) findViewById(R.id.tv_RgistrationLink);
        tvSignUp = (TextView) findViewById(R.id.tv_signUp);
        tv_ietlsText.setTypeface(typefaceOSansBold);
        tv_assistText.setTypeface(typefaceOSansBold);

        // Not cancelable, so the user cannot dismiss it by tapping outside or pressing back; the
        // show and hide helpers check isShowing first to avoid a double show or dismiss.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        countrycode.setTypeface(typefaceOSansLight);
        user.setTypeface(typefaceOSansLight);

        // Both fields share one watcher, so the button state is re-evaluated whenever either field
        // changes.
        user.addTextChangedListener(mTextWatcher);
        password.addTextChangedListener(mTextWatcher);
        // Builds mResultCallback before any click can reach calllogin, which hands that callback
        // to the request.
        initVolleyCallback();

        sharedPreferences = getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);

        password.setTypeface(typefaceOSansLight);
        login.setTypeface(typefaceOSansRegular);
        tvForgotPassword.setTypeface(typefaceOSansRegular);
        tvNotRegistred.setTypeface(typefaceOSansLight);
        tvSignUp.setTypeface(typefaceOSansSemibold);
        tv_login_zam.setTypeface(typefaceOSansRegular);

        // Finishes this screen before opening registration, so back does not return here; the
        // forgot-password link below keeps the login screen on the stack.
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i3 = new Intent(LoginActivity.this, RegistrationActivity.class);
                LoginActivity.this.startActivity(i3);
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgotthroughMobileActivity.class);
                startActivity(i);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any alert or navigation, so it does not stay over the
                // next view.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                // Clicks do nothing unless the text watcher last judged the input complete.
                if (calllogin) {

                    // checkInputtype picks the branch. Numbers go through validatePhoneNumber and
                    // anything else through validateEmailNumber; only a passing check sends the
                    // request, otherwise an alert names the failed kind.
                    if (new Utilities(LoginActivity.this).checkInputtype(user.getText().toString().trim()).equalsIgnoreCase("number")) {
                        if (new Utilities(LoginActivity.this).validatePhoneNumber(user.getText().toString().trim())) {
                            calllogin();
                        } else {
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "Number is not valid", getResources().getString(R.string.ok));
                        }
                    } else {
                        if (new Utilities(LoginActivity.this).validateEmailNumber(user.getText().toString().trim())) {
                            calllogin();
                        } else {
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "EmailID is not valid", getResources().getString(R.string.ok));
                        }
                    }
                }

            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Values are trimmed, so leading or trailing spaces do not count toward the length
            // thresholds below.
            String strUserName = user.getText().toString().trim();
            String strPassword = password.getText().toString().trim();
            // Example: "98765" is classified as a number and capped at 10 characters, while "ab@"
            // gets a cap of 50.
            String strInputType = new Utilities(LoginActivity.this).checkInputtype(strUserName);
            if (strInputType.equalsIgnoreCase("number")) {
                maxLength = 10;
            } else {
                maxLength = 50;
            }
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            user.setFilters(FilterArray);

            // This check runs on the untrimmed text, unlike the length tests. When it is true the
            // trimmed username needs at least 10 characters; when false it needs at least 7.
            // Either way the password must be non-empty.
            boolean inputType = new Utilities(LoginActivity.this).checkInputtypenew(user.getText().toString());
            Logger.e("inputType", "" + inputType);
            if (inputType && strUserName.length() > 9 && strPassword.length() > 0) {
                login.setBackgroundResource(R.drawable.buttonenabled);
                login.setTextColor(Color.parseColor("#ffffff"));
                login.setEnabled(true);
                calllogin = true;
            } else if (!inputType && strUserName.length() > 6 && strPassword.length() > 0) {
                login.setBackgroundResource(R.drawable.buttonenabled);
                login.setTextColor(Color.parseColor("#ffffff"));
                login.setEnabled(true);
                calllogin = true;
            } else {
                login.setEnabled(false);
                login.setBackgroundResource(R.drawable.buttondiabled);
                login.setTextColor(Color.parseColor("#b3ffffff"));
                calllogin = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only mobile and Wi-Fi are checked, so a device connected only through another network type
     * is treated as offline and gets the alert.
     */
    private void calllogin() {

        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (!((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))) {
            MessageAlert.ShowAlertDialog(this, "Network Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
        } else {
            // The password is trimmed too, so surrounding spaces are never sent.
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserName", user.getText().toString().trim());
            params.put("Password", password.getText().toString().trim());
            params.put("DeviceID", androidDeviceId);
            // Logs only the key names, not the credential values.
            Logger.e("Check", "Params" + params.keySet());
            // The endpoint is the appAuthUrl string resource with "auth/token" appended.
            String URL = getResources().getString(R.string.appAuthUrl) + "auth/token";
            Logger.e("URL_JSON_ARRAY1", "=============>>>>" + URL);
            // Passes mResultCallback and the request type "login"; the reply is handled by
            // notifySuccess or notifyError in initVolleyCallback.
            UploadDocumentTest multiPart = new UploadDocumentTest(mContext, typefaceOSansRegular, URL, params, mResultCallback, "sssssss", "login");
            multiPart.postUserRequest();

        }
    }

    /**
     * Looser rule than the text watcher: enables the button as soon as both trimmed fields are
     * non-empty. It never sets calllogin, so a click stays ignored until the watcher allows it.
     */
    void checkFieldsForEmptyValues() {
        String s1 = user.getText().toString().trim();
        String s2 = password.getText().toString().trim();
        if (s1.equals("") || s2.equals("")) {
            login.setEnabled(false);
            login.setBackgroundResource(R.drawable.buttondiabled);
            login.setTextColor(Color.parseColor("#b3ffffff"));

        } else {
            login.setEnabled(true);
            login.setBackgroundResource(R.drawable.buttonenabled);
            login.setTextColor(Color.parseColor("#ffffff"));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Marks the activity as visible through the static flag.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    /**
     * Clears the static flag once the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Guarded so that repeated calls do not show the dialog twice.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that dismissing an already hidden dialog is skipped.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * notifySuccess reads all six keys before writing anything, so a missing key throws
     * JSONException before any preference is stored or any screen is opened.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                try {
                    Logger.d("Volly", "Volley requester " + requestType);
                    Logger.d("Volly", "Volley JSON post" + response);

                    String success = response.getString("success");
                    String login_token = response.getString("token");
                    String m_data_exprienxe = response.getString("expiration");
                    String m_userName = response.getString("userName");
                    String m_userId = response.getString("userId");
                    String m_step = response.getString("step");
                    editor.putString("data_exprienxe", m_data_exprienxe);
                    editor.putString("m_userName", m_userName);
                    editor.putString("m_userId", m_userId);
                    editor.putString("login_token", login_token);
                    editor.putString("step", m_step);
                    // commit writes synchronously, so the stored token and user fields are on disk
                    // before the next activity starts.
                    editor.commit();

                    Logger.e("login_token", "login_token===> received");

                    // Step "1" opens SignUpActivity and step "2" opens ActivationActivity, each
                    // after setting Mtoken to false. Any other value opens MainActivity with the
                    // welcomepage extra. Every branch finishes this screen, so back does not
                    // return to login.
                    if (m_step.equalsIgnoreCase("1")) {
                        editor.putBoolean("Mtoken", false);
                        editor.commit();
                        Intent mi = new Intent(LoginActivity.this, SignUpActivity.class);
                        startActivity(mi);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else if (m_step.equalsIgnoreCase("2")) {
                        editor.putBoolean("Mtoken", false);
                        editor.commit();
                        Intent mi = new Intent(LoginActivity.this, ActivationActivity.class);
                        startActivity(mi);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else {
                        // Overwrites the step just saved from the response, so a user who reaches
                        // the main screen is stored with step "1".
                        editor.putString("step", "1");
                        editor.putBoolean("showMenufromBack", true);
                        editor.commit();
                        Intent mi = new Intent(LoginActivity.this, MainActivity.class);
                        mi.putExtra("welcomepage", true);
                        startActivity(mi);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType + " &&" + error);
                // A null networkResponse means no HTTP reply arrived, which leads to the toast at
                // the end. Otherwise the body is decoded as UTF-8 and its "message" field is
                // shown.
                if (error.networkResponse != null) {
                    String errorString = null;

                    if (error.networkResponse.data != null) {
                        try {
                            errorString = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject errobj = new JSONObject(errorString);
                        String message = errobj.getString("message");
                        MessageAlert.ShowAlertDialog(LoginActivity.this, "Alert", typefaceOSansRegular, message, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageAlert.ShowAlertDialog(LoginActivity.this, "Alert", typefaceOSansRegular, "Login failed. Please try again later", "OK");
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Cancels the countdown so it stops updating the OTP views once the dialog is gone.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Toast.makeText(getApplicationContext(), "counter onDismiss !!  ", Toast.LENGTH_LONG).show();

        counter.cancel();
    }

    /**
     * Ticks render the remaining time as minutes and seconds, while onFinish marks the OTP as
     * expired and makes resend clickable.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvTimer.setText("00:00");
            tv_Send.setText("Your OTP has expired.");
            tvReSend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 272000 ms left gives 4 minutes and 272 − 240 = 32 seconds, shown as "04 :
            // 32".
            tvTimer.setText(String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            // Fires only if a tick lands while 270 to 270.999 seconds remain, because the
            // comparison is against the exact formatted text "04 : 30".
            if (tvTimer.getText().toString().equalsIgnoreCase("04 : 30")) {
                tv_Send.setText("Didn't receive the SMS?");
                otp_layout.setVisibility(View.VISIBLE);
                tvReSend.setClickable(true);
            }
        }
    }

    // Validation method that returns true if password str is valid , false otherwise
    public boolean validatePassword(String str) {
        // Create a Pattern object
        Pattern pattern = Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})");

        // Now create matcher object.
        Matcher matcher = pattern.matcher(str);
        // The lookaheads require at least one digit, one lowercase and one uppercase letter, and
        // matches() requires the whole string to be 6 to 20 characters; "Abc123" passes, "abc123"
        // fails.
        if(matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attaches a dismiss listener that cancels counter to the dialog field and returns it; dialog
     * must already be assigned before this is called.
     */
    public Dialog createDialog() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                counter.cancel();
            }
        });
        return dialog;
    }


}
