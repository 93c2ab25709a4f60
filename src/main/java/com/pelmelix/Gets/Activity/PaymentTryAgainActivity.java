/*
 * Shows a payment-status screen whose message and amount come from intent extras, with a test-name
 * heading chosen from the shared AppData.activityCode. Back and Try again both just finish the
 * activity. getPaymentData can post the order fields, also read from the intent, to
 * Activity/BuyExam through UploadDocumentTest, which reports back through this activity's IResult
 * methods keyed by the request name.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTryAgainActivity extends Activity implements IResult {
    TextView textViewTestHeading, textViewPrice, textView_payment_status, textViewTryAgain, textViewPaymentStatus;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    LinearLayout back;
    SharedPreferences sharedPreferences;
    String loginToken,paymentAmount,errormsg;
    /**
     * Order fields copied from intent extras in onCreate and forwarded unchanged as request
     * parameters; any extra the intent lacks stays null.
     */
    String Quantity,PaymentAmount, ActualAmount,DiscountAmount,TaxAmount,ActivityID;
    /**
     * Defaults to false when the intent has no "isActivityPayment" extra, and is sent in the
     * request as the text "true" or "false".
     */
    boolean IsActivityPayment = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_try_again);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        textViewTestHeading=((TextView)findViewById(R.id.textViewTestHeading));
        textViewPrice=((TextView)findViewById(R.id.textViewPrice));
        textView_payment_status=((TextView)findViewById(R.id.textView_payment_status));
        textViewTryAgain=((TextView)findViewById(R.id.textViewTryAgain));
        textViewPaymentStatus=((TextView)findViewById(R.id.textViewPaymentStatus));
        back=(LinearLayout)findViewById(R.id.back);


        textViewTestHeading.setTypeface(typefaceOSansRegular);
        textViewPrice.setTypeface(typefaceOSansRegular);
        textView_payment_status.setTypeface(typefaceOSansRegular);
        textViewTryAgain.setTypeface(typefaceOSansRegular);
        textViewPaymentStatus.setTypeface(typefaceOSansSemibold);

        sharedPreferences = getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // Token stored under "login_token" in the private preferences file; it is null if nothing
        // was stored and is handed to the request as is.
        loginToken=sharedPreferences.getString("login_token", null);
        Intent intent=getIntent();
        IsActivityPayment=intent.getBooleanExtra("isActivityPayment",false);
        ActivityID=intent.getStringExtra("activityID");
        Quantity=intent.getStringExtra("quantity");
        ActualAmount=intent.getStringExtra("actualAmount");
        DiscountAmount=intent.getStringExtra("DiscountAmount");
        TaxAmount=intent.getStringExtra("taxAmount");
        paymentAmount=intent.getStringExtra("PaymentAmount");
        errormsg=intent.getStringExtra("errormsg");

        textView_payment_status.setText(errormsg);
        textViewPrice.setText(paymentAmount);
        // Only the code "2" (case ignored) selects the Light heading; every other code selects the
        // Advanced heading.
        if(AppData.activityCode.equalsIgnoreCase("2")){
            textViewTestHeading.setText("GETS Light Test");
        }
       else {
            textViewTestHeading.setText("GETS Advanced Test");
        }
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Try again does the same as back: it closes this screen and returns to whichever activity
        // started it.
        textViewTryAgain.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Builds the BuyExam request from the intent-derived fields and posts it; the result arrives
     * asynchronously in notifySuccess or notifyError with the name "BuyExam", which is how those
     * methods tell this request apart.
     */
    private void getPaymentData() {
        String url = getResources().getString(R.string.appAuthUrl)+"Activity/BuyExam";
        Map<String, String> params = new HashMap<>();
        params.put("ActivityID", ActivityID);
        params.put("IsActivityPayment", IsActivityPayment+"");
        params.put("Quantity", Quantity);
        params.put("ActualAmount", ActualAmount);
        params.put("DiscountAmount", DiscountAmount);
        params.put("TaxAmount", TaxAmount);
        params.put("PaymentAmount", paymentAmount);
        UploadDocumentTest uploadDocument = new  UploadDocumentTest(
                PaymentTryAgainActivity.this, typefaceOSansRegular, url, params, this, "BuyExam", loginToken);
        uploadDocument.postUserRequest();

    }
    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        Log.e("TAG","Responce =====>"+response);
        if (response == null) {
            return;
        }
        try {
            if (requestType.equalsIgnoreCase("BuyExam")) {
                JSONObject jsonObject = response.getJSONObject("data");
                String strpayLogID = jsonObject.getString("payLogID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requestType);
        if (error.networkResponse != null) {
            String body = null;
            if (error.networkResponse.data != null) {
                try {
                    // The raw reply bytes are decoded as UTF-8; if the reply has no data, body
                    // stays null.
                    body = new String( error.networkResponse.data , "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject reader = new JSONObject(body);
                if (!requestType.equalsIgnoreCase("address")) {
                    String message = reader.getString("message");
                    MessageAlert.ShowAlertDialog(this, "Alert", typefaceOSansRegular, message, "OK");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }
}
