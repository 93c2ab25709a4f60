/*
 * Verifies the one-time code sent by SMS during registration, then logs the user in. The intent
 * carries the mobile number, password, ISD code and first OTP. Submitting posts them with the
 * typed OTP and device ID to Accounts/Register. A success reply leads callforToken to post to
 * auth/token, and a success there saves the session in shared preferences and opens
 * SignUpActivity. All replies reach the single IResult built in initVolleyCallback, which branches
 * on the requester string. A five-minute MyCount timer controls when the resend link appears and
 * becomes clickable.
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
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.App_sharedPref;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends Activity  {
    Context mContext;
    /**
     * The flag is static, so other classes can read it without an instance. It is true from
     * onStart until onStop.
     */
    public static boolean isActive;
    IResult mResultCallback = null;

    TextView tv_ietlsText, tv_assistText;
    String ISDCode;
    Typeface typeface, typefaceBold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic;
    Typeface typefaceRoboBold, typefacecaptcha;
    private SharedPreferences sharedPreference;
    public EditText firstDigit;
    SharedPreferences.Editor editor;
    public TextView otpButton;
    TextView tvSms, tvOtp, tv_Send, tvReSend, tvTimer, tvOtpText, zamTextOtp;
    LinearLayout otp_layout;
    /**
     * These are filled from the launching intent. r_otp is replaced by the OTP returned from a
     * successful resend.
     */
    String r_conf_mobile_no, r_password, r_otp, androidDeviceId;
    ImageView back;
    String mStringMobileNumber, mStringPassword;
    /**
     * Holds the running five-minute countdown. The resend handler cancels and replaces it, and
     * onDestroy cancels it.
     */
    MyCount counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android needs this call before setContentView. A window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_otp);
        mContext = OtpActivity.this;
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        //for device id
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        tv_ietlsText = (TextView) findViewById(R.id.tv_ietlsText);
        tv_assistText = (TextView) findViewById(R.id.tv_assistText);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        // All values in this activity are written through this one editor. commit() saves them
        // synchronously.
        sharedPreference = getApplicationContext().getSharedPreferences("MyMashPrefs", OtpActivity.MODE_PRIVATE);
        editor = sharedPreference.edit();
        tv_ietlsText.setTypeface(typefaceOSansBold);
        tv_assistText.setTypeface(typefaceOSansBold);

        Intent ngotp = getIntent();
        r_conf_mobile_no = ngotp.getStringExtra("conf_mobileno");
        r_password = ngotp.getStringExtra("mpassword");
        r_otp = ngotp.getStringExtra("chotp");
        ISDCode = ngotp.getStringExtra("ISD");

        // Both reads return null when the key was never stored.
        mStringMobileNumber = sharedPreference.getString("MobileNumber", null);
        mStringPassword = sharedPreference.getString("RegistrationPassword", null);

        otpButton = (TextView) findViewById(R.id.otp_button);
        back = (ImageView) findViewById(R.id.back);
        tvOtpText = (TextView) findViewById(R.id.tv_otpText);
        otp_layout = (LinearLayout) findViewById(R.id.otp_layout);
        firstDigit = (EditText) findViewById(R.id.editTextFirst);
        tvSms = (TextView) findViewById(R.id.tv_sms);
        tvOtp = (TextView) findViewById(R.id.tv_otp);
        // The IDs are crossed: tv_Send is bound to R.id.tv_reSend and shows status text, while
        // tvReSend is bound to R.id.tv_Send and is the clickable resend link.
        tv_Send = (TextView) findViewById(R.id.tv_reSend);
        tvReSend = (TextView) findViewById(R.id.tv_Send);
        tvTimer = (TextView) findViewById(R.id.tv_time);
        zamTextOtp = (TextView) findViewById(R.id.textView5);
        otpButton.setTypeface(typefaceOSansRegular);
        tvOtpText.setTypeface(typeface);
        tvSms.setTypeface(typefaceOSansLight);
        tvOtp.setTypeface(typefaceOSansLight);
        tvTimer.setTypeface(typefaceOSansLight);
        firstDigit.setTypeface(typefaceOSansLight);
        tv_Send.setTypeface(typefaceOSansLight);
        tvReSend.setTypeface(typefaceOSansBold);

        // The submit button starts disabled. Only the text watcher below enables it.
        otpButton.setEnabled(false);
        otpButton.setBackgroundResource(R.drawable.buttondiabled);
        otpButton.setTextColor(Color.parseColor("#b3ffffff"));

        // Back reopens RegistrationActivity with the mobile number and password, plus a "fromOtp"
        // marker, then closes this screen instead of just popping it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OtpActivity.this, RegistrationActivity.class);
                intent.putExtra("mStringMobileNumberOtp", r_conf_mobile_no);
                intent.putExtra("mStringPasswordOtp", r_password);
                intent.putExtra("fromOtp", "fromOtp");
                startActivity(intent);
                finish();
            }
        });


        firstDigit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the trimmed input is longer than 3 characters.
                // For example, "123" and " 123 " keep it disabled, while "1234" enables it.
                if (s.toString().trim().length() > 3) {
                    otpButton.setEnabled(true);
                    otpButton.setBackgroundResource(R.drawable.buttonenabled);
                    otpButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    otpButton.setEnabled(false);
                    otpButton.setBackgroundResource(R.drawable.buttondiabled);
                    otpButton.setTextColor(Color.parseColor("#b3ffffff"));
                }
            }
        });

        // This runs before any click listener can fire, because every request below is given
        // mResultCallback. Before this call that field is null.
        initVolleyCallback();

        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field shows an alert and returns focus to the input without sending
                // anything.
                if (firstDigit.getText().toString().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(OtpActivity.this, "Alert", typefaceOSansRegular, "Enter OTP received via SMS", "OK");
                    firstDigit.requestFocus();
                } else {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // devices without a mobile or Wi-Fi radio return null for that network type
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // A request is sent only if the mobile or the Wi-Fi network reports CONNECTED.
                    if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

                        // The button is disabled while the request is in flight to stop repeat
                        // submissions. A failed token reply or notifyError enables it again.
                        otpButton.setEnabled(false);
                        otpButton.setBackgroundResource(R.drawable.buttondiabled);
                        otpButton.setTextColor(Color.parseColor("#b3ffffff"));

                        // The endpoint is built from the appAuthUrl string resource. Only the key
                        // set is logged, so the password and OTP values stay out of the log.
                        String tag_string_resge = getResources().getString(R.string.appAuthUrl) + "Accounts/Register";
                        Map<String, String> jsonParams = new HashMap<>();
                        jsonParams.put("ISDCode", ISDCode);
                        jsonParams.put("MobileNo", r_conf_mobile_no);
                        jsonParams.put("Password", r_password);
                        jsonParams.put("Otp", firstDigit.getText().toString());
                        jsonParams.put("DeviceID", androidDeviceId);
                        Logger.e("otpNewcheck", "nnnnn====>" + jsonParams.keySet());

                        new UploadDocumentTest(mContext, typefaceOSansRegular, tag_string_resge, jsonParams, mResultCallback, "verify", "autoVerify",true).postUserRequest();
                    } else {
                        MessageAlert.ShowAlertDialog(OtpActivity.this, "Network Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                    }
                }
            }
        });

        tvReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                    // A resend hides the resend area and restarts the full five-minute countdown.
                    // The link stays unclickable until MyCount's 04 : 30 tick or onFinish enables
                    // it again.
                    otp_layout.setVisibility(View.GONE);
                    // The old timer is cancelled before it is replaced. Otherwise both timers
                    // would keep writing to the same timer and status views.
                    counter.cancel();
                    counter = new MyCount(300000, 1000);
                    counter.start();
                    tvReSend.setClickable(false);
                    String RESEND_TAG = getResources().getString(R.string.appAuthUrl) + "Accounts/GenerateOtp";
                    Map<String, String> jsonParams = new HashMap<String, String>();
                    jsonParams.put("ISDCode", ISDCode);
                    jsonParams.put("MobileNo", r_conf_mobile_no);
                    Logger.e(" Resend      ", "" + jsonParams);
                    new UploadDocumentTest(mContext, typefaceOSansRegular, RESEND_TAG, jsonParams, mResultCallback, "re_send", "dummytoken").postUserRequest();
                } else {
                    MessageAlert.ShowAlertDialog(OtpActivity.this, "Network Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                }
            }
        });


        // The first countdown runs for 300000 ms, which is five minutes, and ticks every 1000 ms.
        counter = new MyCount(300000, 1000);
        counter.start();

        // This keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Posts the given OTP to Accounts/VerifyOtp using the mobile number read from shared
     * preferences, not the one from the intent.
     */
    public void verifyOTP(String otp) {
        String VERIFY_URL = getResources().getString(R.string.appAuthUrl) + "Accounts/VerifyOtp";
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("MobileNo", mStringMobileNumber);
        jsonParams.put("Otp", otp);

        new UploadDocumentTest(mContext, typefaceOSansRegular, VERIFY_URL, jsonParams, mResultCallback, "verify", "343434").postUserRequest();

    }


    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {

                try {
                    // "autoVerify" is the reply to the Register request. The mobile number and
                    // password digest are saved before success is checked, so they are stored
                    // whatever the outcome.
                    if (requester.equalsIgnoreCase("autoVerify")) {
                        String message = response.getString("message");
                        // Only the password's digest is kept, never the password itself.
                        editor.putString("mPass", App_sharedPref.digest(r_password));
                        editor.putString("mMobile", r_conf_mobile_no);
                        editor.commit();
                        Logger.d("Error", "message " + message);
                        Boolean RegsiterboolVal = response.getBoolean("success");
                        // If the reply has no boolean "success", getBoolean throws a
                        // JSONException. The catch below only prints it, so neither branch runs.
                        if (RegsiterboolVal == true) {

                            // Registration only creates the account, so a second request logs in
                            // with the same credentials to get a session token.
                            callforToken();
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }

                    } else if (requester.equalsIgnoreCase("token")) {
                        Boolean success = response.getBoolean("success");
                        if (success == true) {
                            String login_token = response.getString("token");
                            String mUserName = response.getString("userName");
                            String mUserId = response.getString("userId");
                            String mStepNo = response.getString("step");

                            editor.putString("m_userName", mUserName);
                            editor.putString("m_userId", mUserId);
                            editor.putString("login_token", login_token);
                            editor.putString("step", mStepNo);
                            editor.commit();
                            Logger.e("login_token", "login_token===> saved");
                            Intent intent = new Intent(OtpActivity.this, SignUpActivity.class);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        } else {
                            // After a failed login the submit button is enabled again so the user
                            // can retry. optString returns "" instead of throwing when there is no
                            // message.
                            otpButton.setEnabled(true);
                            otpButton.setBackgroundResource(R.drawable.buttonenabled);
                            otpButton.setTextColor(Color.parseColor("#ffffff"));
                            Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_LONG).show();
                        }

                    } else if (requester.equalsIgnoreCase("re_send")) {
                        Boolean success = response.getBoolean("success");
                        if (success == true) {
                            // A successful resend stores the new OTP and clears the input.
                            // Clearing fires the text watcher, which disables the submit button
                            // until a new code is typed.
                            r_otp = response.getString("otp");
                            firstDigit.setText("");
                            Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.e("Volly121", "Volley requester " + requester);
                // Every error enables the submit button again. A dialog appears only when the
                // error carries an HTTP response.
                otpButton.setEnabled(true);
                otpButton.setBackgroundResource(R.drawable.buttonenabled);
                otpButton.setTextColor(Color.parseColor("#ffffff"));
                if (null != error.networkResponse) {
                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            responseBody = new String(error.networkResponse.data, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // A null body becomes "". new JSONObject("") then throws, so the generic
                        // "Something went wrong" alert is shown. A body without a "message" key
                        // ends the same way.
                        JSONObject data = new JSONObject(responseBody != null ? responseBody : "");
                        String message = data.getString("message");
                        MessageAlert.ShowAlertDialog(OtpActivity.this, "Alert", typefaceOSansRegular, message, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageAlert.ShowAlertDialog(OtpActivity.this, "Alert", typefaceOSansRegular, "Something went wrong. Please try again.", "OK");
                    }
                }


            }
        };
    }

    /**
     * Posts the mobile number as UserName, together with the password and device ID, to
     * auth/token. Its reply arrives in the "token" branch of mResultCallback.
     */
    private void callforToken() {
        String tag_string_login = getResources().getString(R.string.appAuthUrl) + "auth/token";
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("UserName", r_conf_mobile_no);
        jsonParams.put("Password", r_password);
        jsonParams.put("DeviceID", androidDeviceId);
        Logger.e("pass value", "" + jsonParams.keySet());
        new UploadDocumentTest(mContext, typeface, tag_string_login, jsonParams, mResultCallback, "dummytoken", "token", false).postUserRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (counter != null) {
            counter.cancel();
        }
    }


    /**
     * Runs a separate five-minute countdown with the same display format. It reveals the resend
     * area at 02 : 30 but does not change the resend link's clickability.
     */
    private void settTvTimer() {
        new CountDownTimer(300000, 1000) {

            public void onTick(long millisUntilFinished) {

                String hms = String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tvTimer.setText(hms);
                if (tvTimer.getText().toString().equalsIgnoreCase("02 : 30")) {
                    otp_layout.setVisibility(View.VISIBLE);
                }
            }

            public void onFinish() {
                tvTimer.setText("00:00");
                tv_Send.setText("Your OTP has expired.");
            }
        }.start();

    }

    /**
     * MyCount is an inner class, not static, so its callbacks can reach the activity's views
     * directly.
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
            // Splits the remaining time into minutes and leftover seconds. For example, 270000 ms
            // gives 4 minutes, and 270 − 240 = 30 seconds, so the text is "04 : 30".
            String hms = String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            tvTimer.setText(hms);
            // The display reads "04 : 30" once 30 seconds of the five minutes have passed. At that
            // point the resend prompt appears and the link becomes clickable.
            if (tvTimer.getText().toString().equalsIgnoreCase("04 : 30")) {
                tv_Send.setText("Didn't receive the SMS?");
                otp_layout.setVisibility(View.VISIBLE);
                tvReSend.setClickable(true);
            }

        }
    }

}
