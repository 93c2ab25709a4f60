/*
 * An Android screen where the user enters an activation code for an activity, module or exam, or
 * goes on to buy one instead. onCreate reads IDs and three payment flags from the launching intent
 * and sets up the views according to AppData.activityCode. It enables Next once the trimmed code
 * is longer than 7 characters. Next posts the code to the server through UploadDocumentTest, and
 * Buy opens a purchase screen chosen by the flags. Every server reply comes back through the
 * single IResult built in initVolleyCallback, which tells replies apart by the request-type tag
 * passed with each request. The fee from the startup request is kept in fields and forwarded to
 * the purchase screens.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.ExamModule;
import com.pelmelix.Gets.Modal.ExamModuleFee;
import com.pelmelix.Gets.Modal.PackFee;
import com.pelmelix.Gets.PaymentActivity.TestBuyActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ByActivationCodeActivity extends Activity {

    Context mContext;
    /**
     * Set only in initVolleyCallback, so it stays null until that runs; each UploadDocumentTest
     * takes whatever value the field holds when the request is built.
     */
    IResult mResultCallback;
    EditText editTextActivationCode;
    SharedPreferences sharedPreferences;
    TextView textViewNext, textViewBuy, text_donot_activation, textViewAlert,textViewTestPrice;
    /**
     * The IDs and names come from intent extras and are null when an extra is missing. fee and
     * discount stay null until a successful GetValidateTokenData reply fills them.
     */
    String loginToken, mStringCode,
            examDiscount, examFee, examID, examModuleID, activityID
            , activityName, moduleName, fee, discount, taxType, tax_percentage;

    LinearLayout back, text_dont_activation;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    /**
     * Static handle to the most recently created instance, assigned in onCreate; it is null before
     * any instance has been created.
     */
    static ByActivationCodeActivity byActivationCodeActivity;
    /**
     * Only isValidToken has an explicit initializer, but all five fields start false as ordinary
     * boolean fields. isValidToken changes only when a code is validated for a module payment or
     * when Buy is pressed for one.
     */
    boolean isPack, isActivityPayment, isModulePayment, isExamPayment,isValidToken = false;

    /**
     * Returns the instance stored by the latest onCreate, which may be a screen that has already
     * finished.
     */
    public static ByActivationCodeActivity getInstance() {
        return byActivationCodeActivity;
    }

    ExamModuleFee examModuleFee;
    ArrayList<ExamModuleFee> examModuleFeeArrayList = new ArrayList<>();
    ArrayList<ExamModule> examModules = new ArrayList<>();
    ExamModule examModule = new ExamModule();
    PackFee packFee = new PackFee();
    HashMap<String, ArrayList<ExamModuleFee>> listHashMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_byactivationcode);
        mContext = this;
        byActivationCodeActivity = this;
        // getStringExtra returns null for absent keys, and those nulls are put into the request
        // parameters unchanged.
        Intent intent = getIntent();
        activityID = intent.getStringExtra("activityID");
        activityName = intent.getStringExtra("activityName");
        isPack = getIntent().getBooleanExtra("pack", false);
        isActivityPayment = intent.getBooleanExtra("isActivityPayment", false);
        isModulePayment = intent.getBooleanExtra("isModulePayment", false);
        examModuleID = intent.getStringExtra("examModuleID");
        examID = intent.getStringExtra("examID");
        moduleName = intent.getStringExtra("moduleName");
        isExamPayment = intent.getBooleanExtra("isExamPayment", false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PreferenceManager.getDefaultSharedPreferences(this);
        // Mode 0 is private mode. loginToken is null when no "login_token" was stored, and it is
        // passed to every request as it is.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", 0);
        loginToken = sharedPreferences.getString("login_token", null);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        editTextActivationCode = (EditText) findViewById(R.id.editTextActivationCode);
        textViewNext = (TextView) findViewById(R.id.textViewNext);
        textViewBuy = (TextView) findViewById(R.id.textViewBuy);
        back = (LinearLayout) findViewById(R.id.back);
        text_dont_activation = (LinearLayout) findViewById(R.id.text_dont_activation);
        textViewAlert = (TextView) findViewById(R.id.textViewAlert);
        text_donot_activation = (TextView) findViewById(R.id.text_donot_activation);
        textViewTestPrice = (TextView) findViewById(R.id.textViewTestPrice);
        // Next stays disabled until the text watcher below sees a code long enough to send.
        textViewNext.setEnabled(false);

        editTextActivationCode.setTypeface(typefaceOSansLight);
        textViewNext.setTypeface(typefaceOSansRegular);
        textViewBuy.setTypeface(typefaceOSansRegular);
        textViewAlert.setTypeface(typefaceOSansRegular);
        textViewTestPrice.setTypeface(typefaceOSansRegular);

        // ARGB white with alpha 0x60, the dimmed look of the disabled button.
        textViewNext.setTextColor(Color.parseColor("#60ffffff"));

        // For activityCode "2" outside a pack, the price line and alert replace the "Don't have an
        // Activation Code?" link. Every other combination shows the link and hides both.
        if (!isPack && AppData.activityCode.equalsIgnoreCase("2")) {
            text_donot_activation.setVisibility(View.GONE);
            textViewAlert.setVisibility(View.VISIBLE);
            textViewTestPrice.setVisibility(View.VISIBLE);

        } else {
            text_donot_activation.setVisibility(View.VISIBLE);
            text_donot_activation.setText("Don't have an Activation Code?");
            textViewAlert.setVisibility(View.GONE);
            textViewTestPrice.setVisibility(View.GONE);
        }
        // Only the hint depends on activityCode here: "2" gets the Light hint and any other value
        // gets the Advanced hint, whatever isPack is.
        if (AppData.activityCode.equalsIgnoreCase("2")) {
            editTextActivationCode.setHint("Light- Activation Code");
        } else
            editTextActivationCode.setHint("Advanced- Activation Code");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editTextActivationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The length test runs on trimmed text. For example, "ABCD1234" (8 characters)
                // enables Next, while "  ABC1234 " trims to 7 characters and keeps it disabled.
                if (editable.toString().trim().length() > 7) {
                    textViewNext.setEnabled(true);
                    textViewNext.setBackgroundResource(R.drawable.buttonenabled);
                    textViewNext.setTextColor(Color.parseColor("#ffffff"));
                    textViewNext.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textViewNext.setEnabled(false);
                    textViewNext.setBackgroundResource(R.drawable.buttondiabled);
                    textViewNext.setTextColor(Color.parseColor("#b3ffffff"));
                    textViewNext.setTextColor(Color.parseColor("#60ffffff"));
                }
            }
        });

        textViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Booleans are sent as the strings "true" or "false" through string concatenation.
                // The code sent is trimmed, matching the length check above.
                String url = getResources().getString(R.string.appAuthUrl) + "Activity/ValidateExamToken";
                Map<String, String> params = new HashMap<String, String>();
                params.put("ActivityID", activityID);
                params.put("examModuleID", examModuleID);
                params.put("examID", examID);
                params.put("TokenNumber", editTextActivationCode.getText().toString().trim());
                params.put("isActivityPayment", isActivityPayment + "");
                params.put("isModulePayment", isModulePayment + "");
                params.put("isExamPayment", isExamPayment + "");
                // The activation code is kept out of the log
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("TokenNumber");
                Logger.e("Activation", "nnnnn====>" + loggedParams);
                // The "ValidateExamToken" tag is what notifySuccess matches to route this reply.
                UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, "ValidateExamToken", false);
                uploadDocument.postUserRequest();

            }
        });

        textViewBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are checked in a fixed order: activity payment wins over exam, then
                // module, and anything else falls to the last branch. Only this branch puts the
                // flags as String extras and passes fee, discount and tax values, which may still
                // be null if the fee request has not answered yet.
                if (isActivityPayment) {
                    Intent intent = new Intent(ByActivationCodeActivity.this, TestBuyActivity.class);
                    intent.putExtra("activityID", activityID);
                    intent.putExtra("examModuleID", examModuleID);
                    intent.putExtra("examID", examID);
                    intent.putExtra("isActivityPayment", isActivityPayment + "");
                    intent.putExtra("isModulePayment", isModulePayment + "");
                    intent.putExtra("isExamPayment", isExamPayment + "");
                    intent.putExtra("fee", fee);
                    intent.putExtra("discount", discount);
                    intent.putExtra("tax_percentage", tax_percentage);
                    intent.putExtra("taxType", taxType);
                    intent.putExtra("isValidToken", isValidToken);
                    intent.putExtra("moduleName", moduleName);
                    startActivity(intent);

                } else if (isExamPayment) {
                    Intent intent = new Intent(ByActivationCodeActivity.this, TestBuyActivity.class);
                    intent.putExtra("activityID", activityID);
                    intent.putExtra("isActivityPayment", isActivityPayment);
                    intent.putExtra("isModulePayment", isModulePayment);
                    intent.putExtra("isExamPayment", isExamPayment);
                    intent.putExtra("examModuleID", examModuleID);
                    intent.putExtra("examID", examID);
                    intent.putExtra("TokenNumber", "");
                    startActivity(intent);
                } else if (isModulePayment) {
                    // Buying a module without a code clears isValidToken, which an earlier
                    // successful validation may have set to true.
                    isValidToken = false;
                    Intent intent = new Intent(ByActivationCodeActivity.this, AdvanceTestBuyActivity.class);
                    intent.putExtra("activityID", activityID);
                    intent.putExtra("examID", examID);
                    intent.putExtra("isValidToken", isValidToken);
                    intent.putExtra("pack", isPack);
                    intent.putExtra("examModuleID", examModuleID);
                    intent.putExtra("isActivityPayment", isActivityPayment);
                    intent.putExtra("isModulePayment", isModulePayment);
                    intent.putExtra("isExamPayment", isExamPayment);
                    intent.putExtra("activityName", activityName);
                    intent.putExtra("TokenNumber", "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ByActivationCodeActivity.this, AdvanceTestBuyActivity.class);
                    intent.putExtra("activityID", activityID);
                    intent.putExtra("isActivityPayment", isActivityPayment);
                    intent.putExtra("examID", examID);
                    intent.putExtra("isModulePayment", isModulePayment);
                    intent.putExtra("isValidToken", isValidToken);
                    intent.putExtra("activityName", activityName);
                    intent.putExtra("pack", isPack);
                    startActivity(intent);
                }
            }
        });
        // Must run before getActivityFee, because the callback field is read when the request is
        // built; called earlier, that request would carry a null callback.
        initVolleyCallback();

        // For activityCode "3" no fee is fetched, so fee and discount stay null and the price text
        // keeps its layout value.
        if (!AppData.activityCode.equalsIgnoreCase("3"))
            getActivityFee();

    }

    /**
     * Posts the exam ID and module flag to GetExamFee. The reply comes back through the shared
     * callback under the tag "GetExamFeeAdvanced".
     */
    private void getFeeForAdvancedTest(String examID) {
        String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamFee";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ExamId", examID);
        params.put("isModulePayment", isModulePayment + "");
        Logger.e("getFeeForAdvancedTestparams", "=====>" + params);
        UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, "GetExamFeeAdvanced", true);
        uploadDocument.postUserRequest();
    }




    /**
     * Startup fee lookup, sending the same IDs and flags as validation but no code. A successful
     * reply fills fee and the price text in notifySuccess.
     */
    private void getActivityFee() {
        String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetValidateTokenData";

        Map<String, String> params = new HashMap<String, String>();
        params.put("isActivityPayment", isActivityPayment + "");
        params.put("isModulePayment", isModulePayment + "");
        params.put("isExamPayment", isExamPayment + "");
        params.put("activityID", activityID);
        params.put("examModuleID", examModuleID);
        params.put("examID", examID);
        Logger.e("params", "" + params);
        UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, "GetValidateTokenData", true);
        uploadDocument.postUserRequest();

    }


    /**
     * A single callback object serves every request from this screen. notifySuccess compares the
     * tag case-insensitively against "GetValidateTokenData" and "ValidateExamToken", and
     * notifyError handles failures for all tags alike.
     */
    void initVolleyCallback() {
        mResultCallback = new    IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley responce --- >  " + response);
                try {
                    if (requestType.equalsIgnoreCase("GetValidateTokenData")) {
                        // When success is false nothing changes, so fee stays null. A missing
                        // success or examFee key throws JSONException, which the outer catch only
                        // prints.
                        if (response.getBoolean("success")) {
                            JSONObject examFee = response.getJSONObject("examFee");
                            fee = examFee.getString("fee");
                            discount = examFee.getString("examName");
                            // The fee string is shown as given with a dollar prefix; for example,
                            // fee "25" displays as " $25".
                            textViewTestPrice.setText(" $"+fee);

                        }

                    }
                    else if (requestType.equalsIgnoreCase("ValidateExamToken")) {
                        // Any exception in this block, including a missing isPaymentScreen key or
                        // a failed activity start, ends in the empty catch below, leaving the user
                        // on this screen with no message.
                        try {
                            if (response.getBoolean("success")) {
                                boolean isPaymentScreen = response.getBoolean("isPaymentScreen");
                                // The value is discarded, but getBoolean still throws if the key
                                // is absent, which sends control to the inner catch.
                                response.getBoolean("isActivityScreen");

                                // A valid code that still needs payment goes to a purchase screen
                                // with the code attached: exam first, then module. With neither
                                // flag set, no screen opens.
                                if (isPaymentScreen) {
                                    if (isExamPayment) {
                                        Intent intent = new Intent(ByActivationCodeActivity.this, TestBuyActivity.class);
                                        intent.putExtra("activityID",activityID);
                                        intent.putExtra("isActivityPayment",isActivityPayment);
                                        intent.putExtra("isModulePayment",isModulePayment);
                                        intent.putExtra("isExamPayment",isExamPayment);
                                        intent.putExtra("examModuleID",examModuleID);
                                        intent.putExtra("examID",examID);
                                        intent.putExtra("fee",fee);
                                        intent.putExtra("discount",discount);
                                        intent.putExtra("tax_percentage",tax_percentage);
                                        intent.putExtra("taxType",taxType);
                                        intent.putExtra("TokenNumber",editTextActivationCode.getText().toString().trim());
                                        startActivity(intent);
                                    } else if (isModulePayment) {
                                        // Both fields change on the activity itself, so they
                                        // persist if the user comes back here. Pressing Buy later
                                        // resets isValidToken in the module branch.
                                        isValidToken = true;
                                        isPack=false;


                                        Intent intent = new Intent(ByActivationCodeActivity.this, AdvanceTestBuyActivity.class);
                                        intent.putExtra("activityID", activityID);
                                        intent.putExtra("examID", examID);
                                        intent.putExtra("isValidToken", isValidToken);
                                        intent.putExtra("pack", isPack);
                                        intent.putExtra("examModuleID", examModuleID);
                                        intent.putExtra("isActivityPayment", isActivityPayment);
                                        intent.putExtra("isModulePayment", isModulePayment);
                                        intent.putExtra("isExamPayment", isExamPayment);
                                        intent.putExtra("activityName", activityName);
                                        intent.putExtra("TokenNumber", editTextActivationCode.getText().toString().trim());
                                        startActivity(intent);


                                    }
                                } else {
                                    // No payment needed: go straight to LetsGoActivity and finish,
                                    // so Back does not return to the code entry.
                                    Intent intent = new Intent(ByActivationCodeActivity.this, LetsGoActivity.class);
                                    intent.putExtra("activityID", activityID);
                                    intent.putExtra("activityName", activityName);
                                    startActivity(intent);
                                    finish();
                                }

                            }
                        } catch (Exception e) {

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.e("Volly", "Volley requester " + requestType);
                // Volley leaves networkResponse null when no HTTP reply arrived, such as no
                // connection or a timeout. That case gets a generic toast instead of a server
                // message.
                if (error.networkResponse != null) {
                    String responseBody = null;
                    if (error.networkResponse.data != null)
                        try {
                            // The body bytes are decoded as UTF-8 before being parsed as JSON.
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // No request in this class uses the "address" tag, so every HTTP error
                        // here with a JSON body shows its "message". A body without that key
                        // throws JSONException, which is printed and no dialog is shown.
                        if (!requestType.equalsIgnoreCase("address")) {
                            String msg = jsonObject.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, msg, "OK");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Builds a title-less dialog from registration_dailoge at 95% of the screen width; for
     * example, a 1080 px wide display gives 1026 px. A height of -2 is WRAP_CONTENT and gravity 17
     * is Gravity.CENTER.
     */
    private void showDailoge() {
        final Dialog dialogLog = new Dialog(this);
        dialogLog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLog.setContentView(R.layout.registration_dailoge);
        WindowManager.LayoutParams dialogLogWindow = new WindowManager.LayoutParams();
        dialogLogWindow.copyFrom(dialogLog.getWindow().getAttributes());
        dialogLogWindow.width = (int) ((double) this.getResources().getDisplayMetrics().widthPixels * 0.95D);
        dialogLogWindow.height = -2;
        dialogLogWindow.gravity = 17;
        dialogLog.getWindow().setAttributes(dialogLogWindow);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is
        // visible around the content.
        dialogLog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView tvTitle = (TextView) dialogLog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialogLog.findViewById(R.id.tvDesc);
        TextView tvLetsGo = (TextView) dialogLog.findViewById(R.id.tvLetsGo);
        tvTitle.setTypeface(this.typefaceOSansSemibold);
        tvDesc.setTypeface(this.typefaceOSansRegular);
        tvLetsGo.setTypeface(this.typefaceOSansSemibold);
        dialogLog.show();

        // Returning true consumes every key event, Back included. Together with
        // setCancelable(false), this means nothing in this method lets the user close the dialog.
        dialogLog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // Called after show(), yet it still applies to the dialog already on screen, blocking
        // touches outside it and Back from dismissing it.
        dialogLog.setCancelable(false);
    }
}
