/*
 * Runs the sign-up screen: the user enters a mobile number twice and a password, picks a country
 * dial code, and asks the server to send an OTP. On start it styles the views, wires the
 * listeners, builds the shared Volley callback and then fetches the country list, whose entries
 * feed the dial-code dropdown. A TextWatcher on all three fields keeps the Register button enabled
 * only while the input looks complete. Pressing it validates again, checks connectivity and posts
 * the number with the chosen dial code. Both server replies arrive in one IResult callback that
 * switches on the request type string: the country reply fills two parallel lists, and a
 * successful OTP reply opens OtpActivity with the entered data.
 */
package com.pelmelix.Gets.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.Country;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields assigned in onCreate, and the listeners and the network
 * callback read those fields later, so nothing here may run before onCreate has assigned them.
 */
public class RegistrationActivity extends Activity {
    /**
     * One watcher is shared by MobileNumber, SecondMobile and Password, so an edit in any of the
     * three re-evaluates the whole form, not just the edited field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // Lengths are measured after trim, so "> 9" means at least ten characters. For
            // example, a 10-digit number in both fields plus any non-empty password enables the
            // button, while 9 digits keeps it disabled.
            if (MobileNumber.getText().toString().trim().length() > 9 && SecondMobile.getText().toString().trim().length() > 9 && Password.getText().toString().trim().length() > 0) {
                // Background, text colour and the enabled flag always change together, so the
                // button's look matches whether it accepts clicks.
                Register.setBackgroundResource(R.drawable.buttonenabled);
                Register.setTextColor(Color.parseColor("#ffffff"));
                Register.setEnabled(true);

            } else {

                Register.setEnabled(false);
                Register.setBackgroundResource(R.drawable.buttondiabled);
                Register.setTextColor(Color.parseColor("#b3ffffff"));

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    EditText MobileNumber;
    EditText Password, SecondMobile;
    IResult mResultCallback = null;
    LinearLayout loginLink;
    TextView Register;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    LinearLayout linearlayout_mobilecontainer, linearlayout_confirmmobilecontainer;
    String[] popUpContentStdCode;
    ArrayList<String> mListStdCodeOnly;
    TextView code, tv_nineOne_second, tvPolicyLinkText1, tvPolicyLinkText2, tvPolicyLink1, tvPolicyLink2,tvLogin,tvAlreadyRegistered,zamTextReg,tv_ietlsText,tv_assistText;
    Typeface typefacecaptcha, typefaceRoboBold, typefaceOSansRegular, typefaceOSansLight, typefaceBold, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic;
    PopupWindow popupWindowStdCode, popWindowQuantity;
    /**
     * These fixed codes are shown only by popWindowConfirmItemQuantity; the country dropdown uses
     * countryList instead.
     */
    String[] stdCodeList = {"+91", "+92", "+93", "+94", "+95"};
    ProgressDialog pdialog;
    private ArrayAdapter<String> quantityArrayAdapter;
    /**
     * countryList and countryListArray are appended in the same loop in notifySuccess, so index i
     * of the displayed code string matches index i of the Country holding its dial code. The
     * dropdown's click position relies on this.
     */
    ArrayList<String> countryList = new ArrayList<>();
    ArrayList<Country> countryListArray = new ArrayList<>();
    Country country;
    Context mContext;
    /**
     * dialcode starts as "91" and is sent as ISDCode and passed to OtpActivity unless the user
     * picks another entry from the country dropdown.
     */
    String mStringMobileNumberOtp, mStringPasswordOtp, fromOtp, dialcode = "91";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration);
        mContext = this;


        // Status bar colouring needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the
        // translucent status flag cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        // Only the camera permission is checked, but when it is missing all five permissions are
        // requested together. Request code 0 is the value onRequestPermissionsResult matches.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }


        // The fonts are loaded from assets before any setTypeface call below uses them.
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-BoldItalic.ttf");

        tvPolicyLinkText1 = (TextView) findViewById(R.id.tvPolicyLinkText1);
        tvPolicyLink1 = (TextView) findViewById(R.id.tvPolicyLink1);
        tvPolicyLinkText2 = (TextView) findViewById(R.id.tvPolicyLinkText2);
        tvPolicyLink2 = (TextView) findViewById(R.id.tvPolicyLink2);

        tvPolicyLinkText1.setTypeface(typefaceOSansRegular);
        tvPolicyLink1.setTypeface(typefaceOSansRegular);
        tvPolicyLinkText2.setTypeface(typefaceOSansRegular);
        tvPolicyLink2.setTypeface(typefaceOSansRegular);

        tvPolicyLink1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both policy links open the same web view activity and differ only in the page
                // title and the URL string resource passed as extras.
                Intent termsServices = new Intent(mContext, PolicyWebViewActivity.class);
                termsServices.putExtra("pageNameModule", "Terms of Services");
                termsServices.putExtra("starPageUrl", getResources().getString(R.string.TermsServices));
                startActivity(termsServices);
            }
        });
        tvPolicyLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent termsServices = new Intent(mContext, PolicyWebViewActivity.class);
                termsServices.putExtra("pageNameModule", "Privacy Policy");
                termsServices.putExtra("starPageUrl", getResources().getString(R.string.PrivacyPolicy));
                startActivity(termsServices);

            }
        });

        // Extras are present when this screen is reopened from the OTP flow. The three values are
        // read here and used by the prefill check further down.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {

            mStringMobileNumberOtp = mBundle.getString("mStringMobileNumberOtp");
            mStringPasswordOtp = mBundle.getString("mStringPasswordOtp");
            fromOtp = mBundle.getString("fromOtp");


        }
        loginLink = (LinearLayout) findViewById(R.id.login_link);
        tv_ietlsText= (TextView) findViewById(R.id.tv_ietlsText);
        tv_assistText= (TextView) findViewById(R.id.tv_assistText);
        tvAlreadyRegistered = (TextView) findViewById(R.id.tv_login);
        tvLogin = (TextView) findViewById(R.id.tv_loginlink);
        zamTextReg = (TextView) findViewById(R.id.textView3);
        Register = (TextView) findViewById(R.id.button_register);
        MobileNumber = (EditText) findViewById(R.id.mobile_number);
        linearlayout_confirmmobilecontainer = (LinearLayout) findViewById(R.id.linearlayout_confirmmobilecontainer);
        linearlayout_mobilecontainer = (LinearLayout) findViewById(R.id.linearlayout_mobilecontainer);
        SecondMobile = (EditText) findViewById(R.id.secondMobile);
        Password = (EditText) findViewById(R.id.password);
        tv_nineOne_second = (TextView) findViewById(R.id.tv_nineOne_second);
        tv_nineOne_second.setTypeface(typefaceOSansLight);
        code = (TextView) findViewById(R.id.code);
        code.setTypeface(typefaceOSansLight);


        tv_ietlsText.setTypeface(typefaceOSansBold);
        tv_assistText.setTypeface(typefaceOSansRegular);
        Register.setTypeface(typefaceOSansRegular);
        MobileNumber.setTypeface(typefaceOSansLight);
        SecondMobile.setTypeface(typefaceOSansLight);
        Password.setTypeface(typefaceOSansLight);
        tvLogin.setTypeface(typefaceOSansLight);
        tvAlreadyRegistered.setTypeface(typefaceOSansSemibold);
        zamTextReg.setTypeface(typefaceRoboBold);
        // The watchers are attached before the OTP prefill below, so the setText calls there
        // already run onTextChanged once per field.
        MobileNumber.addTextChangedListener(mTextWatcher);
        SecondMobile.addTextChangedListener(mTextWatcher);
        Password.addTextChangedListener(mTextWatcher);
        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The callback must exist before getCountryCode or the Register click builds a request,
        // because each UploadDocumentTest receives the value of mResultCallback when it is
        // constructed.
        initVolleyCallback();
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Loading...");
        pdialog.setCancelable(false);
        // Both containers open the same country dropdown. The new window is stored in
        // popWindowQuantity before it is shown because the item click listener dismisses that
        // field, not a local reference.
        linearlayout_confirmmobilecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popWindowQuantity = popWindowCountryCode();
                popWindowQuantity.showAsDropDown(view, 0, 0);
            }
        });
        linearlayout_mobilecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popWindowQuantity = popWindowCountryCode();
                popWindowQuantity.showAsDropDown(view, 0, 0);

            }
        });


        // finish() only marks the activity to close and the code after it still runs, so
        // LoginActivity is started and this screen leaves the back stack.
        tvAlreadyRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intentLog = new Intent(RegistrationActivity.this, LoginActivity.class);
                startActivity(intentLog);


            }
        });

        MobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // On the prefill path from OTP, the same number goes into both mobile fields so the match
        // check passes. The button is then forced on after the watcher has run, whatever the
        // prefilled lengths.
        if (fromOtp != null && fromOtp.equalsIgnoreCase("fromOtp")) {
            MobileNumber.setText(mStringMobileNumberOtp);
            SecondMobile.setText(mStringMobileNumberOtp);
            Password.setText(mStringPasswordOtp);
            Register.setBackgroundResource(R.drawable.buttonenabled);
            Register.setTextColor(Color.parseColor("#ffffff"));
            Register.setEnabled(true);
        } else {
            // Without prefill only the enabled flag is cleared here; the background and text
            // colour are left unchanged until the watcher first runs.
            Register.setEnabled(false);
        }
        // Returning false passes the touch on to the EditText's own handling, so focus and the
        // keyboard still behave normally once the cursor is shown.
        MobileNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MobileNumber.requestFocus();
                MobileNumber.setCursorVisible(true);


                return false;
            }
        });
        // The cursor stays hidden until the first touch on the field reveals it.
        MobileNumber.setCursorVisible(false);
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // The keyboard is hidden through Password's window token; any view in the same
                // window would work the same way.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(Password.getWindowToken(), 0);


                // The checks run in order and stop at the first failure, each showing an alert and
                // focusing the field to fix. For example, "0000000000" passes the length check but
                // fails the all-zeros pattern below.
                if (MobileNumber.getText().toString().equalsIgnoreCase("")) {
                    Logger.e("mobile", "number" + MobileNumber);

                    MessageAlert.ShowAlertDialog(RegistrationActivity.this, "Alert", typefaceOSansRegular, "Please enter Mobile Number", "OK");
                    MobileNumber.requestFocus();
                } else if (MobileNumber.getText().toString().length() < 10) {
                    MessageAlert.ShowAlertDialog(RegistrationActivity.this, "Alert", typefaceOSansRegular, "Please enter valid Mobile Number", "OK");
                    MobileNumber.requestFocus();

                } else if (MobileNumber.getText().toString().matches("[0]+")) {
                    MessageAlert.ShowAlertDialog(RegistrationActivity.this, "Alert", typefaceOSansRegular, "Please enter valid Mobile Number", "OK");
                    MobileNumber.requestFocus();

                } else if (SecondMobile.getText().toString().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(RegistrationActivity.this, "Alert", typefaceOSansRegular, "Please Re-Enter Mobile Number", "OK");
                    SecondMobile.requestFocus();
                } else if (!MobileNumber.getText().toString().equalsIgnoreCase(SecondMobile.getText().toString())) {
                    MessageAlert.ShowAlertDialog(RegistrationActivity.this, "Alert", typefaceOSansRegular, "Mobile Number does not match", "OK");
                    SecondMobile.requestFocus();
                } else {

                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // The device counts as online when either the mobile or the Wi-Fi network
                    // reports CONNECTED. getNetworkInfo can return null on devices without that
                    // network type, hence the null checks.
                    if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {


                        // The body carries the first number and the dial code. The confirmed
                        // number sent later to OtpActivity comes from SecondMobile, which equals
                        // this one once the checks above pass.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("MobileNo", MobileNumber.getText().toString());
                        params.put("ISDCode", dialcode);
                        Logger.e("Check", "Params" + params);

                        String mStringUrl = getResources().getString(R.string.appAuthUrl) + "Accounts/GenerateOtp";

                        // Request type "register" sends the reply to the non-GetCountryCode branch
                        // of notifySuccess.
                        com.pelmelix.Gets.App.UploadDocumentTest shorder = new com.pelmelix.Gets.App.UploadDocumentTest(mContext, typefaceOSansRegular, mStringUrl, params, mResultCallback, "register", "sassdsd");
                        shorder.postUserRequest();

                    } else {


                        MessageAlert.ShowAlertDialog(RegistrationActivity.this, "Network Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                    }
                }


            }

        });
        // The country list is fetched once per onCreate, after the callback has been built.
        getCountryCode();


        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * Sends a GET with empty params. Request type "GetCountryCode" routes the reply to the branch
     * that fills countryList and countryListArray.
     */
    private void getCountryCode() {

        String mStringGetCountryUrl = getResources().getString(R.string.appAuthUrl) + "Accounts/GetCountryCode";
        Map<String, String> params = new HashMap<String, String>();

        UploadDocumentTest shorder = new UploadDocumentTest(mContext, typefaceOSansRegular, mStringGetCountryUrl, params, mResultCallback, "GetCountryCode", "GetCountryCode", true);

        shorder.getUserRequest();

    }

    /**
     * Builds a dropdown over the fixed stdCodeList. Its width is 20% of the screen width minus 30
     * px; for example, 1080 px gives 216 − 30 = 186 px. The item click dismisses
     * popWindowQuantity, so the caller must store the returned window there.
     */
    private PopupWindow popWindowConfirmItemQuantity() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthScreen = displayMetrics.widthPixels;
        double width = .2 * widthScreen;
        LayoutInflater pupUpInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View popupView = pupUpInflater.inflate(R.layout.popupwindow, null, false);

        PopupWindow popUpWindow = new PopupWindow(RegistrationActivity.this);

        popUpWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView list = (ListView) popupView.findViewById(R.id.popup_listView);
        list.setDividerHeight(0);

        quantityArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.simple_spinner_dropdown_item, stdCodeList);

        list.setAdapter(quantityArrayAdapter);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast holds because an ArrayAdapter given only a layout resource requires
                // that layout's root to be a TextView.
                String string = ((TextView) view).getText().toString();

                tv_nineOne_second.setText(string);
                popWindowQuantity.dismiss();
            }
        });
        popUpWindow.setFocusable(true);
        int widthPopUp = (int) (width);
        widthPopUp = widthPopUp - 30;
        popUpWindow.setWidth(widthPopUp);
        popUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpWindow.setContentView(popupView);
        return popUpWindow;

    }

    /**
     * Uses the same layout and sizing as the fixed list but is backed by countryList from the
     * server, so it shows no rows until the country reply has arrived.
     */
    private PopupWindow popWindowCountryCode() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthScreen = displayMetrics.widthPixels;
        double width = .2 * widthScreen;
        LayoutInflater pupUpInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View popupView = pupUpInflater.inflate(R.layout.popupwindow, null, false);

        PopupWindow popUpWindow = new PopupWindow(RegistrationActivity.this);

        popUpWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView list = (ListView) popupView.findViewById(R.id.popup_listView);
        list.setDividerHeight(0);

        quantityArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.simple_spinner_dropdown_item, countryList);

        list.setAdapter(quantityArrayAdapter);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String string = ((TextView) view).getText().toString();

                code.setText(string);
                tv_nineOne_second.setText(string);
                // position indexes countryListArray because both lists were appended together. For
                // example, picking row 2 takes the dial code of the third Country parsed.
                dialcode = countryListArray.get(position).getDialCode();
                Log.e("dialcode", dialcode);
                popWindowQuantity.dismiss();
            }
        });
        popUpWindow.setFocusable(true);
        int widthPopUp = (int) (width);
        widthPopUp = widthPopUp - 30;
        popUpWindow.setWidth(widthPopUp);
        popUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpWindow.setContentView(popupView);
        return popUpWindow;

    }

    /**
     * Applies the same enable rule as the watcher. When the form is complete it also sets the
     * window's soft input state to hidden.
     */
    void checkFieldsForEmptyValues() {
        String s1 = MobileNumber.getText().toString().trim();
        String s2 = SecondMobile.getText().toString().trim();
        String s5 = Password.getText().toString().trim();


        if (s1.length() > 9 && s2.length() > 9 && !s5.equals("")) {

            Register.setEnabled(true);
            Register.setBackgroundResource(R.drawable.buttonenabled);
            Register.setTextColor(Color.parseColor("#ffffff"));

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {

            Register.setEnabled(false);
            Register.setBackgroundResource(R.drawable.buttondiabled);
            Register.setTextColor(Color.parseColor("#b3ffffff"));
        }
    }

    /**
     * One callback serves every request from this screen and tells them apart by the requestType
     * string passed to UploadDocumentTest.
     */
    void initVolleyCallback() {

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.d("Volly", "Volley JSON post" + response);

                try {

                    // Each "data" entry yields a Country with its code and dial code, plus the
                    // code string for display. The lists are appended to, not cleared, and nothing
                    // is added when success is false.
                    if (requestType.equalsIgnoreCase("GetCountryCode")) {
                        JSONObject Jsonobject = response;
                        Boolean success = Jsonobject.getBoolean("success");

                        if (success) {

                            JSONArray data = Jsonobject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {

                                JSONObject jsonObject = data.getJSONObject(i);

                                country = new Country();
                                country.setCountryCode(jsonObject.getString("countryCode"));
                                country.setDialCode(jsonObject.getString("dialCode"));
                                countryList.add(jsonObject.getString("countryCode"));
                                countryListArray.add(country);


                            }
                        }

                    } else {


                        // "message" and "otp" are both read before success is checked. If either
                        // key is absent, getString throws and the catch below only prints the
                        // trace, so neither navigation nor a toast follows.
                        String Authorization = response.getString("message");
                        String CHotp = response.getString("otp");

                        Logger.d("Error", "message " + Authorization);

                        if (response.getBoolean("success")) {
                            // On success the OTP, confirmed number, password and dial code go to
                            // OtpActivity as extras. The fade transition must follow startActivity
                            // to apply, and finish removes this screen.
                            Intent conObj = new Intent(RegistrationActivity.this, OtpActivity.class);

                            conObj.putExtra("conf_mobileno", SecondMobile.getText().toString());
                            conObj.putExtra("mpassword", Password.getText().toString());
                            conObj.putExtra("chotp", CHotp);
                            conObj.putExtra("ISD", dialcode);
                            startActivity(conObj);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        } else {

                            // On failure the server's message is shown as a toast.
                            Toast.makeText(getApplicationContext(), Authorization, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void notifyError(String requestType, VolleyError error) {

                Logger.d("Volly", "Volley requester " + requestType + error);

                // When there is a network response, its body is decoded as UTF-8 and its "message"
                // field is shown in an alert. Without a response, for example on a timeout or with
                // no connection, a generic toast appears.
                if (error.networkResponse != null) {

                    String utfString = null;
                    if (error.networkResponse.data != null) {
                        try {
                            utfString = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        JSONObject json = new JSONObject(utfString);
                        String msgString = json.getString("message");

                        MessageAlert.ShowAlertDialog(RegistrationActivity.this, "Alert", typefaceOSansRegular, msgString, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Requires at least one digit, one lowercase letter and one uppercase letter, with a total
     * length of 6 to 20. For example, "Abc123" matches, while "abc123" fails because it has no
     * uppercase letter.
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
     * mListStdCodeOnly must be filled before this is called. Its contents are copied into
     * popUpContentStdCode, the window is built from that array, and the code view's click listener
     * is replaced so that taps open this popup.
     */
    public void setDropDown() {
        popUpContentStdCode = new String[mListStdCodeOnly.size()];
        mListStdCodeOnly.toArray(popUpContentStdCode);
        popupWindowStdCode = popupWindowStdCode();
        View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.code:

                        popupWindowStdCode.showAsDropDown(v, 0, 0);
                        break;
                }
            }
        };

        code.setOnClickListener(handler);


    }

    /**
     * Each row shows only the text before the first "::"; for example, "+91::India" shows "+91". A
     * new TextView is built on every call, without reusing convertView.
     */
    private ArrayAdapter<String> cityAdapter(final String[] listContent) {
        return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, listContent) {
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                String item = getItem(position).split("::")[0];

                TextView cityTextView = new TextView(mContext);
                cityTextView.setTypeface(typefaceOSansLight);
                cityTextView.setText(item);
                cityTextView.setTextSize(14);
                cityTextView.setPadding(25, 25, 25, 25);
                cityTextView.setTextColor(Color.parseColor("#5e5e5e "));
                return cityTextView;
            }
        };
    }

    /**
     * The width is fixed at 325 dp converted to pixels, for example 650 px at density 2.0.
     * Elevation is set only on API 21 and above, where PopupWindow supports it.
     */
    public PopupWindow popupWindowStdCode() {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 325,
                r.getDisplayMetrics());
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        // the drop down list is a list view
        LayoutInflater pupUpInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = pupUpInflater.inflate(R.layout.popupwindow, null, false);

        final PopupWindow popUpWindow = new PopupWindow(mContext);

        popUpWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView list = (ListView) popupView.findViewById(R.id.popup_listView);
        list.setDividerHeight(0);
        list.setAdapter(cityAdapter(popUpContentStdCode));
        list.setOnItemClickListener(
                new StdCodeDropdownOnItemClickListener());
        // some other visual settings for popup window

        popUpWindow.setFocusable(true);
        popUpWindow.setWidth(px);
        if (Build.VERSION.SDK_INT >= 21) {
            popUpWindow.setElevation(40.0f);
        }
        popUpWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpWindow.setContentView(popupView);

        return popUpWindow;
    }

    /**
     * Request code 0 matches the requestPermissions call in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {

            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

    /**
     * Used only by popupWindowStdCode. It dismisses the popupWindowStdCode field, so that field
     * must hold the window that is showing the list.
     */
    public class StdCodeDropdownOnItemClickListener implements AdapterView.OnItemClickListener {
        String TAG = "CityDropdownOnItemClickListener.java";

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // add some animation when a list item was clicked
            Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // A 10 ms fade gives brief feedback on the clicked row just before the popup is
            // dismissed.
            fadeInAnimation.setDuration(10);
            view.startAnimation(fadeInAnimation);

            // dismiss the pop up
            popupWindowStdCode.dismiss();

            // get the text and set it as the button text
            String selectedItemText = ((TextView) view).getText().toString();
            // The selected text is written only to code. dialcode is not changed here, so requests
            // still send the value chosen from the country dropdown.
            code.setText(selectedItemText);
        }
    }


}
