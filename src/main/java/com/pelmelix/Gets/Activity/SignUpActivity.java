/*
 * Collects a user's profile details (first and last name, email, date of birth and gender) and
 * posts them to the Accounts/UpdateUserInfo endpoint under the app's auth URL. onCreate binds the
 * views and reads the stored user id from the "MyMashPrefs" preferences. It also wires listeners
 * so that every text edit, date pick and gender tap re-runs the same all-fields-filled test, which
 * enables or disables the Next button. Tapping Next validates the fields in a fixed order and
 * stops at the first failure, then checks for a mobile or Wi-Fi connection and hands a parameter
 * map to UploadDocumentTest along with the callback built by initVolleyCallback. A successful
 * "register" response opens ActivationActivity and finishes this screen, while an error shows the
 * server's message or a toast.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity {

    /**
     * Each of these three inputs has mTextWatcher attached in onCreate, so every edit re-evaluates
     * whether Next may be enabled.
     */
    EditText mfirst_name, mlastname, medemail;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic, typefaceBold, typefaceRoboBold, typefacecaptcha;
    TextView mtv_next;
    TextView dateofBirth;
    /**
     * Date of birth in yyyy-MM-dd form, filled only when a date is picked and sent as the DOB
     * parameter; it stays null until the picker has been used once.
     */
    String dateof_birth;
    /**
     * Assigned by initVolleyCallback during onCreate, before the Next listener can fire, so each
     * request gets a non-null callback.
     */
    IResult mResultCallback;

    /**
     * Today's date, refreshed on each tap of the birth-date field and used as the picker's initial
     * selection.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    TextView tv_ietlsText, tv_assistText, tv_gender, tv_maleText, tv_femaleText;

    /**
     * Holds "Male", "Female" or ""; the empty string means no choice yet and keeps Next disabled.
     */
    String mStringGender;
    ImageView img_male, img_female;

    LinearLayout linear_male, linear_female;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context mContext;
    ProgressDialog pdialog;
    private boolean gender;
    String user_password;
    /**
     * Read from the "m_userId" preference in onCreate and sent as UserId; a missing key leaves it
     * null, and null is what goes into the request map.
     */
    String muserId;
    String user_Mobile;
    /**
     * Starting gender at "" rather than null lets the equalsIgnoreCase checks run before any
     * gender tap without a NullPointerException.
     */
    public SignUpActivity() {
        mResultCallback = null;
        mStringGender = "";

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if the content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        setContentView(R.layout.activity_signup);
        // setStatusBarColor exists only from API 21, hence the guard; the flag changes make the
        // window paint its own opaque status-bar background instead of a translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        mfirst_name = findViewById(R.id.first_name);
        mlastname = findViewById(R.id.lastname);
        medemail = findViewById(R.id.edemail);
        dateofBirth = findViewById(R.id.dateofBirth);
        mtv_next = findViewById(R.id.tv_next);
        tv_ietlsText = findViewById(R.id.tv_ietlsText);
        tv_assistText = findViewById(R.id.tv_assistText);
        linear_male = findViewById(R.id.linear_male);
        linear_female = findViewById(R.id.linear_female);
        tv_gender = findViewById(R.id.tv_gender);
        tv_maleText = findViewById(R.id.tv_maleText);
        tv_femaleText = findViewById(R.id.tv_femaleText);
        img_male = findViewById(R.id.img_male);
        img_female = findViewById(R.id.img_female);

        // Mode 0 is Context.MODE_PRIVATE, so this editor and the lookup a few lines down open the
        // same preference file.
        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", 0);
        editor = sharedPreferences.edit();

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-BoldItalic.ttf");

        mfirst_name.setTypeface(typefaceOSansLight);
        mlastname.setTypeface(typefaceOSansLight);
        medemail.setTypeface(typefaceOSansLight);
        dateofBirth.setTypeface(typefaceOSansLight);
        tv_gender.setTypeface(typefaceOSansLight);
        tv_maleText.setTypeface(typefaceOSansLight);
        tv_femaleText.setTypeface(typefaceOSansLight);
        tv_ietlsText.setTypeface(typefaceOSansBold);
        tv_assistText.setTypeface(typefaceOSansBold);
        // Only the three EditTexts get the watcher; the date TextView and the gender options
        // re-run the enable test themselves.
        mfirst_name.addTextChangedListener(mTextWatcher);
        mlastname.addTextChangedListener(mTextWatcher);
        medemail.addTextChangedListener(mTextWatcher);
        String email = medemail.getText().toString();

        sharedPreferences = getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // getString returns null for absent keys, which is how a missing user id reaches the
        // request.
        muserId = sharedPreferences.getString("m_userId", null);
        user_password = sharedPreferences.getString("mPass", null);
        user_Mobile = sharedPreferences.getString("mMobile", null);
        Logger.e("USer ID is"," USer id"+muserId);

        // Runs once while every field is still empty, so the Next button starts out with the
        // disabled styling.
        checkFieldsForEmptyValues();

        // This has to run before any request is built, because the Next handler passes
        // mResultCallback by value at the moment of the tap.
        initVolleyCallback();
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);

        dateofBirth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // Capturing the current date here, on every tap, makes the picker open on
                    // today rather than on the previous selection.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(mContext, R.style.datepickerTheme,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    // monthOfYear is zero-based, hence the +1, and no zero padding
                                    // is applied; for example, 5 March 2001 is shown as
                                    // "5/3/2001".
                                    dateofBirth.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    String dob = dateofBirth.getText().toString();

                                    // The shown text is parsed back as dd/MM/yyyy, which accepts
                                    // unpadded numbers, and reformatted for the server: "5/3/2001"
                                    // becomes "2001-03-05". If parsing fails, dateof_birth keeps
                                    // its earlier value.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    SimpleDateFormat resultdf = new SimpleDateFormat("yyyy-MM-dd");

                                    Date objDate = null;
                                    try {
                                        objDate = sdf.parse(dob);
                                        dateof_birth=resultdf.format(objDate);
                                        Logger.e("dateof_birth Check","Params"+dateof_birth);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // The enable rule from checkFieldsForEmptyValues is repeated
                                    // inline because setting the date text triggers no watcher;
                                    // Next lights up only when both names, the email, the date and
                                    // the gender are all non-blank.
                                    if (!mfirst_name.getText().toString().trim().equals("") && !mlastname.getText().toString().trim().equals("") &&
                                            !medemail.getText().toString().trim().equals("")  &&
                                            !dateofBirth.getText().toString().trim().equals("") && !mStringGender.equalsIgnoreCase("")) {
                                        mtv_next.setEnabled(true);
                                        mtv_next.setBackgroundResource(R.drawable.buttonenabled);
                                        mtv_next.setTextColor(Color.parseColor("#ffffff"));
                                        // Once everything is filled, the soft keyboard is hidden
                                        // so it doesn't cover the Next button.
                                        getWindow().setSoftInputMode(
                                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                                    } else {
                                        mtv_next.setBackgroundResource(R.drawable.buttondiabled);
                                        mtv_next.setTextColor(Color.parseColor("#b3ffffff"));
                                        mtv_next.setEnabled(false);
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    dialog.show();
                    // Capping the picker at the current time means no future birth date can be
                    // chosen.
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }
            });


        // Selecting male styles that option as active and resets the female option, so only one of
        // the two looks selected at a time.
        linear_male.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        linear_male.setBackgroundResource(R.drawable.gender_withcolor);
                        tv_maleText.setTextColor(Color.parseColor("#ffffff"));
                        img_male.setImageResource(R.mipmap.male_w);

                        gender = true;
                        // Setting mStringGender before the test below is what allows that test to
                        // pass.
                        mStringGender = "Male";

                        tv_femaleText.setTextColor(Color.parseColor("#383838"));
                        img_female.setImageResource(R.mipmap.female_o);
                        linear_female.setBackgroundResource(R.drawable.gender_withoutcolor);

                        // Gender is now set, but Next stays disabled if any text field or the date
                        // is still blank.
                        if (!mfirst_name.getText().toString().trim().equals("") && !mlastname.getText().toString().trim().equals("") &&
                                !medemail.getText().toString().trim().equals("")  &&
                                !dateofBirth.getText().toString().trim().equals("") && !mStringGender.equalsIgnoreCase("")) {
                            mtv_next.setEnabled(true);
                            mtv_next.setBackgroundResource(R.drawable.buttonenabled);
                            mtv_next.setTextColor(Color.parseColor("#ffffff"));
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                        } else {
                            mtv_next.setBackgroundResource(R.drawable.buttondiabled);
                            mtv_next.setTextColor(Color.parseColor("#b3ffffff"));
                            mtv_next.setEnabled(false);
                        }
                    }
                });

        // This mirrors the male handler: the female option becomes the styled selection and
        // mStringGender becomes "Female".
        linear_female.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        linear_male.setBackgroundResource(R.drawable.gender_withoutcolor);
                        tv_maleText.setTextColor(Color.parseColor("#383838"));
                        img_male.setImageResource(R.mipmap.male_o);

                        gender = true;
                        mStringGender = "Female";

                        tv_femaleText.setTextColor(Color.parseColor("#ffffff"));
                        img_female.setImageResource(R.mipmap.female_w);
                        linear_female.setBackgroundResource(R.drawable.gender_withcolor);

                        if (!mfirst_name.getText().toString().trim().equals("") && !mlastname.getText().toString().trim().equals("") &&
                                !medemail.getText().toString().trim().equals("")  &&
                                !dateofBirth.getText().toString().trim().equals("") && !mStringGender.equalsIgnoreCase("")) {
                            mtv_next.setEnabled(true);
                            mtv_next.setBackgroundResource(R.drawable.buttonenabled);
                            mtv_next.setTextColor(Color.parseColor("#ffffff"));
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                        } else {
                            mtv_next.setBackgroundResource(R.drawable.buttondiabled);
                            mtv_next.setTextColor(Color.parseColor("#b3ffffff"));
                            mtv_next.setEnabled(false);
                        }
                    }
                });


        mtv_next.setTypeface(typefaceOSansRegular);
        // Next is disabled explicitly here; only the filled-fields checks switch it back on.
        mtv_next.setEnabled(false);

        // The checks run in a fixed order (first name, last name, email pattern, email domain).
        // Each failure shows an alert, focuses the offending field and returns, so only the first
        // problem is reported per tap.
        mtv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mfirst_name.getText().toString().trim().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "Please enter first name", "OK");
                    mfirst_name.requestFocus();
                    return;
                }
                int MAX_LENGTH = 50;
                // Length is measured on the untrimmed text, so surrounding spaces count. For
                // example, 49 letters plus one space is 50 and passes, while two trailing spaces
                // make 51 and fail.
                if (mfirst_name.getText().toString().length() > MAX_LENGTH) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "First Name can contain up to 50 characters", "OK");
                    mfirst_name.requestFocus();
                    return;
                }

                // Names with characters that Utilities.validatetName rejects stop here before the
                // request is sent.
                if (!Utilities.validatetName(mfirst_name.getText().toString())) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "Your first name contains invalid characters", "OK");
                    mfirst_name.requestFocus();
                    return;
                }

                if (mlastname.getText().length() < 0) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "Please enter last name", "OK");
                    mlastname.requestFocus();
                    return;
                }

                int MAX_LENGTH1 = 50;
                // This is the same 50-character cap as the first name, again counted on the
                // untrimmed text.
                if (mlastname.getText().toString().length() > MAX_LENGTH1) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "Last Name can contain up to 50 characters", "OK");
                    mlastname.requestFocus();
                    return;
                }

                if (!Utilities.validatetName(mlastname.getText().toString())) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "Your last name contains invalid characters", "OK");
                    mlastname.requestFocus();
                    return;
                }

                if (!isValidEmail(medemail.getText().toString().trim())) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "Please enter valid email", "OK");
                    medemail.requestFocus();
                    return;
                }
                // This only runs once isValidEmail has passed, and that pattern guarantees exactly
                // one '@' with at least one '.' after it, so the substring calls in isValidDomain
                // always find both characters.
                if (!isValidDomain(medemail.getText().toString().trim())) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, "Please enter valid email", "OK");
                    medemail.requestFocus();
                    return;
                }

                // The device counts as online only when the mobile or Wi-Fi network reports
                // CONNECTED; any other transport counts as offline here, and only an alert is
                // shown.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isConnected = false;

                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo != null && mobileInfo.getState() == android.net.NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == android.net.NetworkInfo.State.CONNECTED)) {
                    isConnected = true;
                }
                if (!isConnected) {
                    MessageAlert.ShowAlertDialog(SignUpActivity.this, "Network Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                } else {
                    // The map sends UserId from preferences, the name and email text as typed, DOB
                    // in yyyy-MM-dd form and the gender string.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserId", muserId);
                    params.put("FirstName", mfirst_name.getText().toString());
                    params.put("LastName", mlastname.getText().toString());
                    params.put("EmailID", medemail.getText().toString());
                    params.put("DOB", dateof_birth);
                    params.put("Gender", mStringGender);
                    Logger.e("Check","Params" +params);

                    // The endpoint is built from the appAuthUrl string resource followed by the
                    // UpdateUserInfo path.
                    String Link = getResources().getString(R.string.appAuthUrl) +"Accounts/UpdateUserInfo";
                    // "register" is the request type that notifySuccess checks before it navigates
                    // onward.
                    UploadDocumentTest jsObj = new UploadDocumentTest(mContext, typefaceOSansRegular,Link, params, mResultCallback, "register", "gfgg");
                    jsObj.postUserRequest();

                }
            }
        });

        // The keyboard starts hidden, even when a text field has focus on entry.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
    }

    /**
     * Builds a borderless, non-cancellable dialog. Its button saves Mtoken=true and an empty step
     * in preferences, then opens MainActivity with the welcomepage extra and finishes this
     * activity.
     */
    private void showDailoge() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.registration_dailoge);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The existing window attributes are copied first so that only width, height and gravity
        // change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        // The dialog is sized to 95% of the screen width; for example, a 1080-pixel-wide display
        // gives 1026 pixels after the cast truncates.
        double scrWidth = getResources().getDisplayMetrics().widthPixels * 0.95;
        layoutParams.width = (int) scrWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        // A transparent window background lets the layout's own shaped background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvLetsGo = dialog.findViewById(R.id.tvLetsGo);

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvLetsGo.setTypeface(typefaceOSansSemibold);

        tvLetsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // commit writes synchronously, so the flags are stored before MainActivity starts.
                editor.putBoolean("Mtoken", true);
                editor.putString("step", "");
                editor.commit();
                Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                intent.putExtra("welcomepage", true);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
        // Swallow all keys (including back) so the dialog can only be left via the button
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, so Back cannot close the dialog.
                return true;
            }
        });
        // Disabling cancel also ignores outside touches, so the button is the only way out.
        dialog.setCancelable(false);
    }

    /**
     * Trims each value so that whitespace-only input counts as empty. Next is enabled only when
     * all four texts and the gender are non-empty; otherwise it gets the disabled background and
     * text color.
     */
    void checkFieldsForEmptyValues() {

        String s1 = mfirst_name.getText().toString().trim();
        String s2 = mlastname.getText().toString().trim();
        String s3 = medemail.getText().toString().trim();
        String s4 = dateofBirth.getText().toString().trim();

        if (s1.equals("") || s2.equals("") ||
                s3.equals("") || s4.equals("") || mStringGender.equalsIgnoreCase("")) {
            mtv_next.setBackgroundResource(R.drawable.buttondiabled);
            mtv_next.setTextColor(Color.parseColor("#b3ffffff"));
            mtv_next.setEnabled(false);
        } else {
            mtv_next.setEnabled(true);
            mtv_next.setBackgroundResource(R.drawable.buttonenabled);
            mtv_next.setTextColor(Color.parseColor("#ffffff"));
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * A single watcher instance is shared by all three EditTexts, since the check it runs looks at
     * every field regardless of which one changed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            checkFieldsForEmptyValues();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * The callback receives the request type tag along with either the parsed JSON response or the
     * Volley error.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester 123 " + requestType);
                Logger.e("response", "=======> " + response);

                try {

                    // Only "register" responses are acted on. A false "success" leaves the user on
                    // this screen with no message, and a missing or non-boolean "success" throws a
                    // JSONException, which is caught and printed.
                    if(requestType.equalsIgnoreCase("register")){
                        Boolean status = response.getBoolean("success");

                        if (status){
                            // finish() removes this screen, so Back from the activation screen
                            // doesn't return to the form.
                            Intent intent1 = new Intent(SignUpActivity.this, ActivationActivity.class);
                            startActivity(intent1);
                            finish();

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                String json = null;
                // A null networkResponse means no HTTP reply arrived (for example, a timeout or no
                // route), which is reported as a toast; otherwise the body is decoded as UTF-8 and
                // searched for an error message.
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        try {

                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            // Couldn't properly decode data to string
                            e1.printStackTrace();
                        }
                    }
                    JSONObject jsonObj2;
                    try {
                        // A body that isn't JSON, or lacks a "message" field, ends in a caught
                        // JSONException, and no alert is shown.
                        jsonObj2 = new JSONObject(json);
                        String serverError = jsonObj2.getString("message");

                        // The server's own message text is shown to the user unchanged.
                        MessageAlert.ShowAlertDialog(SignUpActivity.this, "Alert", typefaceOSansRegular, serverError, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    public boolean isValidEmail(String email) {
        boolean isValid = false;
        //Initialize regex for email.
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*" +
                "@[A-Za-z]+(\\.[A-Za-z]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;
        // The pattern is compiled on every call; the regex matcher itself holds no state between
        // calls.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        // matches() requires the whole input to fit, not just a prefix, so trailing characters
        // after a valid address fail.
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    // Requires the part between '@' and the first following '.' to be longer than one character
    public boolean isValidDomain(String email) {
        String after = email.substring(email.indexOf("@") + 1);
        String result = after.substring(0, after.indexOf("."));
        if (result.length() > 1) {
            return true;
        } else
            return false;

    }
}
