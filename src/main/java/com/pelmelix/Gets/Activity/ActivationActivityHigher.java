/*
 * Validates an exam token the user types against the exam, module and activity named in the
 * launching intent, then opens the practice test list that matches the tapped position. onCreate
 * reads the intent extras into fields and sets up the same filtered eight-character input and Next
 * button as the plain activation screen. The Next handler posts the token, the payment flags and
 * the IDs through UploadDocumentTest, with this activity as the IResult listener. notifySuccess
 * moves on only when the reply has both success and isActivityScreen true, and notifyError shows
 * the server's message. The back control here simply closes the screen.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationActivityHigher extends Activity implements IResult  {
    TextView tv_ietlsText, tv_assistText, text_next;
    EditText editTextActivationCode;
    Typeface typeface, typefaceOSansSemibold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansBold;
    LinearLayout back;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * IDs and names come from intent extras. examModuleID is sent in the request, while
     * ExamModuleID and ModuleName are only forwarded to the next screen.
     */
    String token, androidDeviceId, activityID, examID, examModuleID, ActivityName, ModuleName, ExamModuleID;
    /**
     * Position chosen on the launching screen; it selects which list screen opens after
     * validation.
     */
    int clickPosition = 0;
    Context mContext;
    /**
     * Which purchase the token is for; each flag is sent as "true" or "false".
     */
    boolean isExamPayment = false, isModulePayment = false, isActivityPayment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // String extras the caller leaves out come back null; the boolean extras default to false
        // and clickPosition defaults to 0.
        Intent mIntent = getIntent();
        activityID = mIntent.getStringExtra("ActivityID");
        ActivityName = mIntent.getStringExtra("ActivityName");
        examID = mIntent.getStringExtra("examID");
        examModuleID = mIntent.getStringExtra("examModuleID");
        isExamPayment = mIntent.getBooleanExtra("isExamPayment", false);
        isModulePayment = mIntent.getBooleanExtra("isModulePayment", false);
        isActivityPayment = mIntent.getBooleanExtra("isActivityPayment", false);
        clickPosition = mIntent.getIntExtra("clickPosition", 0);
        ModuleName = mIntent.getStringExtra("ModuleName");
        ExamModuleID = mIntent.getStringExtra("ExamModuleID");

        tv_ietlsText = (TextView) findViewById(R.id.tv_ietlsText);
        tv_assistText = (TextView) findViewById(R.id.tv_assistText);
        text_next = (TextView) findViewById(R.id.textViewNext);
        back = (LinearLayout) findViewById(R.id.back);
        // Unlike the plain activation screen, the back control is visible here and simply closes
        // this one.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editTextActivationCode = (EditText) findViewById(R.id.editTextActivationCode);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        mContext = this;
        tv_ietlsText.setTypeface(typefaceOSansBold);
        tv_assistText.setTypeface(typefaceOSansBold);
        editTextActivationCode.setTypeface(typefaceOSansLight);
        text_next.setTypeface(typefaceOSansRegular);
        token = sharedPreferences.getString("login_token", "");
        // Same filters as the plain screen: any chunk containing whitespace is rejected, and the
        // field holds at most 8 characters.
        editTextActivationCode.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(8)});
        editTextActivationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 8 characters enables Next; fewer leaves it disabled with dimmed text.
                if (s.toString().trim().length() > 7) {
                    text_next.setEnabled(true);
                    text_next.setBackgroundResource(R.drawable.buttonenabled);
                    text_next.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    text_next.setEnabled(false);
                    text_next.setBackgroundResource(R.drawable.buttondiabled);
                    text_next.setTextColor(Color.parseColor("#b3ffffff"));
                }
            }
        });
        // Disabled until the watcher sees a full code.
        text_next.setEnabled(false);
        text_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (editTextActivationCode.getText().toString().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ActivationActivityHigher.this, "Alert", typefaceOSansRegular, "Enter Activation code", "OK");
                    editTextActivationCode.requestFocus();
                } else {
                    ConnectivityManager connec = (ConnectivityManager) getSystemService(ActivationActivityHigher.this.CONNECTIVITY_SERVICE);
                    // Network types 0 (mobile) and 1 (Wi-Fi); one connected is enough to send.
                    if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                            connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                        String url = getResources().getString(R.string.appAuthUrl) + "Activity/ValidateExamToken";
                        Map<String, String> nnnn = new HashMap<>();
                        // Booleans become strings by concatenation, so isActivityPayment true is
                        // sent as "true". Null IDs are stored as null values, which HashMap
                        // accepts.
                        nnnn.put("isActivityPayment", "" + (isActivityPayment));
                        nnnn.put("isModulePayment", "" + (isModulePayment));
                        nnnn.put("isExamPayment", "" + (isExamPayment));
                        nnnn.put("examID", examID);
                        nnnn.put("examModuleID", examModuleID);
                        nnnn.put("ActivityID", activityID);
                        // The token is trimmed before sending, unlike the plain screen's
                        // activation code.
                        nnnn.put("TokenNumber", editTextActivationCode.getText().toString().trim());
                        Logger.e("Activation", "nnnnn====>" + nnnn);
                        // Same request helper and "activation" tag as the plain screen, pointed at
                        // the exam-token validation URL.
                        UploadDocumentTest volleyNetworkRequester = new UploadDocumentTest(mContext, typefaceOSansRegular, url, nnnn, ActivationActivityHigher.this, token, "activation", false);
                        volleyNetworkRequester.postUserRequest();

                    } else {
                        MessageAlert.ShowAlertDialog(ActivationActivityHigher.this, "Network Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                    }
                }
            }
        });

    }

    // Rejects any input chunk that contains whitespace
    InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        try {
            if (requestType.equalsIgnoreCase("activation")) {
                // A missing "success" or "isActivityScreen" key throws, and the catch drops the
                // reply. success false or isActivityScreen false also does nothing, so no message
                // appears in those cases.
                boolean bln = response.getBoolean("success");
                if (bln) {
                        if (response.getBoolean("isActivityScreen")) {

                            // Positions 0 and 2 open the practice list screen; any other position,
                            // such as 1 or 3, opens the writing/speaking list. Both screens
                            // receive ExamModuleID and ModuleName.
                            if (clickPosition == 0 || clickPosition == 2) {
                                Intent i = new Intent(mContext, PracticeTestListActivityForHigher.class);
                                i.putExtra("ExamModuleID", ExamModuleID);
                                i.putExtra("ModuleName", ModuleName);
                                // finish() only schedules this activity to close, so calling it
                                // before startActivity still launches the next screen.
                                finish();
                                startActivity(i);
                            } else {
                                Intent i = new Intent(mContext, PracticeTestListActivityForHigherWritingSpeaking.class);
                                i.putExtra("ExamModuleID", ExamModuleID);
                                i.putExtra("ModuleName", ModuleName);
                                startActivity(i);
                                finish();
                            }
                        }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requestType);
        // With no HTTP response, nothing is shown.
        if (error.networkResponse != null) {
            String responseBody = null;
            if (error.networkResponse.data != null) {

                try {
                    // The body is decoded as UTF-8 and parsed as JSON for its "message"; a body
                    // that is not JSON is only logged.
                    responseBody = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                String mygetsfound = jsonObject.getString("message");
                MessageAlert.ShowAlertDialog(this, "Alert", typefaceOSansRegular, mygetsfound, "OK");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Same completion dialog as the plain activation screen: 95% of screen width (a 720 px screen
     * gives 684), wrapped height, centered, transparent background.
     */
    private void showDailoge() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.registration_dailoge);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) ((double) getResources().getDisplayMetrics().widthPixels * 0.95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvLetsGo = (TextView) dialog.findViewById(R.id.tvLetsGo);

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvLetsGo.setTypeface(typefaceOSansSemibold);

        tvLetsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then stores the cleared "step" and "welcomepage" true with
                // synchronous commits before moving to MainActivity and closing.
                dialog.dismiss();
                editor.putString("step", "");
                editor.commit();
                Intent intent = new Intent(ActivationActivityHigher.this, MainActivity.class);
                editor.putBoolean("welcomepage", true);
                editor.commit();
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
        // Swallow all key events so the dialog cannot be dismissed
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Every key event is consumed, Back included, so tvLetsGo is the only exit;
                // setCancelable(false) also blocks dismissal by outside touches.
                return true;
            }
        });
        dialog.setCancelable(false);
    }
}
