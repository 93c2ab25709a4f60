/*
 * Lets a user enter an eight-character activation code and submit it, with the device's
 * ANDROID_ID, to the account activation endpoint. onCreate loads the saved login token and sets up
 * an input that rejects whitespace and caps the length; a watcher on that input enables the Next
 * button. The Next handler checks connectivity and then hands the request to UploadDocumentTest,
 * passing this activity as the IResult listener and "activation" as the tag. notifySuccess and
 * notifyError handle replies with that tag: success opens a dialog that cannot be dismissed, and
 * errors show the server's message. The dialog's button clears the saved "step", sets
 * "welcomepage" and moves on to MainActivity.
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
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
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
import android.widget.Toast;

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

public class ActivationActivity extends Activity implements IResult {
    TextView tv_ietlsText, tv_assistText, text_next;
    EditText editTextActivationCode;
    /**
     * Loaded once in onCreate and reused for this screen's views, the alert dialogs and the
     * completion dialog.
     */
    Typeface typeface, typefaceOSansSemibold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansBold;
    LinearLayout back;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * token is the saved login token sent with the request; androidDeviceId is sent as DeviceID
     * alongside the code.
     */
    String token,androidDeviceId;

    Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        // Private preferences file: the login token is read from it here, and the completion
        // dialog writes "step" and "welcomepage" to it.
        sharedPreferences = getApplicationContext().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Keeps the soft keyboard closed when the screen opens, until the user taps the field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Per-device identifier from system settings, sent as the DeviceID parameter.
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // setStatusBarColor exists only from API 21. The bar-background flag must be set and
        // translucency cleared for the colour to take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        back = (LinearLayout) findViewById(R.id.back);
        // The back control is hidden on this screen; the higher-level variant instead wires it to
        // finish().
        back.setVisibility(View.GONE);
        tv_ietlsText = (TextView) findViewById(R.id.tv_ietlsText);
        tv_assistText = (TextView) findViewById(R.id.tv_assistText);
        text_next = (TextView) findViewById(R.id.textViewNext);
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
        // The whitespace filter runs before the length cap, so a chunk containing a space is
        // dropped before any counting. LengthFilter keeps at most 8 characters: pasting a
        // 10-character code keeps the first 8.
        editTextActivationCode.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(8) });
        text_next.setTypeface(typefaceOSansRegular);
        // Empty string when no token has been saved.
        token = sharedPreferences.getString("login_token", "");

        editTextActivationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace is filtered out and length is capped at 8, so length > 7 means
                // exactly 8 characters. With 7 characters, Next stays disabled with text at about
                // 70% alpha (the b3 byte).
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
        // Starts disabled because the watcher runs only after the first edit.
        text_next.setEnabled(false);

        text_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field raises an alert and refocuses the field; no request is sent.
                if (editTextActivationCode.getText().toString().equalsIgnoreCase("")) {
                    MessageAlert.ShowAlertDialog(ActivationActivity.this, "Alert", typefaceOSansRegular, "Enter Activation code", "OK");
                    editTextActivationCode.requestFocus();
                } else {
                    ConnectivityManager connec = (ConnectivityManager) getSystemService(ActivationActivity.this.CONNECTIVITY_SERVICE);
                    // Indexes 0 and 1 are the mobile and Wi-Fi network types. If either is
                    // connected the request goes out; otherwise a network alert is shown.
                    if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                            connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                        String url = getResources().getString(R.string.appAuthUrl) + "Accounts/UserActivation";
                        Map<String, String> nnnn = new HashMap<>();
                        // The raw field text is sent; the input filter has already kept whitespace
                        // out.
                        nnnn.put("ActivationCode", editTextActivationCode.getText().toString());
                        nnnn.put("DeviceID", androidDeviceId);


                        Logger.e("Activation", "nnnnn====>" + nnnn);
                        // Hands over the URL, the parameter map and the saved token. This activity
                        // is the listener, and "activation" is the tag notifySuccess checks for.
                        UploadDocumentTest volleyNetworkRequester = new UploadDocumentTest(mContext, typefaceOSansRegular, url, nnnn, ActivationActivity.this, token, "activation", false);
                        volleyNetworkRequester.postUserRequest();

                    } else {
                        MessageAlert.ShowAlertDialog(ActivationActivity.this, "Network Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                    }
                }
            }
        });

    }

    // Rejects any input chunk that contains whitespace
    InputFilter filter = new InputFilter() {
        // Returning "" drops the whole inserted chunk if any character in it is whitespace, so
        // pasting "AB 12" inserts nothing. Returning null accepts the chunk unchanged.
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
            // Replies with any other tag are ignored.
            if (requestType.equalsIgnoreCase("activation")) {

                // getString and getBoolean throw if the key is absent; the catch below then leaves
                // the screen unchanged and shows no feedback.
                String mygetsfound = response.getString("message");
                Logger.d("Error", "message " + mygetsfound);
                boolean bln = response.getBoolean("success");
                if (bln) {
                    // On success the completion dialog opens; on failure the server's message
                    // appears as a long toast.
                    showDailoge();
                } else {
                    Toast.makeText(getApplicationContext(), mygetsfound, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void notifyError(String requestType, VolleyError error) {

        Logger.d("Volly", "Volley requester " + requestType);
        // Without an HTTP response, nothing is shown to the user.
        if (error.networkResponse != null) {
            String responseBody = null;
            if (error.networkResponse.data != null) {

                try {
                    // The body is decoded as UTF-8 and must be a JSON object with a "message"
                    // field; a body that is not JSON is only logged by the catch.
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
     * Builds the success dialog at 95% of screen width (a 1080 px screen gives lp.width = 1026),
     * with wrapped height and centered. The window background is transparent so only the layout's
     * own drawing shows.
     */
    private void showDailoge() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.registration_dailoge);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the dialog's other window settings and
        // changes only size and gravity.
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
                // Dismissing before finish() keeps the dialog window from outliving the activity.
                dialog.dismiss();
                // Clears the saved "step" and marks "welcomepage" true. commit() writes
                // synchronously, so both values are stored before MainActivity starts.
                editor.putString("step", "");
                editor.commit();
                Intent intent = new Intent(ActivationActivity.this, MainActivity.class);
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
                // Every key event is consumed, Back included, so tvLetsGo is the only way out;
                // setCancelable(false) below also blocks dismissal by touching outside.
                return true;
            }
        });
        dialog.setCancelable(false);
    }

}
