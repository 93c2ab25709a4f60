/*
 * Shows the price breakdown for buying an exam, module or activity, and starts the purchase on the
 * server. onCreate reads the purchase kind and ids from the intent, builds the shared Volley
 * callback and posts GetExamFee. The fee response fills fee, tax percentage and optional token
 * data, then calls packTotalPrice, which derives the discount, tax and payable amounts into fields
 * and labels. The quantity popup and the Buy button reuse those fields, so both depend on the fee
 * response having arrived first. The BuyExam response either closes this screen and routes to a
 * test screen through letsGo, or opens PaymentActivity.
 */
package com.pelmelix.Gets.PaymentActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Activity.SpeakingQuestionsLetGoActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestBuyActivity extends Activity{

    TextView textViewTestHeading,textViewQuantity,textViewChoosequantity,textViewPrice,textView_discription,textViewBuy,textview_test_type,
            textView_quatity,textview_test_price,textView_discount,textview_test_discountprice,textview_test_tax,textView_taxPrice,textViewtotal,
            textview_test_total,texView_total_price;
    LinearLayout back,linearlayout_qty;
    Context mContext;
    IResult mResultCallback;
    PopupWindow popWindowQuantity;
    AlertDialog dialog;
    SharedPreferences sharedPreferences;
    String paymentAmount,examTokenID,examModuleID,examID,activityID,PublishableKey,fee,discount,TokenNumber,quantityDynamic,loginToken,moduleName,payLogID;
    String taxAmount,activityName;
    /**
     * Initialised to "0"; nothing in this class reads or changes it.
     */
    String mQuantity = "0";
    /**
     * Starts at 1, so a fee response without token data prices a single item until the user picks
     * a quantity.
     */
    int itemQuantity =1,firstTimecal;
    String selectedItemText;
    /**
     * float_packprice is quantity times the unit fee, totalDiascount the token discount, tprice
     * the price after discount and calTaxes the tax on tprice; packTotalPrice sets all four.
     */
    float float_discountvalue,float_packprice,totalDiascount,tprice,total,calTaxes;
    Typeface typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold,typeface;
    /**
     * flagtokenData is true when the fee response carried no token data; it selects the
     * no-discount pricing path and removes the minimum-quantity check in the popup.
     */
    boolean flagtokenData,isActivityPayment,isModulePayment,isExamPayment;
    String tax_percentage,taxType;
    private ArrayAdapter<String> quantityArrayAdapter;
    static TestBuyActivity testBuyActivity;
    /**
     * The popup offers exactly these ten quantities, and each entry must parse as an int when
     * chosen.
     */
    String quantityList[] = {"1","2","3","4","5","6","7","8","9","10"};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testbuy);

        // getInstance returns the most recently created instance. The field is cleared when
        // this activity is destroyed.
        testBuyActivity = this;
        mContext = this;
        Intent intent = getIntent();
        activityID = intent.getStringExtra("activityID");

        // The three flags default to false and go to both requests as the strings "true" or
        // "false".
        isActivityPayment = intent.getBooleanExtra("isActivityPayment", false);
        isModulePayment = intent.getBooleanExtra("isModulePayment", false);
        isExamPayment = intent.getBooleanExtra("isExamPayment", false);

        examModuleID = intent.getStringExtra("examModuleID");
        examID = intent.getStringExtra("examID");
        TokenNumber = intent.getStringExtra("TokenNumber");

        // Mode 0 is MODE_PRIVATE; loginToken stays null if no login token was saved, and it is
        // then passed as null to both requests.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", 0);
        loginToken = sharedPreferences.getString("login_token", null);

        typeface = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        textViewTestHeading = (TextView)findViewById(R.id.textViewTestHeading);
        textViewQuantity = (TextView)findViewById(R.id.textViewQuantity);
        textViewChoosequantity = (TextView)findViewById(R.id.textViewChoosequantity);
        textViewPrice = (TextView)findViewById(R.id.textViewPrice);
        textView_discription = (TextView)findViewById(R.id.textView_discription);
        textViewBuy = (TextView)findViewById(R.id.textViewBuy);
        textview_test_type = (TextView)findViewById(R.id.textview_test_type);
        textView_quatity = (TextView)findViewById(R.id.textView_quatity);
        textview_test_price = (TextView)findViewById(R.id.textview_test_price);
        textView_discount = (TextView)findViewById(R.id.textView_discount);
        textview_test_discountprice = (TextView)findViewById(R.id.textview_test_discountprice);
        textview_test_tax = (TextView)findViewById(R.id.textview_test_tax);
        textView_taxPrice = (TextView)findViewById(R.id.textView_taxPrice);
        textview_test_total = (TextView)findViewById(R.id.textview_test_total);
        texView_total_price = (TextView)findViewById(R.id.texView_total_price);

        linearlayout_qty = (LinearLayout)findViewById(R.id.linearlayout_qty);
        back = (LinearLayout)findViewById(R.id.back);

        textViewTestHeading.setTypeface(typefaceOSansRegular);
        textViewQuantity.setTypeface(typefaceOSansRegular);
        textViewChoosequantity.setTypeface(typefaceOSansSemibold);
        textViewPrice.setTypeface(typefaceOSansSemibold);
        textViewBuy.setTypeface(typefaceOSansRegular);
        textView_discription.setTypeface(typefaceOSansRegular);
        textview_test_type.setTypeface(typefaceOSansRegular);
        textView_quatity.setTypeface(typefaceOSansRegular);
        textview_test_price.setTypeface(typefaceOSansRegular);
        textView_discount.setTypeface(typefaceOSansRegular);
        textview_test_discountprice.setTypeface(typefaceOSansRegular);
        textview_test_tax.setTypeface(typefaceOSansRegular);
        textView_taxPrice.setTypeface(typefaceOSansRegular);
        textview_test_total.setTypeface(typefaceOSansBold);
        texView_total_price.setTypeface(typefaceOSansBold);

        linearlayout_qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap and kept in popWindowQuantity, which the item
                // click listener dismisses.
                popWindowQuantity = popWindowItemQuantity();
                popWindowQuantity.showAsDropDown(linearlayout_qty, 0, 0, Gravity.BOTTOM | Gravity.RIGHT);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must run before getFee, which hands mResultCallback to the request; with the order
        // reversed the request would get a null callback.
        initVolleyCallback();
        getFee();

        textViewBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the amounts packTotalPrice last computed; tapped before the fee response
                // arrives, taxAmount and paymentAmount are still null.
                getPayLogID();
            }
        });
    }

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static TestBuyActivity getInstance(){
        return testBuyActivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points at this instance, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (testBuyActivity == this) {
            testBuyActivity = null;
        }
    }

    private void getPayLogID() {
        // Posted with request type "BuyExam"; the callback handles every request type other than
        // GetExamFee in its else branch.
        String url = getResources().getString(R.string.appAuthUrl)+"Activity/BuyExam";

        Map<String, String> params = new HashMap();
        params.put("isActivityPayment", isActivityPayment+"");
        params.put("isModulePayment", isModulePayment+"");
        params.put("isExamPayment", isExamPayment+"");

        params.put("activityID",activityID);
        params.put("examModuleID",examModuleID);
        params.put("examID",examID);
        params.put("ExamTokenID",examTokenID);
        // Quantity is read from the label, which a popup choice or the token data sets; before
        // either, it holds the layout's text.
        params.put("Quantity",textViewChoosequantity.getText().toString());
        // ActualAmount is the undiscounted quantity-times-fee value, while DiscountAmount,
        // TaxAmount and PaymentAmount carry the derived figures.
        params.put("ActualAmount",String.valueOf(float_packprice));
        params.put("DiscountAmount",String.valueOf(totalDiascount));
        params.put("TaxAmount",taxAmount);
        params.put("PaymentAmount",paymentAmount);

        Logger.e("params", "" + params);

        new UploadDocumentTest(mContext,typefaceOSansRegular,url, params, mResultCallback,loginToken,"BuyExam",true).postUserRequest();
    }

    /**
     * Recomputes the breakdown for a quantity and stores the results in fields getPayLogID sends.
     * Example with fee "20", tax "10", quantity 3 and no token: pack price 60, discount 0, tax
     * 6.00, payment "66.00". With a token whose quantity is "2" and discount "5", the discount is
     * 10, tax 5.00 and payment "55.00".
     */
    private void packTotalPrice(int itemQuantity) {

            textViewPrice.setText("$ " + String.format("%.2f", float_packprice));
            // Float.valueOf throws if fee is not numeric, so this needs the fee response to have
            // set fee.
            float_packprice = itemQuantity * Float.valueOf(fee);
            // textViewPrice shows the price of one unit, while textview_test_price shows the total
            // for the chosen quantity.
            textViewPrice.setText("$ " + String.format("%.2f", 1.0f * Float.valueOf(fee)));
            textview_test_price.setText("$ " + String.format("%.2f", float_packprice));

            // An empty token number, or a fee response without token data, means no discount
            // applies. TokenNumber must not be null here, because equalsIgnoreCase is called on it.
            if (TokenNumber.equalsIgnoreCase("") || flagtokenData) {
                totalDiascount = 0.00f * 1;
                textview_test_discountprice.setText("- $ " + String.format("%.2f", totalDiascount));
                tprice = float_packprice - totalDiascount;
                // Tax is charged on the discounted price, and tax_percentage must hold a number
                // from the fee response.
                calTaxes = tprice * Float.valueOf(tax_percentage)/100;
                textView_taxPrice.setText("$ "+String.format("%.2f", calTaxes));
                taxAmount = String.valueOf(String.format("%.2f", calTaxes));
                // Without a token, paymentAmount is rounded to two places, like taxAmount.
                paymentAmount = String.valueOf(String.format("%.2f", tprice+calTaxes));
                texView_total_price.setText("$ " + String.format("%.2f", tprice+calTaxes));
            }else {

                // The discount scales with the token's quantity, not the quantity chosen in the
                // popup; quantityDynamic must parse as an int.
                totalDiascount = Integer.parseInt(quantityDynamic) * Float.valueOf(discount);
                textview_test_discountprice.setText("- $ " + String.format("%.2f", totalDiascount));
                tprice = float_packprice - totalDiascount;
                calTaxes = tprice * Float.valueOf(tax_percentage)/100;
                textView_taxPrice.setText("$ "+String.format("%.2f", calTaxes));
                taxAmount = String.valueOf(String.format("%.2f", calTaxes));

                Logger.e("taxAmount",""+taxAmount);

                paymentAmount = String.valueOf(String.format("%.2f", tprice+calTaxes));
                Logger.e("paymentAmount",""+paymentAmount);
                // The label shows the same rounded string that becomes PaymentAmount, and
                // PaymentActivity later receives this label's text.
                texView_total_price.setText("$ " + paymentAmount);
            }
    }

    private void getFee() {

        // Posted with request type "GetExamFee"; TokenNumber goes along so the response can
        // include token data for a discount.
        String url = getResources().getString(R.string.appAuthUrl)+"Activity/GetExamFee";

        Map<String, String> params = new HashMap();

        params.put("isActivityPayment", isActivityPayment+"");
        params.put("isModulePayment", isModulePayment+"");
        params.put("isExamPayment", isExamPayment+"");

        params.put("activityID",activityID);
        params.put("examModuleID",examModuleID);
        params.put("examID",examID);
        params.put("TokenNumber",TokenNumber);

        Logger.e("params", "" + params);

        new UploadDocumentTest(mContext,typefaceOSansRegular,url, params, mResultCallback,loginToken,"GetExamFee",true).postUserRequest();

    }

    private PopupWindow popWindowItemQuantity() {

        // get the display size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The display height read here is not used in sizing the popup; only the width below
        // matters.
        display.getSize(size);

        int height = size.y;

        // screen width
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width1 = displayMetrics.widthPixels;
        double width = (double) width1;

        // inflate the popupwindow layout
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);

        View customspinnerView = layoutInflater.inflate
                (R.layout.popupwindow, null, false);
        // initialize pop up window
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // get a reference of the pop up menu items listview
        final ListView popUpListView = (ListView)customspinnerView.findViewById(R.id.popup_listView);
        // remove the pop up menu items listview divider
        popUpListView.setDividerHeight(0);
        // initialize a array adapter for
        // listview items to be shown in pop up window(spinner)
        quantityArrayAdapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_dropdown_item,quantityList);
        popUpListView.setAdapter(quantityArrayAdapter);

        // set pop up menu items listview item click listener
        popUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // on pop up menu items listview item click
            public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                    long id) {

                // take the selected quantity and recalculate the price
                TextView textView = (TextView)view;
                // The row view is cast to TextView, which holds when the row layout's root view is
                // a TextView.
                selectedItemText = textView.getText().toString();
                itemQuantity = Integer.parseInt(selectedItemText);
                // Without a token any listed quantity is accepted. With a token, a choice below
                // the token's quantity only shows an alert and leaves labels and prices unchanged;
                // for token quantity "3", picking "2" is rejected.
                if (flagtokenData == true){
                    packTotalPrice(itemQuantity);
                    textView_quatity.setText(selectedItemText);
                    textViewChoosequantity.setText(selectedItemText);
                }else {

                    if (itemQuantity >= Integer.parseInt(quantityDynamic)){
                        textViewChoosequantity.setText(selectedItemText);
                        packTotalPrice(itemQuantity);
                        textView_quatity.setText(selectedItemText);
                    } else {
                        MessageAlert.ShowAlertDialog(mContext,"Alert",typefaceOSansRegular,"You cannot select quantity less than default value.","OK");
                    }
                }

                // dismiss the pop up
                popWindowQuantity.dismiss();
            }
        });

        // set the listview as pop up window content
        popupWindow.setFocusable(true);
        // The popup is a fifth of the screen width minus 30 pixels; on a 1080-pixel-wide screen
        // that gives 216 - 30 = 186.
        double y = width*2/10;
        int y1 = (int)y-30;
        popupWindow.setWidth((int)y1);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(customspinnerView);

        return popupWindow;
    }

    /**
     * One callback object serves both requests and branches on the request type string passed
     * back.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley responce --- >  " + response);

                try {
                    // GetExamFee responses with success false change nothing, so the screen keeps
                    // its layout defaults.
                    if (requestType.equalsIgnoreCase("GetExamFee")){

                        if (response.getBoolean("success")){

                            JSONObject activityFee = response.getJSONObject("activityFee");
                            String examFeeID = activityFee.getString("examFeeID");
                            // examID and activityID here are locals, so the fields keep the intent
                            // values; examModuleID and moduleName do overwrite their fields.
                            String examID = activityFee.getString("examID");
                            examModuleID = activityFee.getString("examModuleID");
                            String activityID = activityFee.getString("activityID");
                            String examName = activityFee.getString("examName");
                            moduleName = activityFee.getString("moduleName");

                            activityName = activityFee.getString("activityName");
                            fee = activityFee.getString("fee");

                            // Holds a single fee only until packTotalPrice multiplies it by the
                            // quantity.
                            float_packprice = Float.valueOf(fee);

                            String currency = activityFee.getString("currency");

                            JSONObject taxDetail = response.getJSONObject("taxModel");
                             // Both tax values are read as strings; packTotalPrice parses the
                             // percentage later.
                             tax_percentage = taxDetail.getString("taxPercent");

                             taxType = taxDetail.getString("taxType");

                            // isNull is true both when tokenData is missing and when it is JSON
                            // null.
                            if (response.isNull("tokenData")) {

                                Logger.e("tokenData", "No token available ");
                                flagtokenData = true;
                                packTotalPrice(itemQuantity);
                            } else {
                                flagtokenData = false;
                                JSONObject tokenData = response.getJSONObject("tokenData");
                                 examTokenID = tokenData.getString("examTokenID");
                                String discountType = tokenData.getString("discountType");
                                String quantity = tokenData.optString("quantity");
                                discount = tokenData.getString("discount");

                                // A missing or null token quantity falls back to "1", so the
                                // minimum selectable quantity is then 1.
                                if (tokenData.isNull("quantity")){
                                    quantityDynamic = "1";
                                }else {
                                    quantityDynamic = tokenData.getString("quantity");
                                }

                                float_discountvalue = Float.valueOf(discount);

                                // Starts the selection at the token's quantity, which is also the
                                // popup's minimum allowed choice.
                                itemQuantity = Integer.parseInt(quantityDynamic);
                                textViewChoosequantity.setText(quantityDynamic);
                                textView_quatity.setText(quantityDynamic);
                                packTotalPrice(itemQuantity);
                            }

                        }
                    }else {
                        boolean boolvalue = response.getBoolean("success");

                        // Any other request type is treated as the BuyExam reply; getBoolean
                        // throws if isActivityScreen is absent, landing in the catch below.
                        if (response.getBoolean("isActivityScreen")) {
                            finish();
                            // ByActivationCodeActivity.getInstance() must return a live instance
                            // here, and letsGo afterwards reads moduleName from the fee response.
                            ByActivationCodeActivity.getInstance().finish();
                           letsGo();
                        } else {
                            JSONObject data = response.getJSONObject("data");
                            payLogID = data.getString("payLogID");

                            PublishableKey = data.getString("publishableKey");

                            Intent intent = new Intent(TestBuyActivity.this, PaymentActivity.class);
                            intent.putExtra("payLogID", payLogID);
                            // The extra is the label's CharSequence, such as "$ 55.00", not the
                            // bare paymentAmount number.
                            intent.putExtra("PaymentAmount", texView_total_price.getText());
                            intent.putExtra("PublishableKey", PublishableKey);

                            Logger.e("payLogID", "" + payLogID);

                            startActivity(intent);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing or mistyped key in either response ends here with the same
                    // generic alert.
                    MessageAlert.ShowAlertDialog(mContext,"Alert",typefaceOSansRegular,"Something went wrong. Please try again.","OK");
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                Logger.d("Volly", "Volley requester " + requestType);
                // No network response means the request failed before any server reply, reported
                // only as a toast.
                if(error.networkResponse != null){

                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            // The error body is decoded as UTF-8 and expected to be a JSON object
                            // with a "message" field.
                            responseBody = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    JSONObject data = null;
                    try {
                        data = new JSONObject(responseBody);

                        // The server message is shown for every request type except "address",
                        // which covers both types this class sends.
                        if (!requestType.equalsIgnoreCase("address")){
                            String message = data.getString("message");

                            MessageAlert.ShowAlertDialog(mContext,"Alert",typefaceOSansRegular,message,"OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Chooses the next screen by moduleName: Speaking and Writing have their own screens and also
     * receive moduleName, while Reading, Listening and any other value open LetsGoActivity.
     * moduleName must be set by a fee response, or equalsIgnoreCase throws.
     */
    public void letsGo() {

        // mContext is this activity, so the new screen starts from it even though finish() has
        // already been called.
        Activity activity = ((Activity) mContext);

        if (moduleName.equalsIgnoreCase("Reading") || (moduleName.equalsIgnoreCase("Listening"))) {
            Intent intent = new Intent(mContext, LetsGoActivity.class);
            intent.putExtra("activityID", activityID);
            intent.putExtra("activityName", activityName);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else if (moduleName.equalsIgnoreCase("Speaking")) {

            Intent intent = new Intent(mContext, SpeakingQuestionsLetGoActivity.class);
            intent.putExtra("activityID", activityID);
            intent.putExtra("activityName", activityName);
            intent.putExtra("moduleName", moduleName);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else if (moduleName.equalsIgnoreCase("Writing")) {

            Intent intent = new Intent(mContext, WritingTestActivity.class);
            intent.putExtra("activityID", activityID);
            intent.putExtra("activityName", activityName);
            intent.putExtra("moduleName", moduleName);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else {

            Intent intent = new Intent(mContext, LetsGoActivity.class);
            intent.putExtra("activityID", activityID);
            intent.putExtra("activityName", activityName);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }
}
