/*
 * Loads the profile of the user identified by the stored login token into an edit form, validates
 * the user's changes and saves them back to the server, with a one-time-password check first when
 * the mobile number differs from the loaded one. Every server call is an UploadDocumentTest built
 * with a URL, a parameter map, the login token and a tag string, and each reports to the single
 * IResult in mResultCallback, which branches on that tag. Country, state and city choices come
 * with the profile and are reloaded when a higher level changes; each level keeps a name list for
 * the popup and a parallel object list for the IDs. A camera or gallery photo is rotated by its
 * EXIF orientation, written to a temp file, sent to a crop screen, Base64-encoded and uploaded.
 */
package com.pelmelix.Gets.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.City;
import com.pelmelix.Gets.Modal.Country;
import com.pelmelix.Gets.Modal.State;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.CropImage;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.pelmelix.Gets.crop.Util;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditProfile extends Activity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera (100), the
     * gallery (200) and the crop screen (1, passed as a literal) apart by these values.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int SELECT_FILE = 200;
    TextView tv_Send, tvReSend, tvTimer;
    /**
     * These three are static, so code holding no reference to this activity can reach them. etotp
     * and ButtonOK point into the current OTP dialog, and isActive is true between onStart and
     * onStop.
     */
    public static TextView ButtonOK;
    public static EditText etotp;
    public static boolean isActive;
    SharedPreferences sharedPreferences;

    IResult mResultCallback = null;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    EditText editFirstName, editLastName, editMobile, editEmail, editAddress1, editAddress2, editPostcode, editCounrtyCode;
    TextView autoCompleteTextViewCountry, autoCompleteTextViewState, autoCompleteTextViewCity;
    TextView tvActivityLable, textLogout;
    ImageView backButton, camera;
    ImageView imgProfile;
    TextView btnSave, textView_dob;
    RadioGroup radioGroup;
    RadioButton radioButton1, radioButton2;
    /**
     * mobile and isdCode hold the values loaded from the server; the save handler compares the
     * edited number with mobile to choose between a direct save and the OTP flow. cityID, stateID
     * and countryID hold the string "null" when the server sent a JSON null, and DOB holds the
     * date as yyyy/MM/dd.
     */
    String mStringGender, address1, address2, login_token, cityID, stateID, countryID, DOB, name, email,
            mobile, postcode, mcity, mstate, mcountry, isdCode, getmStringPasswordChanged, mStringOTPMobile;
    Context mContext;
    private int mYear, mMonth, mDay;
    RelativeLayout changePass;
    /**
     * The running OTP countdown. The resend handler and the dialog's dismiss listener read this
     * field, so they act on whichever timer was started most recently.
     */
    MyCount counter;
    LinearLayout otp_layout;
    Dialog dialog;
    Date today, previousYear;
    /**
     * Each object list runs parallel to its name list (listcountry, liststate, listcity): a popup
     * row's position indexes the name list for display and the object list for the ID, so both
     * must be filled in the same order and replaced together.
     */
    private ArrayList<Country> countryArrayList = new ArrayList<>();
    private ArrayList<City> cityArrayList = new ArrayList<City>();
    private ArrayList<State> stateArrayList = new ArrayList<State>();
    private List<String> listcountry = new ArrayList<>(), liststate = new ArrayList<>(), listcity = new ArrayList<>();
    private ArrayAdapter<String> countryArrayAdapter, stateArrayAdapter, cityArrayAdapter, bloodgroupArrayAdapter;
    Country country;
    State state;
    City city;
    PopupWindow stateWindow, countryWindow, cityWindow;
    /**
     * Target file for the rotated photo, chosen in openDialog; it is temp.jpg in the external
     * storage root when storage is mounted, otherwise in the app's files directory.
     */
    private File mFileTemp;
    Uri uri;
    Bitmap imageBitmap;
    AlertDialog alertDialog;
    String imagebase64;

    /**
     * Builds a filter that keeps only ASCII letters and spaces. If every typed or pasted character
     * is allowed, returning null tells the EditText to accept the input unchanged; otherwise the
     * filtered text replaces it, so pasting "Ann3e" inserts "Anne".
     */
    public static InputFilter getEditTextFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean keepOriginal = true;
                // Collects the allowed characters of source[start, end); keepOriginal turns false
                // at the first dropped one.
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        sb.append(c);
                    else
                        keepOriginal = false;
                }
                if (keepOriginal)
                    return null;
                else {
                    // For styled input, spans from the source are copied onto the filtered text so
                    // it keeps its styling instead of becoming plain text.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }

            // Tests one character at a time against a pattern of letters and spaces, so digits,
            // punctuation and accented letters are all refused.
            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z ]+$");

                return ps.matcher(String.valueOf(c)).matches();
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, so it appears only once the user taps a
        // field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");


        changePass = (RelativeLayout) findViewById(R.id.view_changePass);
        editFirstName = (EditText) findViewById(R.id.editfirstname);
        editLastName = (EditText) findViewById(R.id.editlastname);
        editMobile = (EditText) findViewById(R.id.editmobile);
        editEmail = (EditText) findViewById(R.id.editemail);
        textView_dob = (TextView) findViewById(R.id.textView_dob);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radioButtonMale);
        radioButton2 = (RadioButton) findViewById(R.id.radioButtonFemale);
        editAddress1 = (EditText) findViewById(R.id.editaddress1);
        editAddress2 = (EditText) findViewById(R.id.editaddress2);
        editPostcode = (EditText) findViewById(R.id.editpostcode);
        autoCompleteTextViewCountry = (TextView) findViewById(R.id.spinner_country);
        autoCompleteTextViewState = (TextView) findViewById(R.id.spinner_state);
        autoCompleteTextViewCity = (TextView) findViewById(R.id.spinner_city);
        imgProfile = (ImageView) findViewById(R.id.img_myProfile);
        camera = (ImageView) findViewById(R.id.cameraicon);
        backButton = (ImageView) findViewById(R.id.close_profile);
        btnSave = (TextView) findViewById(R.id.btnsave);
        editCounrtyCode = (EditText) findViewById(R.id.editcountrycode);
        tvActivityLable = (TextView) findViewById(R.id.tvActivityLable);
        textLogout = (TextView) findViewById(R.id.textLogout);

        // The country code field is shown but disabled; the ISD code sent to the OTP endpoints
        // comes from the loaded profile, not from this field.
        editCounrtyCode.setTypeface(typefaceOSansRegular);
        editCounrtyCode.setEnabled(false);
        editFirstName.setTypeface(typefaceOSansRegular);
        editLastName.setTypeface(typefaceOSansRegular);
        editMobile.setTypeface(typefaceOSansRegular);
        textLogout.setTypeface(typefaceOSansRegular);
        editEmail.setTypeface(typefaceOSansRegular);
        textView_dob.setTypeface(typefaceOSansRegular);
        editAddress1.setTypeface(typefaceOSansRegular);
        editAddress2.setTypeface(typefaceOSansRegular);
        editPostcode.setTypeface(typefaceOSansRegular);
        autoCompleteTextViewCountry.setTypeface(typefaceOSansRegular);
        autoCompleteTextViewState.setTypeface(typefaceOSansRegular);
        autoCompleteTextViewCity.setTypeface(typefaceOSansRegular);
        btnSave.setTypeface(typefaceOSansRegular);
        tvActivityLable.setTypeface(typefaceOSansSemibold);

        autoCompleteTextViewCountry.setOnClickListener(this);
        autoCompleteTextViewState.setOnClickListener(this);
        autoCompleteTextViewCity.setOnClickListener(this);
        // The length filter caps each name at 50 characters as it is typed, on top of the
        // letters-and-spaces filter; the later length checks in the save handler cover the same
        // limit.
        editFirstName.setFilters(new InputFilter[]{getEditTextFilter(), new InputFilter.LengthFilter(50)});
        editLastName.setFilters(new InputFilter[]{getEditTextFilter(), new InputFilter.LengthFilter(50)});
        // Camera and storage access are requested together under request code 0, which
        // onRequestPermissionsResult handles. Without the grants, capturing and writing temp.jpg
        // in external storage cannot work.
        if (ActivityCompat.checkSelfPermission(ActivityEditProfile.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(ActivityEditProfile.this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    0);
        }
        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", 0);
        // The token is null when the preference was never stored; it goes with every request made
        // by this screen.
        login_token = sharedPreferences.getString("login_token", null);


        changePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityEditProfile.this, ChangePasswordActivity.class);
                startActivity(i);
            }
        });


        // The callback must exist before gerResponse runs, because each request receives the value
        // of mResultCallback when it is constructed; a null field at that point would leave the
        // request with no callback.
        initVolleyCallback();
        getmStringPasswordChanged = "false";
        gerResponse();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
        textView_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c_ = Calendar.getInstance();
                // An existing date in d/M/yyyy form opens the picker on that day. For "7/3/1990"
                // the split gives year 1990, month 3 - 1 = 2 (Calendar months count from zero) and
                // day 7. Text with fewer than three parts opens it on today.
                String ss = textView_dob.getText().toString().trim();
                if (ss != null && ss.length() > 0 && ss.split("/").length > 2) {
                    String[] textSplited = ss.split("/");
                    mYear = Integer.parseInt(textSplited[2]);
                    mMonth = Integer.parseInt(textSplited[1]) - 1;
                    mDay = Integer.parseInt(textSplited[0]);
                } else {
                    mYear = c_.get(Calendar.YEAR);
                    mMonth = c_.get(Calendar.MONTH);
                    mDay = c_.get(Calendar.DAY_OF_MONTH);
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, R.style.datepickerTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The field shows the date unpadded as d/M/yyyy, e.g. "5/1/2000",
                                // while DOB gets it re-parsed and re-formatted with padding as
                                // "2000/01/05".
                                textView_dob.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);
                                String input = dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year;
                                Date date;
                                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd");
                                try {
                                    date = inputFormat.parse(input);
                                    DOB = outputFormat.format(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

                // Setting the maximum date to now keeps future birth dates out of the picker.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            }
        });
        Calendar cal = Calendar.getInstance();
        today = cal.getTime();
        Logger.e("currentYear", "" + today);
        cal.add(Calendar.YEAR, -5);
        previousYear = cal.getTime();
        Logger.e("previousYear", "" + previousYear);
        // mStringGender is only set here. Calls to setChecked on either button, such as the one
        // made when the profile loads, also go through this listener, so the loaded gender ends up
        // in mStringGender as well.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonMale:
                        group.check(R.id.radioButtonMale);
                        mStringGender = "Male";
                        Logger.e("mStringGender", mStringGender);
                        // The checked button turns black and the other takes the hint colour, so
                        // the current choice stands out.
                        if (radioButton1.isChecked()) {
                            radioButton1.setTextColor(getResources().getColor(R.color.black_color));
                            radioButton2.setTextColor(getResources().getColor(R.color.hint_color));
                        }

                        break;
                    case R.id.radioButtonFemale:
                        mStringGender = "Female";
                        Logger.e("mStringGender", mStringGender);
                        if (radioButton2.isChecked()) {
                            radioButton2.setTextColor(getResources().getColor(R.color.black_color));
                            radioButton1.setTextColor(getResources().getColor(R.color.hint_color));
                        }

                        break;
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, which shows an alert and
                // moves focus to the field concerned; no request is sent until every check passes.
                if (editFirstName.getText().toString().trim().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter First name", "OK");
                    editFirstName.requestFocus();
                } else if (editFirstName.getText().toString().length() > 50) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "First Name can contain up to 50 characters", "OK");
                    editFirstName.requestFocus();
                } else if (!Utilities.validatetName(editFirstName.getText().toString())) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Your first name contains invalid characters", "OK");
                    editFirstName.requestFocus();
                } else if (editLastName.getText().toString().trim().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter Last name", "OK");
                    editLastName.requestFocus();
                } else if (editLastName.getText().toString().length() > 50) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "First Name can contain up to 50 characters", "OK");
                    editLastName.requestFocus();
                } else if (!Utilities.validatetName(editLastName.getText().toString())) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Your last name contains invalid characters", "OK");
                    editLastName.requestFocus();
                }  else if (editMobile.getText().toString().trim().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter Mobile Number", "OK");
                    editMobile.requestFocus();
                } else if (editMobile.getText().toString().trim().length() < 10) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter valid Mobile Number", "OK");
                    editMobile.requestFocus();
                } else if (editMobile.getText().toString().trim().matches("[0]+")) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter valid Mobile Number", "OK");
                    editMobile.requestFocus();
                }   else if (editEmail.getText().toString().trim().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter Email Address", "OK");
                    editEmail.requestFocus();
                } else if (!isValidEmail(editEmail.getText().toString().trim())) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter valid Email", "OK");
                    editEmail.requestFocus();
                } else if (!isValidDomain(editEmail.getText().toString().trim())) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please enter valid Email", "OK");
                    editEmail.requestFocus();
                } else {
                    // An unchanged mobile number is saved directly; a new one has to be verified by OTP first
                    if (editMobile.getText().toString().trim().equals(mobile)) {

                        String url1 = getResources().getString(R.string.appAuthUrl) + "ControlPanel/UpdateUserProfile";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("FirstName", editFirstName.getText().toString().trim());
                        params.put("LastName", editLastName.getText().toString().trim());
                        params.put("MobileNo", editMobile.getText().toString().trim());
                        params.put("Email", editEmail.getText().toString().trim());
                        // DOB holds the loaded date, or the one picked on this screen. It is sent
                        // as yyyy/MM/dd.
                        params.put("DOB", DOB);
                        params.put("Gender", mStringGender);
                        params.put("Address1", editAddress1.getText().toString().trim());
                        params.put("Address2", editAddress2.getText().toString().trim());

                        // Relies on the profile having loaded, since the three IDs are first
                        // assigned in the editProfile response. An ID still holding "null", or a
                        // level whose text is blank, is sent as an empty string and also cleared
                        // in the field.
                        if (!cityID.equals("null") && !autoCompleteTextViewCity.getText().toString().trim().equals("")) {
                            params.put("CityID", cityID);
                        } else {
                            cityID = "";
                            params.put("CityID", cityID);
                        }
                        if (!stateID.equals("null") && !autoCompleteTextViewState.getText().toString().trim().equals("")) {
                            params.put("StateID", stateID);
                        } else {
                            stateID = "";
                            params.put("StateID", stateID);
                        }
                        if (!countryID.equals("null") && !autoCompleteTextViewCountry.getText().toString().trim().equals("")) {
                            params.put("CountryID", countryID);
                        } else {
                            countryID = "";
                            params.put("CountryID", countryID);
                        }
                        params.put("PostCode", editPostcode.getText().toString().trim());
                        // The "saveRecord" tag routes the reply to the branch that closes the
                        // screen when success is true.
                        UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "saveRecord", true);
                        test.postUserRequest();
                    } else {

                        // A changed number first gets an OTP sent to it; the "GenerateOtp" reply
                        // opens the OTP dialog, and the profile is saved only after VerifyOtp
                        // succeeds.
                        String url1 = getResources().getString(R.string.appAuthUrl) + "Accounts/GenerateOtp";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ISDCode", isdCode);
                        params.put("MobileNo", editMobile.getText().toString().trim());
                        UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "GenerateOtp", true);
                        test.postUserRequest();
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive is static and shared, so it reflects the most recent instance to start or stop.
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
        // The static OTP fields are cleared only if they still point into this activity's dialog,
        // so fields set by another instance are left alone.
        if (dialog != null && etotp == dialog.findViewById(R.id.editTextFirst)) {
            etotp = null;
            ButtonOK = null;
        }
    }

    private void showOtpDialog() {
        // The dialog is rebuilt on each call; the static etotp and ButtonOK are then pointed at
        // its views.
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog);
        etotp = (EditText) dialog.findViewById(R.id.editTextFirst);
        TextView textMessag = (TextView) dialog.findViewById(R.id.text_messag);
        TextView textMessage = (TextView) dialog.findViewById(R.id.text_message);
        ButtonOK = (TextView) dialog.findViewById(R.id.dialogButtonSubmit);
        // Submit starts disabled; the watcher below enables it once the box holds more than three
        // characters, e.g. a four-digit code, and disables it again when it gets shorter.
        ButtonOK.setEnabled(false);
        etotp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etotp.getText().toString().length() > 3) {
                    ButtonOK.setEnabled(true);
                    ButtonOK.setBackgroundResource(R.drawable.buttonenabled);
                } else {
                    ButtonOK.setEnabled(false);
                    ButtonOK.setBackgroundResource(R.drawable.buttondiabled);
                }
            }
        });
        // The resend row stays hidden until the countdown shows "04 : 30", when MyCount.onTick
        // reveals it.
        otp_layout = (LinearLayout) dialog.findViewById(R.id.otp_layout);
        otp_layout.setVisibility(View.GONE);
        // tv_Send is bound to the view with id tv_reSend and tvReSend to the one with id tv_Send;
        // the resend click handler sits on tvReSend, and MyCount writes its messages into tv_Send.
        tv_Send = (TextView) dialog.findViewById(R.id.tv_reSend);
        tvReSend = (TextView) dialog.findViewById(R.id.tv_Send);
        tvTimer = (TextView) dialog.findViewById(R.id.tv_time);
        ButtonOK.setTypeface(typefaceOSansLight);
        textMessage.setTypeface(typefaceOSansLight);
        textMessag.setTypeface(typefaceOSansSemibold);
        tvTimer.setTypeface(typefaceOSansLight);
        etotp.setTypeface(typefaceOSansLight);
        tv_Send.setTypeface(typefaceOSansLight);
        tvReSend.setTypeface(typefaceOSansSemibold);
        tvTimer.setVisibility(View.VISIBLE);
        // createDialog returns the same dialog after adding a dismiss listener that cancels the
        // countdown, so closing the dialog stops the timer.
        dialog = createDialog();

        tvReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resend request goes out only if the mobile or Wi-Fi network reports
                // CONNECTED; when neither does, an alert is shown and the timer keeps running.
                ConnectivityManager connec1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = connec1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connec1.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED) &&
                        (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED)) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                } else {
                    // The current timer is cancelled and the resend link disabled before the
                    // request; a "ReGenerateOtp" success starts a new five-minute timer.
                    otp_layout.setVisibility(View.GONE);
                    counter.cancel();
                    tvReSend.setClickable(false);
                    String url1 = getResources().getString(R.string.appAuthUrl) + "Accounts/GenerateOtp";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("ISDCode", isdCode);
                    params.put("MobileNo", editMobile.getText().toString().trim());
                    UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "ReGenerateOtp", true);
                    test.postUserRequest();
                }
            }
        });
        ButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled at four characters, but the text is trimmed here, so four
                // spaces become an empty string and bring up the "Please Enter OTP" alert instead
                // of a request.
                mStringOTPMobile = etotp.getText().toString().trim();
                if (!mStringOTPMobile.equalsIgnoreCase("")) {
                    String url1 = getResources().getString(R.string.appAuthUrl) + "Accounts/VerifyOtp";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("ISDCode", isdCode);
                    params.put("MobileNo", editMobile.getText().toString().trim());
                    params.put("Otp", mStringOTPMobile);
                    Logger.e("verify otp", "" + params);
                    UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "VerifyOtp", true);
                    test.postUserRequest();
                }
                if (mStringOTPMobile.equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, "Please Enter OTP", "OK");
                    etotp.requestFocus();
                }
            }
        });
        // 300000 ms with a 1000 ms tick gives a five-minute countdown updated once a second. The
        // dismiss listener only reads counter when the dialog closes, after this assignment.
        counter = new MyCount(300000, 1000);
        counter.start();
        dialog.show();
    }


    @Override
    public void onClick(View arg0) {
        // Each field opens its popup only when its object list has entries. With an empty list the
        // field shows its "select" placeholder in the disabled colour, which is what happens right
        // after a higher level changed and its reload has not filled the list yet.
        switch (arg0.getId()) {
            case R.id.spinner_city:
                if (cityArrayList.size() > 0) {
                    cityWindow = popupWindowCity();
                    cityWindow.showAsDropDown(arg0, 0, 0);
                } else {
                    autoCompleteTextViewCity.setText(getResources().getString(R.string.select_city));
                    autoCompleteTextViewCity.setTextColor(getResources().getColor(R.color.disable));
                }

                break;
            case R.id.spinner_country:
                if (countryArrayList.size() > 0) {
                    countryWindow = popupWindowCountry();
                    countryWindow.showAsDropDown(arg0, 0, 0);
                } else {
                    autoCompleteTextViewCountry.setText(getResources().getString(R.string.select_country));
                    autoCompleteTextViewCountry.setTextColor(getResources().getColor(R.color.disable));
                }

                break;
            case R.id.spinner_state:
                if (stateArrayList.size() > 0) {
                    stateWindow = popupWindowState();
                    stateWindow.showAsDropDown(arg0, 0, 0);
                } else {
                    autoCompleteTextViewState.setText(getResources().getString(R.string.select_state));
                    autoCompleteTextViewState.setTextColor(getResources().getColor(R.color.disable));
                }

                break;
        }

    }

    private Dialog createDialog() {
        // The listener reads the counter field at dismiss time, so it cancels the timer running
        // then, including one restarted by a resend.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                counter.cancel();
            }
        });
        return dialog;
    }

    /**
     * Back goes through the same confirmation dialog as the close icon instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        showdialog();
    }

    private void showdialog() {
        // A local Dialog, separate from the OTP dialog field, asking whether to leave the edit
        // screen; OK finishes the activity and No only closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog takes 95% of the screen width, e.g. 1026 px on a 1080 px wide screen, with
        // height wrapping its content. These attributes are applied by setAttributes after the
        // setLayout call.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setLayout(android.R.attr.width, R.attr.height);
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the shape drawn by the layout itself show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvOk.setTypeface(typefaceOSansSemibold);
        tvNo.setTypeface(typefaceOSansSemibold);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Fetches the stored profile with an empty parameter map; the "editProfile" reply fills the
     * form, the ID fields and the three pick lists.
     */
    private void gerResponse() {
        String url1 = getResources().getString(R.string.appAuthUrl) + "ControlPanel/EditUserProfile";
        HashMap<String, String> params = new HashMap<String, String>();
        UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "editProfile", true);
        test.getUserRequest();
    }

    /***
     * Method for Email validations
     */
    public boolean isValidEmail(String id) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z]+(\\.[A-Za-z]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(id);
        return matcher.matches();
    }

    public boolean isValidDomain(String id) {
        String eStr = id.substring(id.indexOf("@") + 1);
        eStr = eStr.substring(0, eStr.indexOf("."));
        if (eStr.length() > 1) {
            return true;
        }
        return false;
    }

    private void initVolleyCallback() {
        // The single callback for every request on this screen; the tag given when a request was
        // built comes back as requestType and chooses the branch. Any JSONException stops the
        // branch midway and is only printed.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON response" + response);

                try {
                    if (requestType.equalsIgnoreCase("editProfile")) {
                        String success = response.getString("success");
                        // data is read as a string and parsed again, so both a nested JSON object
                        // and a string holding JSON are accepted.
                        JSONObject jsonObjectData = new JSONObject(response.getString("data"));
                        jsonObjectData.getString("fullName");
                        String firstname = jsonObjectData.getString("firstName");
                        String lastname = jsonObjectData.getString("lastName");
                        mobile = jsonObjectData.getString("mobileNo");
                        isdCode = jsonObjectData.getString("isdCode");
                        String email = jsonObjectData.getString("email");
                        String address1 = jsonObjectData.getString("address1");
                        String address2 = jsonObjectData.getString("address2");
                        String cityName = jsonObjectData.getString("cityName");
                        String stateName = jsonObjectData.getString("stateName");
                        String countryName = jsonObjectData.getString("countryName");
                        String postcode = jsonObjectData.getString("postCode");
                        String profilePic = jsonObjectData.getString("profilePic");
                        // org.json returns the text "null" for a JSON null from getString, which
                        // is why the save code compares these IDs with "null".
                        cityID = jsonObjectData.getString("cityID");
                        stateID = jsonObjectData.getString("stateID");
                        countryID = jsonObjectData.getString("countryID");
                        String dob = jsonObjectData.getString("dob");
                        String gender = jsonObjectData.getString("gender");

                        // A list is replaced only when the response carries a non-empty array; a
                        // null or empty one keeps what was held before. Names and objects are
                        // added in one loop, keeping the two lists aligned by index.
                        if (jsonObjectData.isNull("cityList")) {
                            Logger.e("city", "No Any city in list");
                        } else {
                            JSONArray jsonArray = jsonObjectData.getJSONArray("cityList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                cityArrayList = new ArrayList<City>();
                                listcity = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    city = new City();
                                    city.setCityID((jsonObject.getString("cityID")));
                                    city.setCityName(jsonObject.getString("cityName"));
                                    listcity.add(jsonObject.getString("cityName"));
                                    cityArrayList.add(city);
                                }
                            }
                        }
                        if (jsonObjectData.isNull("stateList")) {
                            Logger.e("state", "No Any state in list");
                        } else {
                            JSONArray jsonArray = jsonObjectData.getJSONArray("stateList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                stateArrayList = new ArrayList<State>();
                                liststate = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    state = new State();
                                    state.setStateID((jsonObject.getString("stateID")));
                                    state.setStateName(jsonObject.getString("stateName"));
                                    liststate.add(jsonObject.getString("stateName"));
                                    stateArrayList.add(state);
                                }
                            }
                        }
                        if (jsonObjectData.isNull("countryList")) {
                            Logger.e("country", "No Any country in list");
                        } else {
                            JSONArray jsonArray = jsonObjectData.getJSONArray("countryList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                countryArrayList = new ArrayList<Country>();
                                listcountry = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    country = new Country();
                                    country.setCountryID((jsonObject.getString("countryID")));
                                    country.setCountryName(jsonObject.getString("countryName"));
                                    listcountry.add(jsonObject.getString("countryName"));
                                    countryArrayList.add(country);
                                }
                                Logger.e("country", "" + String.valueOf(listcountry));
                            }
                        }
                        // The profile URL is fetched twice: LoadImage keeps a resized bitmap in
                        // imageBitmap, while Picasso displays it in imgProfile only when the URL
                        // is not empty.
                        new LoadImage().execute(profilePic);
                        if (!profilePic.isEmpty()) {
                            Picasso.with(mContext).load(profilePic).fit().into(imgProfile);
                        }
                        editFirstName.setText(firstname);
                        editLastName.setText(lastname);
                        editMobile.setText(mobile);
                        editEmail.setText(email);
                        textView_dob.setText(dob);
                        // The loaded day/month/year is kept as DOB too, so a save without the
                        // picker sends the same date as yyyy/MM/dd. An empty date leaves DOB null.
                        try {
                            DOB = new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(dob));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // A JSON null gender leaves both buttons unchecked; any other value that
                        // is not "Male" in any letter case checks Female.
                        if (!jsonObjectData.isNull("gender")) {
                            if (gender.equalsIgnoreCase("Male")) {
                                radioButton1.setChecked(true);
                                radioButton1.setTextColor(getResources().getColor(R.color.black_color));
                                radioButton2.setTextColor(getResources().getColor(R.color.hint_color));
                            } else {
                                radioButton2.setChecked(true);
                                radioButton2.setTextColor(getResources().getColor(R.color.black_color));
                                radioButton1.setTextColor(getResources().getColor(R.color.hint_color));
                            }
                        }
                        // A blank or "null" value leaves the field with the layout's default text,
                        // so the word "null" never appears in the form.
                        if (!address1.equalsIgnoreCase("null") && !address1.equals("")) {
                            editAddress1.setText(address1);
                        }
                        if (!address2.equalsIgnoreCase("null") && !address2.equals("")) {
                            editAddress2.setText(address2);
                        }
                        if (!postcode.equalsIgnoreCase("null") && !postcode.equals("")) {
                            editPostcode.setText(postcode);
                        }
                        if (!cityName.equalsIgnoreCase("null") && !cityName.equals("")) {
                            autoCompleteTextViewCity.setText(cityName);
                        }
                        if (!stateName.equalsIgnoreCase("null") && !stateName.equals("")) {
                            autoCompleteTextViewState.setText(stateName);
                        }
                        if (!countryName.equalsIgnoreCase("null") && !countryName.equals("")) {
                            autoCompleteTextViewCountry.setText(countryName);
                        }
                    } else if (requestType.equalsIgnoreCase("GetCityByState")) {
                        // Rebuilds the city choices for the chosen state. An empty array leaves
                        // the lists unchanged, so a state with no cities keeps the cleared
                        // cityArrayList and the city field shows its placeholder.
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            cityArrayList = new ArrayList<City>();
                            listcity = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                city = new City();
                                city.setCityID((jsonObject.getString("cityID")));
                                city.setCityName(jsonObject.getString("cityName"));
                                listcity.add(jsonObject.getString("cityName"));
                                cityArrayList.add(city);
                            }
                        }

                    } else if (requestType.equalsIgnoreCase("GetStateByCountry")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            stateArrayList = new ArrayList<State>();
                            liststate = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                state = new State();
                                state.setStateID((jsonObject.getString("stateID")));
                                state.setStateName(jsonObject.getString("stateName"));
                                liststate.add(jsonObject.getString("stateName"));
                                stateArrayList.add(state);
                            }
                        }
                    } else if (requestType.equalsIgnoreCase("saveRecord")) {
                        // success is read as a boolean here, while the OTP branches read it as a
                        // string and compare it with "true".
                        boolean bld = response.getBoolean("success");
                        if (bld) {
                            finish();
                        }

                    } else if (requestType.equalsIgnoreCase("GenerateOtp")) {

                        // Only a success of "true" opens the OTP dialog; any other reply leaves
                        // the form open with no message.
                        String GenerateOtp = response.getString("success");
                        if ("true".equals(GenerateOtp)) {
                            showOtpDialog();

                        }

                    } else if (requestType.equalsIgnoreCase("ReGenerateOtp")) {

                        String ReGenerateOtp = response.getString("success");
                        if ("true".equals(ReGenerateOtp)) {
                            // Replaces the cancelled timer with a new five-minute one, whose ticks
                            // show the resend row again at "04 : 30".
                            counter = new MyCount(300000, 1000);
                            counter.start();
                            String otp = response.getString("otp");

                        }

                    } else if (requestType.equalsIgnoreCase("VerifyOtp")) {

                        String VerifyOtpotp = response.getString("success");
                        Logger.e("success value", VerifyOtpotp);
                        // The flag is set before success is checked, so it turns "true" on any
                        // VerifyOtp reply.
                        getmStringPasswordChanged = "true";

                        if ("true".equals(VerifyOtpotp)) {
                            // Unlike the direct save, this request carries no DOB or Gender
                            // entries and sends the IDs after a "null" check only, without looking
                            // at the text fields. Its "UpdateUserProfile" tag falls through to the
                            // final branch.
                            String url1 = getResources().getString(R.string.appAuthUrl) + "ControlPanel/UpdateUserProfile";
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("FirstName", editFirstName.getText().toString().trim());
                            params.put("LastName", editLastName.getText().toString().trim());
                            params.put("MobileNo", editMobile.getText().toString().trim());
                            params.put("Email", editEmail.getText().toString().trim());
                            params.put("Address1", editAddress1.getText().toString().trim());
                            params.put("Address2", editAddress2.getText().toString().trim());
                            if (cityID.equals("null")) {
                                cityID = "";
                                params.put("CityID", cityID);
                            } else {
                                params.put("CityID", cityID);
                            }
                            if (stateID.equals("null")) {
                                stateID = "";
                                params.put("StateID", stateID);
                            } else {
                                params.put("StateID", stateID);
                            }
                            if (countryID.equals("null")) {
                                countryID = "";
                                params.put("CountryID", countryID);
                            } else {
                                params.put("CountryID", countryID);
                            }
                            params.put("PostCode", editPostcode.getText().toString().trim());
                            UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "UpdateUserProfile", true);
                            test.postUserRequest();
                        }

                    } else if (requestType.equalsIgnoreCase("UpdateProfilePic")) {

                        // data holds the stored picture's URL, which Picasso then loads into the
                        // profile image.
                        String success = response.getString("success"), message = response.getString("message");
                        String path = response.getString("data");
                        Logger.e("profile pic path", path);
                        Picasso.with(mContext).load(path).fit().into(imgProfile);

                    } else {
                        // The "UpdateUserProfile" request sent after a verified OTP has no branch
                        // of its own, so its response lands here. The screen closes only when
                        // the response reports success.
                        Logger.e("verification", "verification successfully");
                        if ("true".equals(response.getString("success"))) {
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
                // Without a network response, e.g. no connection or a timeout, a toast is shown.
                // With one, the body is decoded as UTF-8 and its "message" field shown in an
                // alert; a body that is not JSON or has no message shows nothing.
                if (error.networkResponse != null) {
                    String body = null;
                    if (error.networkResponse.data != null)
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    try {
                        JSONObject json = new JSONObject(body);
                        String message = json.getString("message");
                        MessageAlert.ShowAlertDialog(ActivityEditProfile.this, "Alert", typefaceOSansRegular, message, "OK");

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
     * The reply to "GetStateByCountry" replaces the state lists; the caller has already cleared
     * stateArrayList, so the state popup stays closed until the reply arrives with entries.
     */
    private void getState() {
        String url1 = getResources().getString(R.string.appAuthUrl) + "ControlPanel/GetStateByCountry";
        Map<String, String> params = new HashMap<String, String>();
        params.put("CountryID", countryID);
        Logger.e("Value to send ", "" + params);
        UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "GetStateByCountry", true);
        test.postUserRequest();
    }

    /**
     * Same pattern as getState, one level down: the "GetCityByState" reply refills the city lists
     * for stateID.
     */
    private void getCity() {
        String url1 = getResources().getString(R.string.appAuthUrl) + "ControlPanel/GetCityByState";
        Map<String, String> params = new HashMap<String, String>();
        params.put("StateID", stateID);
        UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, url1, params, mResultCallback, login_token, "GetCityByState", true);
        test.postUserRequest();
    }


    /**
     * The dialog is shown before mFileTemp is chosen below, but the camera and gallery handlers
     * run only on a later click, so mFileTemp is set by the time SaveImage or the stream copy uses
     * it.
     */
    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = (View) inflater.inflate(R.layout.camera_dialog, null);
        builder.setView(convertView);
        TextView tvHeader = (TextView) convertView.findViewById(R.id.textheader);
        tvHeader.setTypeface(typefaceOSansSemibold);
        TextView tv = (TextView) convertView.findViewById(R.id.takepicture);
        tv.setTypeface(typefaceOSansRegular);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
                alertDialog.dismiss();
            }
        });
        TextView tv1 = (TextView) convertView.findViewById(R.id.choosegalery);
        tv1.setTypeface(typefaceOSansRegular);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryIntent();
                alertDialog.dismiss();
            }
        });

        TextView tvCancel = (TextView) convertView.findViewById(R.id.textcancel);
        tvCancel.setTypeface(typefaceOSansRegular);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();

        // With external storage mounted the temp file is temp.jpg in its root, the same path
        // captureImage and onActivityResult use; otherwise it goes in the app's private files
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            mFileTemp = new File(mContext.getFilesDir(), "temp.jpg");
        }

    }

    /**
     * Lets the user pick any image through a chooser titled "Select File"; the result comes back
     * under SELECT_FILE with the image's content URI in the Intent data.
     */
    private void galleryIntent() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(i, "Select File"), SELECT_FILE);
    }

    private void captureImage() {
        // The camera app writes the full-size photo to temp.jpg in the external storage root
        // through a content URI, since FileProvider only hands out URIs for providers declared
        // under the given authority.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        uri = FileProvider.getUriForFile(mContext, "com.pelmelix.Gets.provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                    try {
                        // Looks in the external storage root for temp.jpg; if it is not found, the
                        // path left is the root directory itself.
                        File root = new File(android.os.Environment.getExternalStorageDirectory().toString());
                        File sdImageMainDirectory = root;
                        File listAllFiles[] = root.listFiles();
                        if (listAllFiles != null && listAllFiles.length > 0) {
                            for (File currentFile : listAllFiles) {
                                if (currentFile.getName().equals("temp.jpg")) {
                                    sdImageMainDirectory = currentFile;
                                    break;
                                }
                            }
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        final Bitmap bitmap = BitmapFactory.decodeFile(
                                sdImageMainDirectory.getAbsolutePath(), options);
                        ExifInterface ei = new ExifInterface(sdImageMainDirectory.getAbsolutePath());
                        // EXIF orientation tells how the camera held the picture; 90, 180 or 270
                        // degree tags get the matching angle passed to Util.rotateImage, and any
                        // other value keeps the bitmap as decoded.
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        Bitmap rotatedBitmap = null;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotatedBitmap = Util.rotateImage(bitmap, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotatedBitmap = Util.rotateImage(bitmap, 180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotatedBitmap = Util.rotateImage(bitmap, 270);
                                break;

                            default:
                                rotatedBitmap = bitmap;
                        }

                        // The rotated bitmap overwrites mFileTemp at JPEG quality 100 and is shown
                        // at once as the preview.
                        SaveImage(rotatedBitmap);

                        imgProfile.setImageBitmap(rotatedBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the crop screen opens even when decoding or
                    // rotating threw.
                    startCropImage();
                    break;

                case SELECT_FILE:
                    try {
                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        try {
                            // Copies the picked image from its content URI into mFileTemp; the
                            // finally block closes both streams whether or not the copy succeeds.
                            inputStream = mContext
                                    .getContentResolver()
                                    .openInputStream(
                                            data.getData());
                            fileOutputStream = new FileOutputStream(
                                    mFileTemp);
                            copyStream(inputStream, fileOutputStream);
                        } finally {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }

                        try {
                            // The rotation step reads temp.jpg from the external storage root,
                            // which is the file just written only when mFileTemp was placed there,
                            // i.e. with storage mounted.
                            File root = new File(android.os.Environment.getExternalStorageDirectory().toString());
                            File sdImageMainDirectory = root;
                            File listAllFiles[] = root.listFiles();
                            if (listAllFiles != null && listAllFiles.length > 0) {
                                for (File currentFile : listAllFiles) {
                                    if (currentFile.getName().equals("temp.jpg")) {
                                        Logger.e("startCropImageeeee123       ", "" + currentFile.getPath());
                                        sdImageMainDirectory = currentFile;
                                        break;
                                    }
                                }
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            final Bitmap bitmap = BitmapFactory.decodeFile(
                                    sdImageMainDirectory.getAbsolutePath(), options);
                            ExifInterface ei = new ExifInterface(sdImageMainDirectory.getAbsolutePath());
                            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            Bitmap rotatedBitmap = null;
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotatedBitmap = Util.rotateImage(bitmap, 90);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotatedBitmap = Util.rotateImage(bitmap, 180);
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotatedBitmap = Util.rotateImage(bitmap, 270);
                                    break;
                                default:
                                    rotatedBitmap = bitmap;
                            }

                            SaveImage(rotatedBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Unlike the camera path, the crop screen is not reached when the copy
                        // fails, because this sits inside the outer try.
                        uri = Uri.fromFile(mFileTemp);
                        startCropImage();

                    } catch (Exception e) {

                        Logger.e("", "Error while creating temp file");
                    }

                    break;
                case 1:
                    // Request code 1 is the crop screen's reply; its "image-path" extra names the
                    // cropped file, and without one nothing is uploaded.
                    final String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    imageBitmap = BitmapFactory.decodeFile(path);
                    imagebase64 = getStringImage(imageBitmap);
                    postImageOnServer();
                    break;
            }
        }
    }

    /**
     * Sends the encoded picture under "Base64Pic"; the "UpdateProfilePic" reply carries the stored
     * picture's URL for display.
     */
    private void postImageOnServer() {
        String urldobImage = getResources().getString(R.string.appAuthUrl) + "ControlPanel/UpdateProfilePic";
        Map<String, String> params = new HashMap<String, String>();
        params.put("Base64Pic", imagebase64);
        Logger.e("Value to send ", "" + params);
        UploadDocumentTest test = new UploadDocumentTest(mContext, typeface, urldobImage, params, mResultCallback, login_token, "UpdateProfilePic", true);
        test.postUserRequest();
    }

    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 80, then standard Base64 with Base64.DEFAULT, which wraps the output
        // with line breaks.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. An IOException ends the copy and is rethrown
     * unchecked, so a partial file is not used; closing is left to the caller.
     */
    private void copyStream(InputStream input, FileOutputStream output) {
        byte[] buffer = new byte[1024];
        int bytesRead;
        try {
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the crop screen
     */
    private void startCropImage() {
        // The crop screen gets the external storage root's path under "image-path", with scaling
        // on and a 1:1 aspect ratio; its reply arrives under request code 1.
        File root = new File(android.os.Environment.getExternalStorageDirectory().toString());
        Logger.e("startCropImageeeee       ", "" + root.getPath());
        Intent intent = new Intent(mContext, CropImage.class);
        intent.putExtra("image-path", root.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, 1);
    }

    private void SaveImage(Bitmap finalBitmap) {
        // The old file is removed first, so a failed write does not leave a stale image behind;
        // any exception during the write is printed, not rethrown.
        if (mFileTemp.exists())
            mFileTemp.delete();

        try {
            FileOutputStream out = new FileOutputStream(mFileTemp);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a focusable drop-down listing listcountry, as wide as the screen minus 30 px, e.g.
     * 1050 px on a 1080 px wide screen. Clicks read the ID from countryArrayList at the same
     * position, relying on the two lists sharing order.
     */
    private PopupWindow popupWindowCountry() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int device_width = size.x;
        int device_height = size.y;
        View layout = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null, false);
        PopupWindow pw = new PopupWindow(this);
        pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        countryArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, listcountry);
        popup_listView.setAdapter(countryArrayAdapter);
        popup_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
                // A 10 ms fade gives brief feedback on the tapped row before the popup closes.
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                countryWindow.dismiss();
                String list_Country_value = ((TextView) view).getText().toString();
                // A different country clears state and city and reloads the states
                if (!autoCompleteTextViewCountry.getText().toString().trim().equalsIgnoreCase(list_Country_value)) {
                    autoCompleteTextViewCountry.setText(list_Country_value);
                    autoCompleteTextViewCountry.setTextColor(getResources().getColor(R.color.black_color));
                    countryID = countryArrayList.get(pos).getCountryID();
                    autoCompleteTextViewState.setText("");
                    autoCompleteTextViewCity.setText("");
                    stateID = "";
                    cityID = "";
                    stateArrayList.clear();
                    cityArrayList.clear();
                    getState();
                } else {
                    autoCompleteTextViewCountry.setText(list_Country_value);
                    autoCompleteTextViewCountry.setTextColor(getResources().getColor(R.color.black_color));
                    countryID = countryArrayList.get(pos).getCountryID();
                }
            }
        });
        pw.setFocusable(true);
        pw.setWidth((device_width) - 30);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setContentView(layout);
        return pw;
    }


    /**
     * Same popup as for countries, built over liststate and stateArrayList, which must stay
     * aligned by position.
     */
    private PopupWindow popupWindowState() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int device_width = size.x;
        int device_height = size.y;
        View layout = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null, false);
        PopupWindow pw = new PopupWindow(this);
        pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        stateArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, liststate);
        popup_listView.setAdapter(stateArrayAdapter);
        popup_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                stateWindow.dismiss();
                String list_state_value = ((TextView) view).getText().toString();
                // A different state clears the city and reloads the cities
                if (!autoCompleteTextViewState.getText().toString().trim().equalsIgnoreCase(list_state_value)) {
                    autoCompleteTextViewState.setText(list_state_value);
                    autoCompleteTextViewState.setTextColor(getResources().getColor(R.color.black_color));
                    stateID = stateArrayList.get(pos).getStateID();
                    autoCompleteTextViewCity.setText("");
                    cityID = "";
                    cityArrayList.clear();
                    getCity();


                } else {
                    autoCompleteTextViewState.setText(list_state_value);
                    autoCompleteTextViewState.setTextColor(getResources().getColor(R.color.black_color));
                    stateID = stateArrayList.get(pos).getStateID();
                }
            }
        });
        pw.setFocusable(true);
        pw.setWidth((device_width) - 30);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        pw.setContentView(layout);
        return pw;
    }

    /**
     * Same popup over listcity and cityArrayList. Picking a city ends the chain, so it only sets
     * the text, colour and cityID.
     */
    private PopupWindow popupWindowCity() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int device_width = size.x;
        int device_height = size.y;
        View layout = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null, false);
        PopupWindow pw = new PopupWindow(this);
        pw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        cityArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, listcity);
        popup_listView.setAdapter(cityArrayAdapter);
        popup_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                cityWindow.dismiss();
                String list_city_value = ((TextView) view).getText().toString();
                autoCompleteTextViewCity.setText(list_city_value);
                autoCompleteTextViewCity.setTextColor(getResources().getColor(R.color.black_color));
                cityID = cityArrayList.get(pos).getCityID();
            }
        });
        pw.setFocusable(true);
        pw.setWidth((device_width) - 30);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        pw.setContentView(layout);
        return pw;
    }

    /*********************************************Re-size image resolution**********************************************/
    public Bitmap getResizedBitmap(Bitmap image, int newwidth, int newheight) {
        // Scales to exactly the given size with filtering, so the aspect ratio is not kept unless
        // the caller passes matching dimensions.
        Bitmap scaled = Bitmap.createScaledBitmap(image, newwidth, newheight, true);
        return scaled;
    }


    /**
     * Drives the OTP dialog's countdown text and resend link; it reads tvTimer, tv_Send, tvReSend
     * and otp_layout, so it may only run after showOtpDialog has bound them.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On expiry the timer shows "00:00" and the resend link becomes clickable again.
            tvTimer.setText("00:00");
            tv_Send.setText("Your OTP has expired.");
            tvReSend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows minutes and leftover seconds as "mm : ss". With 270000 ms left: minutes 4,
            // seconds 270 - 240 = 30, text "04 : 30".
            tvTimer.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            // Matching the formatted text means the resend row appears on the tick that prints "04
            // : 30", about thirty seconds after start.
            if (tvTimer.getText().toString().equalsIgnoreCase("04 : 30")) {
                tv_Send.setText("Didn't receive the SMS?");
                otp_layout.setVisibility(View.VISIBLE);
                tvReSend.setClickable(true);
            }
        }
    }

    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloads the URL given to execute, off the main thread, and decodes it; any failure,
         * such as an empty or invalid URL, yields null.
         */
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap;
            try {
                InputStream in = (InputStream) new URL(args[0]).getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {
            Logger.e("Image BITMap", "image" + image);
            if (image != null) {
                Bitmap resize = image;
                int width = image.getWidth();
                int height = image.getHeight();
                // Only images wider than 180 and taller than 150 are scaled, to exactly 180 by
                // 150: 400x300 becomes 180x150, while 200x100 stays as it is because its height is
                // under 150.
                if(width > 180 && height > 150){
                    resize = getResizedBitmap(image, 180, 150);
                }
                Logger.e("Image BITMap   ", width + "   image  " + height);
                imageBitmap = resize;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){

        switch(permsRequestCode){

            // Code 0 matches the request made in onCreate, so grantResults follows its order:
            // camera first, then write storage.
            case 0:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    int permissionCheck = grantResults[1];

                }

                break;
            }
        }

    }
}
