/*
 * Takes card details from a multiline card widget, turns them into a Stripe token and posts that
 * token with a payment log ID to the app server. The amount, payLogID and publishable key arrive
 * as launch extras, and the login token is read from the "MyMashPrefs" preferences in onCreate. A
 * tap on the purchase view runs buy, which validates the card and requests a token; on success,
 * charge sends the server request with this activity passed as the IResult listener. A Stripe
 * token error or a server error response opens the retry screen with the amount, while a
 * successful server reply closes this screen and the purchase screens before it.
 */
package com.pelmelix.Gets.PaymentActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivityExerciseAction;
import com.pelmelix.Gets.Activity.AdvanceTestBuyActivity;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
import com.pelmelix.Gets.Activity.PaymentTryAgainActivity;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity implements IResult {

    /**
     * Holds the card input that buy reads on every tap; card below holds the copy that is
     * validated and tokenized.
     */
    CardMultilineWidget mCardInputWidget;
    private Card card;
    private ProgressDialog progress;
    private TextView purchase;
    TextView textView;
    String paymentAmount;
    String loginToken;
    SharedPreferences sharedPreferences;
    Context mContext;
    Typeface typefaceOSansLight,typefaceOSansSemibold,typefaceOSansRegular,typefaceOSansBold;
    String payLogID;
    String PublishableKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        mContext = this;
        typefaceOSansLight = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans-Bold.ttf");

        // The login token may be null if no value was saved under "login_token"; it is passed as
        // is to the upload request.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);

        mCardInputWidget = (CardMultilineWidget) findViewById(R.id.card_input_widget);
        textView = (TextView) findViewById(R.id.textView);
        // All three extras are null when the launching intent did not supply them, and no check is
        // made here.
        paymentAmount = getIntent().getStringExtra("PaymentAmount");
        payLogID = getIntent().getStringExtra("payLogID");
        PublishableKey = getIntent().getStringExtra("PublishableKey");

        // This value is read before the user has typed anything and is replaced when buy runs.
        card = mCardInputWidget.getCard();
        progress = new ProgressDialog(this);

        purchase = (TextView) findViewById(R.id.purchase);
        purchase.setTypeface(typefaceOSansRegular);
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });

    }

    private void buy() {

        // The card is read again at tap time so the current widget input is used; a null result
        // means the widget could not build a card and only a toast is shown.
        card = mCardInputWidget.getCard();
        if (card == null) {
            Toast.makeText(getApplicationContext(),"Invalid Card Data", Toast.LENGTH_LONG).show();
        } else {

        // Only number, expiry month, expiry year and CVC are copied into the card that is
        // validated and sent to Stripe.
        Card card0 = new Card(card.getNumber(), card.getExpMonth(), card.getExpYear(), card.getCVC());

            this.card = card0;
            // When full validation fails, the checks below run in order: number, then expiry date,
            // then CVC, and only the first failing one is logged. No token is requested in any of
            // these branches.
            if (this.card.validateCard()) {
                startProgress("Validating Card");
                // The token is created with the publishable key from the intent; on success the
                // progress dialog is closed before the server charge is started.
                new Stripe(this).createToken(this.card,PublishableKey,
                        new TokenCallback() {
                            public void onSuccess(Token token) {
                                finishProgress();
                                charge(token);

                            }
                            // A token error sends the user to the retry screen, carrying only the
                            // amount.
                            public void onError(Exception error) {
                                Logger.e("Stripe", error.toString());
                                Intent intent = new Intent(PaymentActivity.this, PaymentTryAgainActivity.class);
                                intent.putExtra("PaymentAmount",paymentAmount);
                                startActivity(intent);
                            }
                        }
                );
            }
            else if (!this.card.validateNumber()) {
                Logger.e("Stripe", "The card number that you entered is invalid");
            }
            else if (!this.card.validateExpiryDate()) {
                Logger.e("Stripe", "The expiration date that you entered is invalid");
            }
            else if (!this.card.validateCVC()) {
                Logger.e("Stripe", "The CVC code that you entered is invalid");
            }else {
                Logger.e("Stripe", "The card details that you entered are invalid");
            }

        }
    }


    private void charge(Token token) {

            // The endpoint is the appAuthUrl string resource with "Activity/PaymentReturn"
            // appended.
            String strURL = getResources().getString(R.string.appAuthUrl)+"Activity/PaymentReturn";
            HashMap<String, String> map = new HashMap<>();

            // PayLogID links this charge to the payment log entry named by the launching intent,
            // and StripeToken carries the token ID, not the full token.
            map.put("PayLogID", payLogID);
            map.put("StripeToken", token.getId());
            // "PaymentReturn" is the request type, and this activity is the listener given for the
            // result callbacks.
            UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext,typefaceOSansRegular,strURL,map,this,"PaymentReturn",loginToken);
            uploadDocumentTest.postUserRequest();
    }

    private void startProgress(String message) {
        progress.setTitle(message);
        progress.setMessage("Please Wait");
        progress.show();
    }

    private void finishProgress() {
        progress.dismiss();
    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        Logger.e("Payment response", "=======>"+response);
        try {
            // getBoolean throws JSONException when "success" is missing, which lands in the catch
            // below; when success is false nothing is shown and this screen stays open.
            boolean success =response.getBoolean("success");
            if (success) {
                String msg = response.getString("message");
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                // Each earlier purchase-flow screen that still has a live instance is finished, so
                // the user does not return to it after paying, and then this screen finishes too.
                if (ByActivationCodeActivity.getInstance() != null)
                    ByActivationCodeActivity.getInstance().finish();
                if (AdvanceTestBuyActivity.getInstance() != null)
                    AdvanceTestBuyActivity.getInstance().finish();
                if (TestBuyActivity.getInstance() != null)
                    TestBuyActivity.getInstance().finish();
                if (ActivityExerciseAction.getInstance() != null)
                    ActivityExerciseAction.getInstance().finish();
                finish();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {

        Logger.d("Volly", "Volley requester " + requestType);
        // Only errors that came with an HTTP response are handled; an error without one, such as a
        // timeout, only writes the log line above.
        if (error.networkResponse != null) {
            String responseBody = null;
            if (error.networkResponse.data != null) {
                try {
                    // The error body is decoded as UTF-8 so its JSON "message" can be read.
                    responseBody = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The server's message is passed to the retry screen as "errormsg" along with the
                // amount; when the body is not JSON with a "message" field, only the stack trace
                // is printed.
                JSONObject jsonData = new JSONObject(responseBody);
                String msg = jsonData.getString("message");
                Intent intent = new Intent(PaymentActivity.this, PaymentTryAgainActivity.class);
                intent.putExtra("PaymentAmount",paymentAmount);
                intent.putExtra("errormsg",msg);
                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
