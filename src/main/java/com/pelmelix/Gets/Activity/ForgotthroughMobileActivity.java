/*
 * Runs a two-stage forgot-password screen. First the user enters a mobile number or email, which
 * is checked locally and posted to Accounts/ForgotPassword; after a successful reply the screen
 * swaps to an OTP layout whose code is posted to Accounts/VerifyOtpWithUserName. Both requests go
 * through UploadDocumentTest and come back to this activity's notifySuccess or notifyError, told
 * apart by the tags "register" and "VerifyOtp". onTextChanged keeps the button looks and the
 * verifynumbercall/sendotpcall flags in step with the input, and the click handlers act only while
 * those flags are set. A five-minute MyCount countdown drives the timer text and decides when
 * resend is offered.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ForgotthroughMobileActivity extends Activity implements View.OnClickListener, TextWatcher, IResult {

    EditText mobilenumber;
    public EditText otp;
    ImageView back;
    TextView verifynumber;
    public TextView sendotp;
    LinearLayout mobilenumberlayout, otplayout;
    TextView countrycode;
    Context mContext;
    /**
     * Set by onTextChanged once the username field has enough characters; the verify_mob click
     * does nothing while it is false.
     */
    boolean verifynumbercall = false;
    /**
     * sendotpcall is set by onTextChanged once the OTP field holds at least 4 characters, and
     * gates the submit click.
     */
    boolean sendotpcall = false, isresendclick = false;
    TextView tv_Resend, tv_timer, tv_receiveText, tv_assistText, tv_ietlsText;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Typeface typeface, typefaceOSansRegular, typefaceOSansLight, typefaceOSansSemibold, typefaceOSansBold;
    /**
     * Static, so other classes can read it without a reference to this activity; it is true only
     * between onStart and onStop.
     */
    public static boolean isActive;
    LinearLayout linear_otpLayout;
    /**
     * Replaced with a fresh instance each time an OTP request succeeds, so the previous one is
     * cancelled first to stop two timers writing to the same views.
     */
    MyCount counter;
    /**
     * Filled from the "otp" field of a successful ForgotPassword reply and reset to an empty
     * string when the countdown expires.
     */
    String generatedOtp;
    EditText editIsdcode;
    /**
     * Recomputed on every keystroke: 10 for a digits-only entry, otherwise 100.
     */
    int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_mobile);

        mContext = this;
        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The status bar colour can only be set from API 21 on; drawing the bar background
        // requires clearing the translucent flag first.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(ForgotthroughMobileActivity.this, R.color.white));
        }
        initializeView();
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
        // Cancels the countdown so its callbacks stop updating this activity's views after it is
        // destroyed.
        if (counter != null) {
            counter.cancel();
        }
    }

    private void initializeView() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        mobilenumberlayout = (LinearLayout) findViewById(R.id.mobilelayout);
        otplayout = (LinearLayout) findViewById(R.id.otpLayout);
        linear_otpLayout = (LinearLayout) findViewById(R.id.linear_otpLayout);

        countrycode = (TextView) findViewById(R.id.country_code);
        mobilenumber = (EditText) findViewById(R.id.edit_mobilenum);
        otp = (EditText) findViewById(R.id.et_otpText);
        back = (ImageView) findViewById(R.id.back);
        verifynumber = (TextView) findViewById(R.id.verify_mob);
        sendotp = (TextView) findViewById(R.id.tv_verify);
        tv_receiveText = (TextView) findViewById(R.id.tv_receiveText);
        tv_Resend = (TextView) findViewById(R.id.tv_Resend);
        tv_timer = (TextView) findViewById(R.id.tv_otp_timer);
        tv_assistText = (TextView) findViewById(R.id.tv_assistText);
        tv_ietlsText = (TextView) findViewById(R.id.tv_ietlsText);

        tv_assistText.setTypeface(typefaceOSansBold);
        tv_ietlsText.setTypeface(typefaceOSansBold);
        countrycode.setTypeface(typefaceOSansLight);
        mobilenumber.setTypeface(typefaceOSansLight);
        otp.setTypeface(typefaceOSansLight);
        verifynumber.setTypeface(typefaceOSansRegular);
        sendotp.setTypeface(typefaceOSansRegular);
        tv_Resend.setTypeface(typefaceOSansSemibold);
        tv_receiveText.setTypeface(typefaceOSansLight);
        tv_timer.setTypeface(typefaceOSansLight);

        tv_Resend.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // The submit view is always clickable, so this flag is what actually blocks a
                // request while the OTP is shorter than 4 characters.
                if (sendotpcall) {
                    calltoValidateotp();
                }
            }
        });

        mobilenumber.addTextChangedListener(this);
        otp.addTextChangedListener(this);
        verifynumber.setOnClickListener(this);
        linear_otpLayout.setVisibility(View.GONE);

        // 300000 ms with 1000 ms ticks is a five-minute countdown, started as soon as the screen
        // opens, before any OTP has been requested.
        counter = new MyCount(300000, 1000);
        counter.start(); //this is starting the timer

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Both text fields share this listener, so it checks which layout is visible to decide whether
     * to validate the username or the OTP.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String username = mobilenumber.getText().toString().trim();
        Utilities utilities = new Utilities(this);
        String inputType = utilities.checkInputtype(username);

        // The LengthFilter is replaced on every change, so typing a letter into a digits-only
        // entry raises the cap from 10 to 100 at once.
        if (inputType.equalsIgnoreCase("number")) {
            maxLength = 10;
        } else {
            maxLength = 100;
        }

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        mobilenumber.setFilters(filterArray);
        if (mobilenumberlayout.getVisibility() == View.VISIBLE) {
            Utilities utils = new Utilities(this);
            boolean inpType = utils.checkInputtypenew(mobilenumber.getText().toString());
            Logger.e("inputType", "" + inpType);

            // Length greater than 9 means a numeric entry enables the button only from 10
            // characters; a non-numeric entry needs at least 7.
            if (inpType && mobilenumber.getText().toString().trim().length() > 9) {

                verifynumber.setBackgroundResource(R.drawable.buttonenabled);
                verifynumbercall = true;
            } else if (!inpType && mobilenumber.getText().toString().trim().length() > 6) {
                verifynumber.setBackgroundResource(R.drawable.buttonenabled);
                verifynumbercall = true;
            } else {
                verifynumber.setBackgroundResource(R.drawable.buttondiabled);
                verifynumbercall = false;
            }
        } else if (otplayout.getVisibility() == View.VISIBLE) {
            if (otplayout.getVisibility() == View.VISIBLE) {
                // Any OTP of 4 or more characters enables submit; the content itself is left for
                // the server to check.
                if (otp.getText().toString().trim().length() > 3) {
                    sendotp.setBackgroundResource(R.drawable.buttonenabled);
                    sendotpcall = true;
                } else {
                    sendotp.setBackgroundResource(R.drawable.buttondiabled);
                    sendotpcall = false;
                }
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns "number" only when the whole string is one or more digits; an empty string yields
     * "", so it is treated as an email.
     */
    public String checkInputtype(String username) {
        Pattern ptn = Pattern.compile("[0-9]+");
        Matcher mtch = ptn.matcher(username);
        if (mtch.matches()) {
            return "number";
        } else {
            return "";
        }

    }

    /**
     * Checks length only; digits were already confirmed by checkInputtype before this is called.
     */
    public boolean validatePhoneNumber(String phoneNo) {
        if (phoneNo.length() == 10)
            return true;
        else
            return false;
    }

    public boolean validateEmailNumber(String emailNo) {
        Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return emailPattern.matcher(emailNo).matches();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.verify_mob:
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mobilenumber.getWindowToken(), 0);
                if (verifynumbercall) {
                    // A digits-only entry must be exactly 10 characters; anything else must pass
                    // the email pattern before an OTP is requested.
                    if (checkInputtype(mobilenumber.getText().toString()).equalsIgnoreCase("number")) {
                        if (validatePhoneNumber(mobilenumber.getText().toString())) {
                            calltogetOtp();
                        } else {
                            MessageAlert.ShowAlertDialog(ForgotthroughMobileActivity.this, "Alert", typefaceOSansRegular, "Mobile Number is not valid", "OK");
                        }
                    } else {
                        if (validateEmailNumber(mobilenumber.getText().toString())) {
                            calltogetOtp();
                        } else {
                            MessageAlert.ShowAlertDialog(ForgotthroughMobileActivity.this, "Alert", typefaceOSansRegular, "Email ID is not valid", "OK");
                        }
                    }
                }
                break;
            // Resend clears the previous OTP and repeats the same ForgotPassword request. Its
            // clickability is switched by notifySuccess and MyCount.
            case R.id.tv_Resend:
                otp.setText("");
                calltogetOtp();
                break;
        }
    }

    /**
     * Sends the username and OTP typed by the user; the reply is handled by the "VerifyOtp" branch
     * of notifySuccess.
     */
    private void calltoValidateotp() {
        try {
            String url = getResources().getString(R.string.appAuthUrl) + "Accounts/VerifyOtpWithUserName";
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserName", mobilenumber.getText().toString().trim());
            params.put("Otp", otp.getText().toString().trim());
            UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typeface, url, params, this, "VerifyOtp", "Verify");
            uploadDocumentTest.postUserRequest();


        } catch (Exception e) {
        }
    }

    /**
     * The "register" tag is what routes the reply to the OTP-sent branch of notifySuccess.
     */
    private void calltogetOtp() {
        try {
            String url = getResources().getString(R.string.appAuthUrl) + "Accounts/ForgotPassword";
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserName", mobilenumber.getText().toString().trim());
            UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, this, "register", "sassdsd");
            uploadDocumentTest.postUserRequest();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        try {
            // Replies without a "success" key are ignored in both branches, and any JSON error is
            // swallowed by the empty catch.
            if (requestType.equalsIgnoreCase("register")) {
                if (response.has("success")) {
                    if (response.getBoolean("success")) {
                        System.out.print("RESPONCE" + response.toString());
                        // Restarts the five-minute window for the newly sent OTP and hides the
                        // resend row until MyCount shows it again.
                        counter.cancel();
                        counter = new MyCount(300000, 1000);
                        counter.start();
                        tv_Resend.setClickable(false);
                        generatedOtp = response.getString("otp");
                        mobilenumberlayout.setVisibility(View.GONE);
                        otplayout.setVisibility(View.VISIBLE);
                        linear_otpLayout.setVisibility(View.GONE);
                    } else {
                        MessageAlert.ShowAlertDialog(ForgotthroughMobileActivity.this, "Alert", typefaceOSansRegular, response.getString("message"), "OK");
                    }
                }
            } else if (requestType.equalsIgnoreCase("VerifyOtp")) {
                if (response.has("success")) {
                    if (response.getBoolean("success")) {
                        // Keeps the username in shared preferences and passes both username and
                        // OTP to ConfirmPasswordActivirty, which takes over the reset; finishing
                        // removes this screen from the back stack.
                        editor.putString("saveUserName", mobilenumber.getText().toString().trim()).apply();
                        Intent intent = new Intent(ForgotthroughMobileActivity.this, ConfirmPasswordActivirty.class);
                        intent.putExtra("username", mobilenumber.getText().toString());
                        intent.putExtra("otp", otp.getText().toString().trim());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else {
                        MessageAlert.ShowAlertDialog(ForgotthroughMobileActivity.this, "Alert", typefaceOSansRegular, response.getString("message"), "OK");
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        // A server reply body is read as UTF-8 JSON and its "message" is shown. An unparsable body
        // falls back to a generic alert, and no response at all is reported as an internet error.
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
                JSONObject jObj = new JSONObject(json);
                String message = jObj.getString("message");
                MessageAlert.ShowAlertDialog(ForgotthroughMobileActivity.this, "Alert", typefaceOSansRegular, message, "OK");
            } catch (JSONException e) {
                e.printStackTrace();
                MessageAlert.ShowAlertDialog(ForgotthroughMobileActivity.this, "Alert", typefaceOSansRegular, "Something went wrong. Please try again.", "OK");
            }
        } else {
            Toast.makeText(ForgotthroughMobileActivity.this.getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts down and shows the time left as "MM : SS", offering resend after the first 30 seconds
     * and marking the OTP expired at zero.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The final text is "00:00" without the spaces used by onTick's format.
            tv_timer.setText("00:00");
            tv_receiveText.setText("Your OTP has expired.");
            generatedOtp = "";
            tv_Resend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes and leftover seconds are derived from the remaining millis: 270500 gives 4
            // minutes and 270 − 240 = 30 seconds, shown as "04 : 30".
            tv_timer.setText(String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

            // Matches against the displayed text, so the resend row appears on the tick that shows
            // 4:30 left, 30 seconds after start.
            if (tv_timer.getText().toString().equalsIgnoreCase("04 : 30")) {
                tv_receiveText.setText("Didn't receive the OTP?");
                linear_otpLayout.setVisibility(View.VISIBLE);
                tv_Resend.setClickable(true);
            }
        }
    }

}
