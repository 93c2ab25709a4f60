package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.BuyExamModule;
import com.pelmelix.Gets.Modal.ExamModuleFee;
import com.pelmelix.Gets.PaymentActivity.PaymentActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the IResult callback for each UploadDocumentTest request it starts. notifySuccess and
 * notifyError tell the two requests apart by the request-type string given when the request was
 * built, "GetExamFee" or "BuyExam". The activity is also the click listener for the four module
 * dropdown rows and the pack row, which onClick(View) dispatches by view ID.
 */
public class AdvanceTestBuyActivity extends Activity implements View.OnClickListener,IResult {
    /**
     * View handles bound in onCreate. Many come in pairs, one for single mode and one with a pack
     * suffix, such as reading_qty and reading_qty_pack, or texView_total_price and
     * texView_total_price_pack. singleCall, packCall, the switch listener and notifySuccess show
     * one of each pair and hide the other, so a new label for one mode usually needs a twin for
     * the other mode as well.
     */
    TextView texView_total_price,textview_test_tax,textview_test_total,textview_test_discountprice,textView_taxPrice,textview_advance_pack,textView_advancepack_quatity,textview_advancepack_price;
    TextView buy_description,text_amount,text_single,text_pack,text_buy_pack,text_mul,textview_pack_discountprice,textView_pack_taxPrice,texView_total_price_pack;
    TextView reading_dropdown,listening_dropdown,writing_dropdown,speaking_dropdown,text_quantity,text_pack_qty;
    TextView textview_reading_type,textView_reading_quatity,textview_reading_price,textview_listening_type,textView_listening_quatity,textview_listening_price,textview_writing_type,textView_writing_quatity,textview_writing_price;
    TextView textview_speaking_type,textView_speaking_quatity,textview_speaking_price,textView_discount,text_advance_test,listening_qty,writing_qty,speaking_qty,readingMult,textViewBuy;
    TextView text_reading,text_reading_price,text_reading_qty,reading_qty,listeningMult,writingMult,speakingMult,reading_qty_pack,listening_qty_pack,writing_qty_pack,speaking_qty_pack;
    TextView text_listning,text_listening_price,text_listening_qty,text_writing,text_writing_price,text_writing_qty,text_speak,text_speaking_price,text_speaking_qty;
    LinearLayout reading_cart,listening_cart,writing_cart,speaking_cart,advance_pack,linear_dropdown,layoutpack,layoutSingle,lanear_buy_pack,linear_pack,linear_reading_down;
    LinearLayout linear_listening_down,linear_writing_down,linear_speaking_down,back;
    Switch simpleSwitch;
    private ArrayAdapter<String> quantityArrayAdapter;
    PopupWindow popWindowQuantity;
    /**
     * Choices offered by the four single-mode popups. "0" is allowed so that a module can be taken
     * out of the order: the handlers then hide that module's cart row and put a blank slot in its
     * place. Every entry must parse as an int, because each handler calls Integer.parseInt on the
     * tapped row's text.
     */
    String[] quantityList={"0", "1", "2", "3", "4","5","6","7","8","9","10"};
    /**
     * Choices offered by the pack popup. They start at 1, so a pack quantity can never be zero and
     * the pack total always covers at least one pack.
     */
    String[] packList={"1", "2", "3", "4","5","6","7","8","9","10"};
    /**
     * discount is rewritten for every fee record in notifySuccess, so after the loop it holds the
     * last record's token discount, or "0.00" if that record had no tokenData. The handlers use it
     * as a one-unit discount when isValidTokenForModule is set. taxPercent, packPrice and
     * pack_examTokenID come from the same response and stay null until it is handled.
     */
    String discount,taxPercent,examTokenIDReading,examTokenIDlistening,examTokenIDwriting,examTokenIDspeaking,pack_examTokenID,examTokenID,packPrice,pack_discount;
    /**
     * actualAmount, taxAmount and finalpaymentAmount are written as two-decimal strings by
     * totalPackPrice in single mode and by packTotalPrice in pack mode, and the Buy button sends
     * them as they stand, so they reflect whichever of those two methods ran last.
     */
    String examDiscount,examFee,PublishableKey,payLogID,ExamId,activityID,TokenNumber,examModuleID,loginToken,activityName,taxAmount,actualAmount,finalpaymentAmount;
    /**
     * packprice starts as the unit pack fee and becomes fee times quantity once a pack quantity is
     * chosen. float_discountvalue_pack is the discount from the response's top-level tokenData and
     * stays at its default 0 when there is none.
     */
    float float_discountvalue_pack,float_discountvalue,packTexAmount,packprice;
    /**
     * floatdiscount, declared on the next line, is the single-mode discount that totalPackPrice
     * subtracts. It starts at 0 and, in most handler branches, is only seeded while it is not yet
     * positive, so once set it carries over across later quantity changes. The listening, writing
     * and speaking zero-quantity branches with token data and no shared token discount are the
     * exceptions: they leave it at 0.
     */
    float paymentAmount,totalAmount,floatReadingModuleDiscount,floatListeningModuleDiscount,floatWritingModuleDiscount;
    float floatSpeakingModuleDiscount,floatdiscount=0,totalPackAmount;

    JSONArray jsonArray;
    /**
     * Fee records parsed from each successful GetExamFee response. The list is appended to and
     * never cleared, so a second response would add another set of records after the first.
     */
    ArrayList<ExamModuleFee> examModuleFeeArrayList=new ArrayList<>();
    ExamModuleFee examModuleFee;
    Typeface typefaceOSansLight, typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold,typeface;
    BuyExamModule buyExamModule;
    /**
     * Order lines for single mode, used by position: index 0 reading, 1 listening, 2 writing, 3
     * speaking, as the remove and add pairs in the popups and in notifySuccess show. Each change
     * removes the slot at its index and inserts a replacement at the same index, so the size stays
     * at the count notifySuccess created. Slots whose quantity is an empty string are left out of
     * the ExamModule array the Buy button sends.
     */
    ArrayList<BuyExamModule> examModuleListForPostData=new ArrayList<>();
    /**
     * Per-module values copied from the fee records by module name. The quantity*Dynmic strings
     * are set only on records that carried tokenData, defaulting to "1" when the token had no
     * quantity. A non-null value turns on the matching flagtokenData* flag, which makes that
     * quantity the smallest choice the module's popup accepts.
     */
    String readingExamModuleID,readingFee,readingDiscount,listeningExamModuleID,listeningFee,listeningDiscount,speakingExamModuleID,speakingFee,speakingDiscount,quantityReadingDynmic,quantityListeningDynmic,quantityWritingDynmic,quantitySpeakingDynmic,moduleName;
    String writingExamModuleID,writingFee,writingDiscount;
    SharedPreferences sharedPreferences;
    /**
     * Last instance created, set in onCreate and returned by getInstance. Nothing in this class
     * clears it, so it still points to this activity after it finishes.
     */
    static AdvanceTestBuyActivity advanceTestBuyActivity;
    /**
     * isValidToken and the three payment-kind flags come from the intent and are never changed
     * here. isPack starts from the intent's "pack" extra and is forced true when the fee response
     * carries top-level tokenData; notifySuccess reads it once to choose the starting mode.
     */
    boolean isValidToken,isPack,isActivityPayment,isModulePayment,isExamPayment,flagtokenDataReading,flagtokenDataListening,flagtokenDataWriting,flagtokenDataSpeaking;
    Context mContext;
    /**
     * Becomes true when the fee response has top-level tokenData. It switches the quantity
     * handlers from each module's own discount to the shared discount value.
     */
    boolean isValidTokenForModule;
    /**
     * Set when notifySuccess opens the screen in pack mode, so the first switch back to single
     * mode resets the four single quantities to "0". It is cleared right after that reset, so the
     * reset happens once.
     */
    boolean isComeFromPack;
    /**
     * Current mode, true for pack. singleCall, packCall, the switch listener and notifySuccess set
     * it, and the Buy button and the BuyExam response read it. It is separate from isPack, which
     * only records how the screen should start.
     */
    boolean IsPack;

    /**
     * Binds and styles every view, calls getFeeForAdvancedTest, then attaches the listeners. Fee,
     * tax and discount fields are filled only when the response reaches notifySuccess, so the
     * dropdown and toggle handlers that parse them rely on that response having been handled
     * first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_test_buy_new);
        mContext=this;
        advanceTestBuyActivity=this;

        // The four Open Sans faces are loaded once from the app's assets and reused for every
        // label here and for the alert dialogs.
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        // Mode 0 is Context.MODE_PRIVATE. loginToken is null when no "login_token" was stored, and
        // it is handed as is to every request this screen builds.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs",0);
        loginToken = sharedPreferences.getString("login_token", null);

        // Intent extras: the booleans default to false and the strings are null when absent. The
        // strings go into the request parameters unchanged, and examModuleID is also compared in
        // notifySuccess when there is no valid token, so it must be present on that path.
        isValidToken=getIntent().getBooleanExtra("isValidToken",false);
        isPack=getIntent().getBooleanExtra("pack",false);
        isActivityPayment=getIntent().getBooleanExtra("isActivityPayment",false);
        isModulePayment=getIntent().getBooleanExtra("isModulePayment",false);
        isExamPayment=getIntent().getBooleanExtra("isExamPayment",false);
        examModuleID=getIntent().getStringExtra("examModuleID");
        activityName=getIntent().getStringExtra("activityName");
        ExamId=getIntent().getStringExtra("examID");
        activityID=getIntent().getStringExtra("activityID");
        TokenNumber=getIntent().getStringExtra("TokenNumber");

        // The two halves of the single/pack selector. Their backgrounds and text colours are
        // swapped by the text_single and text_pack handlers and by notifySuccess; the swap does
        // not itself change the mode.
        layoutSingle=(LinearLayout)findViewById(R.id.layoutSingle);
        layoutpack=(LinearLayout)findViewById(R.id.layoutpack);
        text_advance_test=(TextView)findViewById(R.id.text_advance_test);
        text_single=(TextView)findViewById(R.id.text_single);
        text_pack=(TextView)findViewById(R.id.text_pack);
        text_buy_pack=(TextView)findViewById(R.id.text_buy_pack);
        text_amount=(TextView)findViewById(R.id.text_amount);

        text_pack_qty=(TextView)findViewById(R.id.text_pack_qty);
        text_mul=(TextView)findViewById(R.id.text_mul);
        readingMult=(TextView)findViewById(R.id.readingMult);
        writingMult=(TextView)findViewById(R.id.writingMult);
        listeningMult=(TextView)findViewById(R.id.listeningMult);
        speakingMult=(TextView)findViewById(R.id.speakingMult);

        lanear_buy_pack=(LinearLayout)findViewById(R.id.lanear_buy_pack);
        linear_pack=(LinearLayout)findViewById(R.id.linear_pack);
        linear_dropdown=(LinearLayout)findViewById(R.id.linear_dropdown);
        back=(LinearLayout)findViewById(R.id.back);
        linear_reading_down=(LinearLayout)findViewById(R.id.linear_reading_down);
        linear_listening_down=(LinearLayout)findViewById(R.id.linear_listening_down);
        linear_writing_down=(LinearLayout)findViewById(R.id.linear_writing_down);
        linear_speaking_down=(LinearLayout)findViewById(R.id.linear_speaking_down);

        text_advance_test.setTypeface(typefaceOSansSemibold);
        text_single.setTypeface(typefaceOSansRegular);
        text_pack.setTypeface(typefaceOSansRegular);
        text_buy_pack.setTypeface(typefaceOSansRegular);
        text_amount.setTypeface(typefaceOSansBold);
        text_mul.setTypeface(typefaceOSansRegular);


        // The switch is the second way to change mode. Unlike the selector halves it has its own
        // listener, which also runs when notifySuccess checks it.
        simpleSwitch=(Switch) findViewById(R.id.simpleSwitch);
        reading_dropdown=(TextView)findViewById(R.id.reading_dropdown);
        listening_dropdown=(TextView)findViewById(R.id.listening_dropdown);
        writing_dropdown=(TextView)findViewById(R.id.writing_dropdown);
        speaking_dropdown=(TextView)findViewById(R.id.speaking_dropdown);

        // buy_description text is swapped between the single and pack descriptions each time the
        // mode changes.
        buy_description=(TextView)findViewById(R.id.buy_description);
        text_quantity=(TextView)findViewById(R.id.text_quantity);
        buy_description.setTypeface(typefaceOSansRegular);

        text_reading=(TextView)findViewById(R.id.text_reading);
        text_reading_price=(TextView)findViewById(R.id.text_reading_price);
        text_reading_qty=(TextView)findViewById(R.id.text_reading_qty);
        reading_qty=(TextView)findViewById(R.id.reading_qty);
        reading_qty_pack=(TextView)findViewById(R.id.reading_qty_pack);

        text_reading.setTypeface(typefaceOSansRegular);
        text_reading_price.setTypeface(typefaceOSansBold);
        text_reading_qty.setTypeface(typefaceOSansRegular);
        reading_qty.setTypeface(typefaceOSansRegular);
        reading_qty_pack.setTypeface(typefaceOSansRegular);
        text_quantity.setTypeface(typefaceOSansSemibold);


        text_listning=(TextView)findViewById(R.id.text_listning);
        text_listening_price=(TextView)findViewById(R.id.text_listening_price);
        text_listening_qty=(TextView)findViewById(R.id.text_listening_qty);
        listening_qty=(TextView)findViewById(R.id.listening_qty);
        listening_qty_pack=(TextView)findViewById(R.id.listening_qty_pack);
        text_listning.setTypeface(typefaceOSansRegular);
        text_listening_price.setTypeface(typefaceOSansBold);
        text_listening_qty.setTypeface(typefaceOSansRegular);
        listening_qty.setTypeface(typefaceOSansRegular);
        listening_qty_pack.setTypeface(typefaceOSansRegular);



        text_writing=(TextView)findViewById(R.id.text_writing);
        text_writing_price=(TextView)findViewById(R.id.text_writing_price);
        text_writing_qty=(TextView)findViewById(R.id.text_writing_qty);
        writing_qty=(TextView)findViewById(R.id.writing_qty);
        writing_qty_pack=(TextView)findViewById(R.id.writing_qty_pack);
        text_writing.setTypeface(typefaceOSansRegular);
        text_writing_price.setTypeface(typefaceOSansBold);
        text_writing_qty.setTypeface(typefaceOSansRegular);
        writing_qty.setTypeface(typefaceOSansRegular);
        writing_qty_pack.setTypeface(typefaceOSansRegular);

        text_speak=(TextView)findViewById(R.id.text_speak);
        text_speaking_price=(TextView)findViewById(R.id.text_speaking_price);
        text_speaking_qty=(TextView)findViewById(R.id.text_speaking_qty);
        speaking_qty=(TextView)findViewById(R.id.speaking_qty);
        speaking_qty_pack=(TextView)findViewById(R.id.speaking_qty_pack);
        text_speak.setTypeface(typefaceOSansRegular);
        text_speaking_price.setTypeface(typefaceOSansBold);
        text_speaking_qty.setTypeface(typefaceOSansRegular);
        speaking_qty.setTypeface(typefaceOSansRegular);
        speaking_qty_pack.setTypeface(typefaceOSansRegular);

        //layout pack start

        textview_advance_pack=(TextView)findViewById(R.id.textview_advance_pack);
        textView_advancepack_quatity=(TextView)findViewById(R.id.textView_advancepack_quatity);
        textview_advancepack_price=(TextView)findViewById(R.id.textview_advancepack_price);

        textview_reading_type=(TextView)findViewById(R.id.textview_reading_type);
        textView_reading_quatity=(TextView)findViewById(R.id.textView_reading_quatity);
        textview_reading_price=(TextView)findViewById(R.id.textview_reading_price);

        textview_listening_type=(TextView)findViewById(R.id.textview_listening_type);
        textView_listening_quatity=(TextView)findViewById(R.id.textView_listening_quatity);
        textview_listening_price=(TextView)findViewById(R.id.textview_listening_price);

        textview_writing_type=(TextView)findViewById(R.id.textview_writing_type);
        textView_writing_quatity=(TextView)findViewById(R.id.textView_writing_quatity);
        textview_writing_price=(TextView)findViewById(R.id.textview_writing_price);

        textview_speaking_type=(TextView)findViewById(R.id.textview_speaking_type);
        textView_speaking_quatity=(TextView)findViewById(R.id.textView_speaking_quatity);
        textview_speaking_price=(TextView)findViewById(R.id.textview_speaking_price);

        // advance_pack is the pack line in the cart and the four *_cart rows are the single-mode
        // lines. All start hidden; a module row appears only when notifySuccess preselects that
        // module or a popup sets a nonzero quantity.
        advance_pack=(LinearLayout)findViewById(R.id.advance_pack);
        reading_cart=(LinearLayout)findViewById(R.id.reading_cart);
        listening_cart=(LinearLayout)findViewById(R.id.listening_cart);
        writing_cart=(LinearLayout)findViewById(R.id.writing_cart);
        speaking_cart=(LinearLayout)findViewById(R.id.speaking_cart);

        advance_pack.setVisibility(View.GONE);
        reading_cart.setVisibility(View.GONE);
        listening_cart.setVisibility(View.GONE);
        writing_cart.setVisibility(View.GONE);
        speaking_cart.setVisibility(View.GONE);

        // Discount, tax and total labels come in single and pack variants; in each mode only one
        // label of each pair is visible, so both must be kept up to date by their own pricing
        // method.
        textView_discount=(TextView)findViewById(R.id.textView_discount);
        textview_test_discountprice=(TextView)findViewById(R.id.textview_test_discountprice);
        textview_pack_discountprice=(TextView)findViewById(R.id.textview_pack_discountprice);
        textview_test_tax=(TextView)findViewById(R.id.textview_test_tax);
        textView_taxPrice=(TextView)findViewById(R.id.textView_taxPrice);
        textView_pack_taxPrice=(TextView)findViewById(R.id.textView_pack_taxPrice);

        textview_test_total=(TextView)findViewById(R.id.textview_test_total);
        texView_total_price=(TextView)findViewById(R.id.texView_total_price);
        texView_total_price_pack=(TextView)findViewById(R.id.texView_total_price_pack);
        textViewBuy=(TextView)findViewById(R.id.textViewBuy);


        textview_advance_pack.setTypeface(typefaceOSansRegular);
        textView_advancepack_quatity.setTypeface(typefaceOSansRegular);
        textview_advancepack_price.setTypeface(typefaceOSansRegular);

        textview_reading_type.setTypeface(typefaceOSansRegular);
        textView_reading_quatity.setTypeface(typefaceOSansRegular);
        textview_reading_price.setTypeface(typefaceOSansRegular);

        textview_listening_type.setTypeface(typefaceOSansRegular);
        textView_listening_quatity.setTypeface(typefaceOSansRegular);
        textview_listening_price.setTypeface(typefaceOSansRegular);

        textview_writing_type.setTypeface(typefaceOSansRegular);
        textView_writing_quatity.setTypeface(typefaceOSansRegular);
        textview_writing_price.setTypeface(typefaceOSansRegular);

        textview_speaking_type.setTypeface(typefaceOSansRegular);
        textView_speaking_quatity.setTypeface(typefaceOSansRegular);
        textview_speaking_price.setTypeface(typefaceOSansRegular);
        textView_discount.setTypeface(typefaceOSansRegular);
        textview_test_discountprice.setTypeface(typefaceOSansRegular);
        textview_pack_discountprice.setTypeface(typefaceOSansRegular);
        textview_test_tax.setTypeface(typefaceOSansRegular);
        textView_taxPrice.setTypeface(typefaceOSansRegular);
        textView_pack_taxPrice.setTypeface(typefaceOSansRegular);
        textview_test_total.setTypeface(typefaceOSansSemibold);
        texView_total_price.setTypeface(typefaceOSansSemibold);
        texView_total_price_pack.setTypeface(typefaceOSansSemibold);
        textViewBuy.setTypeface(typefaceOSansSemibold);


        // Posted only after every view is bound, because notifySuccess writes into those views
        // when the fee response is handled.
        getFeeForAdvancedTest();

        Logger.e("packvalue",isPack+"");



        // Back closes this screen only; nothing is sent and no state is kept.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Buy posts to the Activity/BuyExam endpoint, with the body shape depending on IsPack.
        // Both paths take their totals from the fields the last pricing call wrote rather than
        // from a fresh calculation.
        textViewBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (IsPack){
                    // Pack purchase, sent as flat string parameters. ActualAmount is packprice,
                    // the pack fee times the chosen quantity. DiscountAmount is
                    // float_discountvalue_pack, which stays 0 unless the fee response had
                    // top-level tokenData.
                    String url = getResources().getString(R.string.appAuthUrl) + "Activity/BuyExam";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("isActivityPayment",isActivityPayment+"");
                    params.put("isModulePayment",isModulePayment+"");
                    params.put("isExamPayment",isExamPayment+"");
                    params.put("activityID",activityID);
                    params.put("examModuleID",examModuleID);
                    params.put("examID", ExamId);
                    params.put("IsPack", IsPack+"");
                    params.put("ExamTokenID", pack_examTokenID);

                    // Quantity is the text the pack popup last wrote into text_pack_qty; TaxAmount
                    // and PaymentAmount are the strings packTotalPrice last set.
                    params.put("Quantity", text_pack_qty.getText().toString());
                    params.put("ActualAmount", String.valueOf(packprice));
                    params.put("DiscountAmount", String.valueOf(float_discountvalue_pack));
                    params.put("TaxAmount", taxAmount);
                    params.put("PaymentAmount", finalpaymentAmount);

                    Logger.e("BuyExamParams", ""+params);
                    // Request type "BuyExam" routes the response to the BuyExam branch of
                    // notifySuccess.
                    new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, AdvanceTestBuyActivity.this, "BuyExam", loginToken).postUserRequest();

                }else {

                    // Single mode refuses to post when all four single-mode quantity labels read
                    // "0"; the alert is the only effect and no slot or field changes.
                    if (reading_qty.getText().toString().equalsIgnoreCase("0") && listening_qty.getText().toString().equalsIgnoreCase("0")
                            && writing_qty.getText().toString().equalsIgnoreCase("0") && speaking_qty.getText().toString().equalsIgnoreCase("0")){
                        MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "Please select at list one module.", "OK");
                    }else {
                        // substring(3) strips the three-character "- $" prefix that every discount
                        // label write uses: "- $10.0" gives "10.0" and the "- $0.00" from
                        // totalPackPrice gives "0.00". This label text is also what goes out as
                        // DiscountAmount.
                        String dueAmount=textview_test_discountprice.getText().toString().substring(3);

                        float calDue=Float.valueOf(dueAmount);

                        // With a discount on screen, the first token ID that passes the != "" test
                        // is sent, checked in reading, listening, writing order, with speaking
                        // taken without a test. With a zero discount no token ID is sent.
                        if (calDue>0){

                            if (examTokenIDReading!=""){
                                examTokenID=examTokenIDReading;
                            }else if (examTokenIDlistening!=""){
                                examTokenID=examTokenIDlistening;
                            }else if (examTokenIDwriting!=""){
                                examTokenID=examTokenIDwriting;
                            }else {
                                examTokenID=examTokenIDspeaking;
                            }
                        }else {
                            examTokenID="";
                        }

                        // params stays empty: the payload is the JSON body built below and handed
                        // to postUserRequestActivity.
                        String url = getResources().getString(R.string.appAuthUrl) + "Activity/BuyExam";
                        HashMap<String, String> params = new HashMap<String, String>();
                        JSONObject jsonObjectRoot = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONObject secondRootObj = new JSONObject();

                        try {
                                // Booleans are sent as the text "true" or "false". ActualAmount,
                                // TaxAmount and PaymentAmount are the strings totalPackPrice last
                                // wrote.
                                jsonObjectRoot.put("isActivityPayment", isActivityPayment+"");
                                jsonObjectRoot.put("isModulePayment", isModulePayment+"");
                                jsonObjectRoot.put("isExamPayment",isExamPayment+"");
                                jsonObjectRoot.put("activityID", activityID);
                                jsonObjectRoot.put("examModuleID", examModuleID);
                                jsonObjectRoot.put("examID", ExamId);
                                jsonObjectRoot.put("ExamTokenID", examTokenID);
                                jsonObjectRoot.put("ActualAmount", actualAmount);
                                jsonObjectRoot.put("DiscountAmount", dueAmount);
                                jsonObjectRoot.put("TaxAmount", taxAmount);
                                jsonObjectRoot.put("PaymentAmount", finalpaymentAmount);

                                // Only slots with a non-empty quantity become ExamModule entries,
                                // so the blank placeholders from notifySuccess and
                                // fillDataZeroQuantity are skipped. Entries keep slot order,
                                // reading first. Each entry's amounts come from the *PackPrice and
                                // *PaymentAmount helpers, which take off a single unit of that
                                // module's discount.
                                for (int i=0; i<examModuleListForPostData.size(); i++) {

                                        if (!examModuleListForPostData.get(i).getQuantity().equalsIgnoreCase("")) {

                                            secondRootObj = new JSONObject();
                                            secondRootObj.put("ActualAmount", examModuleListForPostData.get(i).getActualAmount());
                                            secondRootObj.put("DiscountAmount", examModuleListForPostData.get(i).getDiscountAmount());
                                            secondRootObj.put("ExamModuleID", examModuleListForPostData.get(i).getExamModuleID());
                                            secondRootObj.put("PaymentAmount", examModuleListForPostData.get(i).getPaymentAmount());
                                            secondRootObj.put("Quantity", examModuleListForPostData.get(i).getQuantity());
                                            secondRootObj.put("TaxAmount", examModuleListForPostData.get(i).getTaxAmount());
                                            jsonArray.put(secondRootObj);
                                        }
                                }
                                jsonObjectRoot.put("ExamModule", jsonArray);

                                Logger.e("jsonObjectRoot", "=====>" + jsonObjectRoot.toString());
                            } catch (JSONException e) {
                                // A JSON error is only printed; the request below is still sent
                                // with whatever fields were put before the failure.
                                e.printStackTrace();
                            }

                        // Same request type as the pack path, so both share the BuyExam handling
                        // in notifySuccess.
                        new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, AdvanceTestBuyActivity.this, "BuyExam", loginToken).postUserRequestActivity(jsonObjectRoot);
                    }
                }

            }
        });

        // Mode switch. Turning it on does what packCall does, except that the pack labels are set
        // to "1" instead of being copied from text_pack_qty, and the multiplier labels' visibility
        // is left as it was. Turning it off mirrors singleCall without that method's final pass
        // hiding zero-quantity labels. notifySuccess also runs this listener when it checks the
        // switch.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(buttonView.isChecked()){

                    readingMult.setTextColor(getResources().getColor(R.color.black_color));
                    writingMult.setTextColor(getResources().getColor(R.color.black_color));
                    listeningMult.setTextColor(getResources().getColor(R.color.black_color));
                    speakingMult.setTextColor(getResources().getColor(R.color.black_color));

                    IsPack =true;
                    buy_description.setText(R.string.buy_dicription_advance_pack);
                    linear_reading_down.setEnabled(false);
                    linear_listening_down.setEnabled(false);
                    linear_writing_down.setEnabled(false);
                    linear_speaking_down.setEnabled(false);
                    reading_dropdown.setVisibility(View.INVISIBLE);
                    listening_dropdown.setVisibility(View.INVISIBLE);
                    writing_dropdown.setVisibility(View.INVISIBLE);
                    speaking_dropdown.setVisibility(View.INVISIBLE);
                    // Pack mode swaps the per-module order controls for the single pack quantity
                    // row.
                    linear_pack.setVisibility(View.VISIBLE);

                    lanear_buy_pack.setVisibility(View.GONE);
                    advance_pack.setVisibility(View.VISIBLE);
                    reading_qty_pack.setVisibility(View.VISIBLE);
                    listening_qty_pack.setVisibility(View.VISIBLE);
                    writing_qty_pack.setVisibility(View.VISIBLE);
                    speaking_qty_pack.setVisibility(View.VISIBLE);
                    reading_qty.setVisibility(View.GONE);
                    listening_qty.setVisibility(View.GONE);
                    writing_qty.setVisibility(View.GONE);
                    speaking_qty.setVisibility(View.GONE);
                    // The pack labels always restart at "1" here, even if the pack popup had
                    // chosen a larger quantity before.
                    reading_qty_pack.setText("1");
                    listening_qty_pack.setText("1");
                    writing_qty_pack.setText("1");
                    speaking_qty_pack.setText("1");
                    reading_cart.setVisibility(View.GONE);
                    listening_cart.setVisibility(View.GONE);
                    writing_cart.setVisibility(View.GONE);
                    speaking_cart.setVisibility(View.GONE);
                    texView_total_price.setVisibility(View.GONE);
                    texView_total_price_pack.setVisibility(View.VISIBLE);
                    textview_test_discountprice.setVisibility(View.GONE);
                    textview_pack_discountprice.setVisibility(View.VISIBLE);
                    textView_taxPrice.setVisibility(View.GONE);
                    textView_pack_taxPrice.setVisibility(View.VISIBLE);
                    text_reading_price.setTextColor(getResources().getColor(R.color.black_color));
                    text_listening_price.setTextColor(getResources().getColor(R.color.black_color));
                    text_writing_price.setTextColor(getResources().getColor(R.color.black_color));
                    text_speaking_price.setTextColor(getResources().getColor(R.color.black_color));
                    // Shows the unit pack fee from the response, while packTotalPrice below uses
                    // the packprice field, which the pack popup may already have multiplied by a
                    // quantity.
                    textview_advancepack_price.setText("$"+packPrice);

                    // With a valid token the pack discount from the response's tokenData is shown,
                    // otherwise the single-mode floatdiscount. Formatting to two places and
                    // parsing back drops trailing zeros, so 5 shows as "- $5.0".
                    if (isValidToken){

                        textview_pack_discountprice.setText("- $" + Float.valueOf(String.format("%.2f", (float_discountvalue_pack))));
                    }else {

                        textview_pack_discountprice.setText("- $" + Float.valueOf(String.format("%.2f", (floatdiscount))));
                    }

                    // The argument is not read; packTotalPrice works from packprice and the
                    // discount fields, and overwrites taxAmount and finalpaymentAmount with pack
                    // values.
                    packTotalPrice(1);

                } else{

                    readingMult.setTextColor(getResources().getColor(R.color.gets_color));
                    writingMult.setTextColor(getResources().getColor(R.color.gets_color));
                    listeningMult.setTextColor(getResources().getColor(R.color.gets_color));
                    speakingMult.setTextColor(getResources().getColor(R.color.gets_color));

                    reading_qty.setTextColor(getResources().getColor(R.color.gets_color));
                    listening_qty.setTextColor(getResources().getColor(R.color.gets_color));
                    writing_qty.setTextColor(getResources().getColor(R.color.gets_color));
                    speaking_qty.setTextColor(getResources().getColor(R.color.gets_color));

                    IsPack =false;
                    buy_description.setText(R.string.buy_dicription_advance_single);
                    linear_reading_down.setEnabled(true);
                    linear_listening_down.setEnabled(true);
                    linear_writing_down.setEnabled(true);
                    linear_speaking_down.setEnabled(true);
                    reading_dropdown.setVisibility(View.VISIBLE);
                    listening_dropdown.setVisibility(View.VISIBLE);
                    writing_dropdown.setVisibility(View.VISIBLE);
                    speaking_dropdown.setVisibility(View.VISIBLE);
                    linear_pack.setVisibility(View.GONE);
                    lanear_buy_pack.setVisibility(View.VISIBLE);
                    advance_pack.setVisibility(View.GONE);
                    // Only after notifySuccess opened in pack mode: the single quantities are
                    // reset to "0" once so the single cart starts empty. The order slots are not
                    // touched.
                    if (isComeFromPack){
                        reading_qty.setText("0");
                        listening_qty.setText("0");
                        writing_qty.setText("0");
                        speaking_qty.setText("0");
                        isComeFromPack=false;
                    }


                    reading_qty_pack.setVisibility(View.GONE);
                    listening_qty_pack.setVisibility(View.GONE);
                    writing_qty_pack.setVisibility(View.GONE);
                    speaking_qty_pack.setVisibility(View.GONE);
                    reading_qty.setVisibility(View.VISIBLE);
                    listening_qty.setVisibility(View.VISIBLE);
                    writing_qty.setVisibility(View.VISIBLE);
                    speaking_qty.setVisibility(View.VISIBLE);

                    // A cart row is shown only for a nonzero quantity; in this listener the
                    // quantity labels themselves stay visible, even at "0".
                    if (reading_qty.getText().toString().equalsIgnoreCase("0")){
                        reading_cart.setVisibility(View.GONE);
                    }else {
                        reading_cart.setVisibility(View.VISIBLE);
                    }
                    if (listening_qty.getText().toString().equalsIgnoreCase("0")){
                        listening_cart.setVisibility(View.GONE);
                    }else {
                        listening_cart.setVisibility(View.VISIBLE);
                    }
                    if (writing_qty.getText().toString().equalsIgnoreCase("0")){
                        writing_cart.setVisibility(View.GONE);
                    }else {
                        writing_cart.setVisibility(View.VISIBLE);
                    }
                    if (speaking_qty.getText().toString().equalsIgnoreCase("0")){
                        speaking_cart.setVisibility(View.GONE);
                    }else {
                        speaking_cart.setVisibility(View.VISIBLE);
                    }

                    texView_total_price.setVisibility(View.VISIBLE);
                    texView_total_price_pack.setVisibility(View.GONE);
                    textview_test_discountprice.setVisibility(View.VISIBLE);
                    textview_pack_discountprice.setVisibility(View.GONE);
                    textView_taxPrice.setVisibility(View.VISIBLE);
                    textView_pack_taxPrice.setVisibility(View.GONE);
                    text_reading_price.setTextColor(getResources().getColor(R.color.gets_color));
                    text_listening_price.setTextColor(getResources().getColor(R.color.gets_color));
                    text_writing_price.setTextColor(getResources().getColor(R.color.gets_color));
                    text_speaking_price.setTextColor(getResources().getColor(R.color.gets_color));
                    // Setting paint flags to 0 clears every flag on the four price labels,
                    // including any strike-through or underline.
                    text_reading_price.setPaintFlags(0);
                    text_listening_price.setPaintFlags(0);
                    text_writing_price.setPaintFlags(0);
                    text_speaking_price.setPaintFlags(0);

                }
            }
        });

        // All four module rows and the pack row go to onClick(View), which opens the matching
        // quantity popup. A disabled view does not fire its click listener, so disabling the
        // module rows in pack mode stops their popups.
        linear_reading_down.setOnClickListener(this);
        linear_listening_down.setOnClickListener(this);
        linear_writing_down.setOnClickListener(this);
        linear_speaking_down.setOnClickListener(this);
        linear_pack.setOnClickListener(this);

        // Selector "single" half: restyles both halves and the labels, then calls singleCall. The
        // switch's checked state is not changed, so its listener does not run.
        text_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSingle.setBackgroundResource(R.drawable.single_border_selected);
                layoutpack.setBackgroundResource(R.drawable.pack_border_unselected);
                text_single.setTextColor(Color.parseColor("#ffffff"));
                text_pack.setTextColor(getResources().getColor(R.color.gets_color));

                readingMult.setTextColor(getResources().getColor(R.color.gets_color));
                writingMult.setTextColor(getResources().getColor(R.color.gets_color));
                listeningMult.setTextColor(getResources().getColor(R.color.gets_color));
                speakingMult.setTextColor(getResources().getColor(R.color.gets_color));

                reading_qty.setTextColor(getResources().getColor(R.color.gets_color));
                listening_qty.setTextColor(getResources().getColor(R.color.gets_color));
                writing_qty.setTextColor(getResources().getColor(R.color.gets_color));
                speaking_qty.setTextColor(getResources().getColor(R.color.gets_color));

                singleCall();

            }
        });

        // Selector "pack" half: restyles both halves and calls packCall; like the single half it
        // leaves the switch as it is.
        text_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layoutpack.setBackgroundResource(R.drawable.pack_border_selected);
                layoutSingle.setBackgroundResource(R.drawable.single_border_unselected);
                text_pack.setTextColor(Color.parseColor("#ffffff"));
                text_single.setTextColor(getResources().getColor(R.color.gets_color));
                packCall();

            }
        });
    }
    /**
     * Puts the screen in single mode: re-enables the module rows, swaps in the single-mode labels
     * and totals, shows cart rows only for nonzero quantities, and finally hides the quantity and
     * multiplier labels of any module at "0". It does not recompute totals, so the single-mode
     * labels keep whatever totalPackPrice last wrote.
     */
    public void singleCall(){
        IsPack =false;
        buy_description.setText(R.string.buy_dicription_advance_single);
        linear_reading_down.setEnabled(true);
        linear_listening_down.setEnabled(true);
        linear_writing_down.setEnabled(true);
        linear_speaking_down.setEnabled(true);
        reading_dropdown.setVisibility(View.VISIBLE);
        listening_dropdown.setVisibility(View.VISIBLE);
        writing_dropdown.setVisibility(View.VISIBLE);
        speaking_dropdown.setVisibility(View.VISIBLE);
        linear_pack.setVisibility(View.GONE);
        lanear_buy_pack.setVisibility(View.VISIBLE);
        advance_pack.setVisibility(View.GONE);

        // After a pack-mode start the four quantities are zeroed once, so switching to single
        // shows an empty order; the order slots themselves are not cleared here.
        if (isComeFromPack){
            reading_qty.setText("0");
            listening_qty.setText("0");
            writing_qty.setText("0");
            speaking_qty.setText("0");
            isComeFromPack=false;
        }


        reading_qty_pack.setVisibility(View.GONE);
        listening_qty_pack.setVisibility(View.GONE);
        writing_qty_pack.setVisibility(View.GONE);
        speaking_qty_pack.setVisibility(View.GONE);
        // Made visible here and hidden again further down for zero quantities, so only nonzero
        // modules end up showing a quantity and multiplier.
        reading_qty.setVisibility(View.VISIBLE);
        listening_qty.setVisibility(View.VISIBLE);
        writing_qty.setVisibility(View.VISIBLE);
        speaking_qty.setVisibility(View.VISIBLE);

        if (reading_qty.getText().toString().equalsIgnoreCase("0")){
            reading_cart.setVisibility(View.GONE);
        }else {
            reading_cart.setVisibility(View.VISIBLE);
        }
        if (listening_qty.getText().toString().equalsIgnoreCase("0")){
            listening_cart.setVisibility(View.GONE);
        }else {
            listening_cart.setVisibility(View.VISIBLE);
        }
        if (writing_qty.getText().toString().equalsIgnoreCase("0")){
            writing_cart.setVisibility(View.GONE);
        }else {
            writing_cart.setVisibility(View.VISIBLE);
        }
        if (speaking_qty.getText().toString().equalsIgnoreCase("0")){
            speaking_cart.setVisibility(View.GONE);
        }else {
            speaking_cart.setVisibility(View.VISIBLE);
        }

        texView_total_price.setVisibility(View.VISIBLE);
        texView_total_price_pack.setVisibility(View.GONE);
        textview_test_discountprice.setVisibility(View.VISIBLE);
        textview_pack_discountprice.setVisibility(View.GONE);
        textView_taxPrice.setVisibility(View.VISIBLE);
        textView_pack_taxPrice.setVisibility(View.GONE);

        text_reading_price.setTextColor(getResources().getColor(R.color.gets_color));
        text_listening_price.setTextColor(getResources().getColor(R.color.gets_color));
        text_writing_price.setTextColor(getResources().getColor(R.color.gets_color));
        text_speaking_price.setTextColor(getResources().getColor(R.color.gets_color));
        text_reading_price.setPaintFlags(0);
        text_listening_price.setPaintFlags(0);
        text_writing_price.setPaintFlags(0);
        text_speaking_price.setPaintFlags(0);

        if (reading_qty.getText().toString().equalsIgnoreCase("0")){
            reading_qty.setVisibility(View.GONE);
            readingMult.setVisibility(View.GONE);
        }else {
            reading_qty.setVisibility(View.VISIBLE);
            readingMult.setVisibility(View.VISIBLE);
        }
        if (listening_qty.getText().toString().equalsIgnoreCase("0")){
            listening_qty.setVisibility(View.GONE);
            listeningMult.setVisibility(View.GONE);
        }else {
            listening_qty.setVisibility(View.VISIBLE);
            listeningMult.setVisibility(View.VISIBLE);
        }
        if (writing_qty.getText().toString().equalsIgnoreCase("0")){
            writing_qty.setVisibility(View.GONE);
            writingMult.setVisibility(View.GONE);
        }else {
            writing_qty.setVisibility(View.VISIBLE);
            writingMult.setVisibility(View.VISIBLE);
        }
        if (speaking_qty.getText().toString().equalsIgnoreCase("0")){
            speaking_qty.setVisibility(View.GONE);
            speakingMult.setVisibility(View.GONE);
        }else {
            speaking_qty.setVisibility(View.VISIBLE);
            speakingMult.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Puts the screen in pack mode: disables the module rows, hides their dropdown arrows, shows
     * the pack row and pack totals, and copies the current pack quantity into all four module
     * labels. It ends with packTotalPrice, so the pack tax and total labels and the shared
     * taxAmount and finalpaymentAmount strings switch to pack values.
     */
    public void packCall(){

        readingMult.setTextColor(getResources().getColor(R.color.black_color));
        writingMult.setTextColor(getResources().getColor(R.color.black_color));
        listeningMult.setTextColor(getResources().getColor(R.color.black_color));
        speakingMult.setTextColor(getResources().getColor(R.color.black_color));

        IsPack =true;
        buy_description.setText(R.string.buy_dicription_advance_pack);
        linear_reading_down.setEnabled(false);
        linear_listening_down.setEnabled(false);
        linear_writing_down.setEnabled(false);
        linear_speaking_down.setEnabled(false);
        reading_dropdown.setVisibility(View.INVISIBLE);
        listening_dropdown.setVisibility(View.INVISIBLE);
        writing_dropdown.setVisibility(View.INVISIBLE);
        speaking_dropdown.setVisibility(View.INVISIBLE);
        linear_pack.setVisibility(View.VISIBLE);

        lanear_buy_pack.setVisibility(View.GONE);
        advance_pack.setVisibility(View.VISIBLE);
        reading_qty_pack.setVisibility(View.VISIBLE);
        listening_qty_pack.setVisibility(View.VISIBLE);
        writing_qty_pack.setVisibility(View.VISIBLE);
        speaking_qty_pack.setVisibility(View.VISIBLE);
        reading_qty.setVisibility(View.GONE);
        listening_qty.setVisibility(View.GONE);
        writing_qty.setVisibility(View.GONE);
        speaking_qty.setVisibility(View.GONE);

        readingMult.setVisibility(View.VISIBLE);
        listeningMult.setVisibility(View.VISIBLE);
        writingMult.setVisibility(View.VISIBLE);
        speakingMult.setVisibility(View.VISIBLE);

        // Copies text_pack_qty into each module's pack label, so all four show the same quantity;
        // after choosing 3 in the pack popup each reads "3".
        String pack_qty=text_pack_qty.getText().toString();
        reading_qty_pack.setText(pack_qty);
        listening_qty_pack.setText(pack_qty);
        writing_qty_pack.setText(pack_qty);
        speaking_qty_pack.setText(pack_qty);
        reading_cart.setVisibility(View.GONE);
        listening_cart.setVisibility(View.GONE);
        writing_cart.setVisibility(View.GONE);
        speaking_cart.setVisibility(View.GONE);
        texView_total_price.setVisibility(View.GONE);
        texView_total_price_pack.setVisibility(View.VISIBLE);
        textview_test_discountprice.setVisibility(View.GONE);
        textview_pack_discountprice.setVisibility(View.VISIBLE);
        textView_taxPrice.setVisibility(View.GONE);
        textView_pack_taxPrice.setVisibility(View.VISIBLE);
        text_reading_price.setTextColor(getResources().getColor(R.color.black_color));
        text_listening_price.setTextColor(getResources().getColor(R.color.black_color));
        text_writing_price.setTextColor(getResources().getColor(R.color.black_color));
        text_speaking_price.setTextColor(getResources().getColor(R.color.black_color));
        // Shows the unit fee even if a larger pack quantity was chosen; the total computed below
        // uses packprice.
        textview_advancepack_price.setText("$"+packPrice);

        // Same discount choice as the switch listener. The value is only displayed; packTotalPrice
        // does its own subtraction.
        if (isValidToken){
            textview_pack_discountprice.setText("- $" + Float.valueOf(String.format("%.2f", (float_discountvalue_pack))));
        }else {
            textview_pack_discountprice.setText("- $" + Float.valueOf(String.format("%.2f", (floatdiscount))));
        }
        packTotalPrice(1);
    }

    /**
     * Returns the instance stored by the most recent onCreate, or null if this activity has not
     * been created in the process.
     */
    public static AdvanceTestBuyActivity getInstance() {
        return advanceTestBuyActivity;
    }


    /**
     * Asks the server for the module fees, pack fee, tax and token discounts. A HashMap keeps one
     * value per key, so the second "isModulePayment" put replaces the "true" from the line before
     * with the intent's flag; with no extra the request sends "false".
     */
    private void getFeeForAdvancedTest() {
        String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamFee";
        Map<String, String> params = new HashMap<String, String>();
        params.put("isModulePayment", String.valueOf(true));
        params.put("isActivityPayment",isActivityPayment+"");
        params.put("isModulePayment",isModulePayment+"");
        params.put("isExamPayment",isExamPayment+"");
        params.put("activityID",activityID);
        params.put("examModuleID",examModuleID);
        params.put("examID", ExamId);
        params.put("TokenNumber", TokenNumber);

        Logger.e("getFeeForAdvancedTestparams", "=====>"+params);
        // Tag "GetExamFee" selects the fee-parsing branch of notifySuccess; this constructor takes
        // the login token and the tag in the opposite order to the BuyExam calls.
        new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, this, loginToken, "GetExamFee", true).postUserRequest();
    }

    /**
     * Opens a quantity popup under the tapped row. A new popup is built on each tap and stored in
     * popWindowQuantity, which the item handlers use to dismiss it, so only the most recently
     * opened popup is closed that way.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linear_reading_down:
                popWindowQuantity = popWindowReadingItemQuantity();
                popWindowQuantity.showAsDropDown(view, 0, 0);
                break;
            case R.id.linear_listening_down:
                popWindowQuantity = popWindowListeningItemQuantity();
                popWindowQuantity.showAsDropDown(view, 0, 0);
                break;
            case R.id.linear_writing_down:
                popWindowQuantity = popWindowWritingItemQuantity();
                popWindowQuantity.showAsDropDown(view, 0, 0);
                break;
            case R.id.linear_speaking_down:
                popWindowQuantity = popWindowSpeakingItemQuantity();
                popWindowQuantity.showAsDropDown(view, 0, 0);
                break;
            case R.id.linear_pack:
                popWindowQuantity = popWindowPackQuantity();
                // The pack popup uses the showAsDropDown overload that also takes a gravity for
                // aligning it to linear_pack.
                popWindowQuantity.showAsDropDown(linear_pack,0,0,85);
                break;
        }
    }

    /**
     * Writes quantity times fee, summed over the four modules, into the single total label, with
     * no discount or tax; the argument is not read. With reading at 2 and a 12.50 fee and the rest
     * at 0 it shows "$25.00".
     */
    private void modulePackPrice(int quantity) {
        int readingmodulequantity = Integer.parseInt(reading_qty.getText().toString());
        int listeningmodulequantity = Integer.parseInt(listening_qty.getText().toString());
        int writingmodulequantity = Integer.parseInt(writing_qty.getText().toString());
        int speakingmodulequantity = Integer.parseInt(speaking_qty.getText().toString());

        float totalAmount=(readingmodulequantity * Float.valueOf(readingFee))+(listeningmodulequantity * Float.valueOf(listeningFee))+
                +(writingmodulequantity*Float.valueOf(writingFee))+(speakingmodulequantity*Float.valueOf(speakingFee));
        float finalPrice=totalAmount-0;
        Logger.e("price","" + finalPrice);
        texView_total_price.setText("$"+String.format("%.2f",finalPrice));
    }

    /**
     * Builds the reading popup: a white, focusable list of quantityList values, 20% of the screen
     * width less 30 pixels wide, so 216 - 30 = 186 px on a 1080 px screen. Its item handler
     * enforces a token minimum, rebuilds order slot 0 and recalculates the totals.
     */
    private PopupWindow popWindowReadingItemQuantity() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        double width = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.popupwindow, null, false);
        PopupWindow popUp = new PopupWindow(this);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        quantityArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, quantityList);
        popup_listView.setAdapter(quantityArrayAdapter);

        popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's root must be a TextView for this cast; its text is one of
                // quantityList, so parseInt succeeds.
                TextView tv = (TextView) view;
                String strtt = tv.getText().toString();
                int _readingModuleQuantity = Integer.parseInt(strtt);

                // With token data for reading, the token's quantity is the floor. With a token
                // quantity of 2, picking 1 only shows the alert and leaves the label, slot and
                // totals as they were, while picking 3 is applied.
                if (flagtokenDataReading){
                    if (_readingModuleQuantity>=Integer.parseInt(quantityReadingDynmic)){
                        reading_qty.setText(strtt);
                        int _examModuleListForPostData1 = Integer.parseInt(reading_qty.getText().toString());
                        int _examModuleListForPostData2 = Integer.parseInt(listening_qty.getText().toString());
                        int _examModuleListForPostData3 = Integer.parseInt(writing_qty.getText().toString());
                        int _examModuleListForPostData4 = Integer.parseInt(speaking_qty.getText().toString());

                        buyExamModule=new BuyExamModule();

                        // Slot 0 is removed here and replaced below at the same index, by a blank
                        // placeholder for zero or by the filled module otherwise, which keeps the
                        // four-slot order.
                        if (examModuleListForPostData.size()>0){
                            examModuleListForPostData.remove(0);
                        }
                        if (_examModuleListForPostData1==0){

                            reading_cart.setVisibility(View.GONE);
                            readingMult.setVisibility(View.GONE);
                            reading_qty.setVisibility(View.GONE);
                            // The blank slot is skipped when the Buy button builds the ExamModule
                            // array. examTokenID is cleared here, but the Buy button chooses its
                            // own token ID before sending.
                            fillDataZeroQuantity(0);
                            examTokenID="";

                            // Zero quantity: with isValidTokenForModule a one-unit shared discount
                            // is seeded unless one is already set; otherwise the seed is quantity
                            // times readingDiscount, which is 0 here. Either way an existing
                            // positive floatdiscount is kept.
                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(_examModuleListForPostData1*Float.valueOf(readingDiscount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }
                            // totalPackPrice ignores its argument and recomputes from all four
                            // labels, so the zeroed reading quantity is already reflected in the
                            // totals.
                            totalPackPrice(_examModuleListForPostData1);

                        }else {
                            reading_cart.setVisibility(View.VISIBLE);
                            readingMult.setVisibility(View.VISIBLE);
                            reading_qty.setVisibility(View.VISIBLE);
                            textView_reading_quatity.setText(String.valueOf(_examModuleListForPostData1));
                            // A fresh BuyExamModule must be in place before these two helpers,
                            // because both write into the buyExamModule field: the first sets ID,
                            // quantity and actual amount, the second discount, tax and payment
                            // amount.
                            buyExamModule=new BuyExamModule();
                            readingPackPrice(_examModuleListForPostData1);
                            readingPaymentAmount();
                            examTokenID=examTokenIDReading;

                            // Discount seeding happens only with a valid token; without one the
                            // label just repeats the current floatdiscount. Seeding uses one unit
                            // of the discount whatever the quantity: quantity 3 with a
                            // readingDiscount of 5 gives 5, not 15.
                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(readingDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            // The filled module goes back into slot 0 before the totals are
                            // recalculated.
                            examModuleListForPostData.add(0,buyExamModule);
                            totalPackPrice(_examModuleListForPostData1);
                        }
                    }else {
                        MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "You cannot select quantity less than default value.", "OK");
                    }
                }else {
                    // No token data for reading: any value from 0 to 10 is accepted, and the steps
                    // below repeat the branch above without the minimum check.
                    reading_qty.setText(strtt);
                    int _examModuleListForPostData1 = Integer.parseInt(reading_qty.getText().toString());
                    int _examModuleListForPostData2 = Integer.parseInt(listening_qty.getText().toString());
                    int _examModuleListForPostData3 = Integer.parseInt(writing_qty.getText().toString());
                    int _examModuleListForPostData4 = Integer.parseInt(speaking_qty.getText().toString());

                    buyExamModule=new BuyExamModule();

                    if (examModuleListForPostData.size()>0){
                        examModuleListForPostData.remove(0);
                    }
                    if (_examModuleListForPostData1==0){

                        reading_cart.setVisibility(View.GONE);
                        readingMult.setVisibility(View.GONE);
                        reading_qty.setVisibility(View.GONE);
                        fillDataZeroQuantity(0);
                        examTokenID="";

                        if (isValidTokenForModule){
                            if (floatdiscount>0){
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(1*Float.valueOf(discount));
                            }
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }else {
                            // Unlike the token branch, a zero quantity here seeds one unit of
                            // readingDiscount when floatdiscount is not yet positive, so the
                            // discount label can stay nonzero with reading removed.
                            if (floatdiscount>0){
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(1*Float.valueOf(readingDiscount));
                            }
                        }
                        // Runs for both cases above, so after a zero selection the label always
                        // matches floatdiscount.
                        textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        totalPackPrice(_examModuleListForPostData1);

                    }else {
                        reading_cart.setVisibility(View.VISIBLE);
                        readingMult.setVisibility(View.VISIBLE);
                        reading_qty.setVisibility(View.VISIBLE);
                        textView_reading_quatity.setText(String.valueOf(_examModuleListForPostData1));
                        buyExamModule=new BuyExamModule();
                        readingPackPrice(_examModuleListForPostData1);
                        readingPaymentAmount();
                        examTokenID=examTokenIDReading;

                        if (isValidToken){
                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(readingDiscount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }
                        }else {
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }

                        examModuleListForPostData.add(0,buyExamModule);
                        totalPackPrice(_examModuleListForPostData1);
                    }
                }
                // Dismisses after every tap, including a rejected one.
                popWindowQuantity.dismiss();
            }
        });
        // Focusable so the list receives input while shown; the height wraps the list content.
        popUp.setFocusable(true);
        popUp.setWidth((int) (0.20 * width) - 30);
        popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(layout);
        return popUp;
    }

    /**
     * Inserts a placeholder with every field empty at index i. Callers remove slot i first, so the
     * list keeps its length, and the placeholder is dropped when the Buy button builds the
     * ExamModule array.
     */
    private void fillDataZeroQuantity(int i) {

        buyExamModule=new BuyExamModule();
        buyExamModule.setExamModuleID("");
        buyExamModule.setQuantity("");
        buyExamModule.setActualAmount("");
        buyExamModule.setDiscountAmount("");
        buyExamModule.setTaxAmount("");
        buyExamModule.setPaymentAmount("");
        examModuleListForPostData.add(i,buyExamModule);
    }


    /**
     * Recomputes the single-mode discount, tax and total labels from the four quantity labels; the
     * argument is not read. The subtotal is quantity times fee summed and rounded to two places,
     * minus floatdiscount, and tax is taxPercent percent of that. Reading 2 at 25.00 and listening
     * 1 at 30.00 give 80.00; with a discount of 10 and 5 percent tax, tax is 3.50 and the total
     * $73.50.
     */
    private void totalPackPrice(int readingmodulequantity) {

        int _readingQuantity = Integer.parseInt(reading_qty.getText().toString());
        int _listeningQuantity = Integer.parseInt(listening_qty.getText().toString());
        int _writingQuantity = Integer.parseInt(writing_qty.getText().toString());
        int _speakingQuantity = Integer.parseInt(speaking_qty.getText().toString());

        float totalAmount=(_readingQuantity * Float.valueOf(readingFee))+(_listeningQuantity * Float.valueOf(listeningFee))+(_writingQuantity*Float.valueOf(writingFee))+(_speakingQuantity*Float.valueOf(speakingFee));
        // All zero: the labels read zero, but actualAmount, taxAmount and finalpaymentAmount keep
        // their previous values; the Buy button refuses this state before sending.
        if (_readingQuantity==0 && _listeningQuantity==0 && _writingQuantity==0 && _speakingQuantity==0){
            textview_test_discountprice.setText("- $0.00");
            textView_taxPrice.setText("$0.00");
            texView_total_price.setText("$0.00");
        }else {
            // Rounding happens before the discount is taken off, so a subtotal of 49.998 becomes
            // "50.00" first.
            actualAmount= String.valueOf(String.format("%.2f",totalAmount));
            // Nothing clamps the result, so a discount larger than the subtotal gives a negative
            // tax and total.
            float finalPrice= Float.valueOf(actualAmount)-floatdiscount;

            paymentAmount=(Float.valueOf(taxPercent)*finalPrice)/100;
            textView_taxPrice.setText("$" + String.format("%.2f", (paymentAmount)));
            // These two strings are what the Buy button sends as TaxAmount and PaymentAmount in
            // single mode.
            taxAmount= String.valueOf(String.format("%.2f",paymentAmount));
            finalpaymentAmount= String.valueOf(String.format("%.2f",paymentAmount+finalPrice));
            Logger.e("price", "" + paymentAmount);
            texView_total_price.setText("$" + String.format("%.2f", (finalPrice+paymentAmount)));
        }
    }

    /**
     * Shows quantity times readingFee in the reading cart and records the module ID, quantity and
     * that amount in the current buyExamModule; 3 at 12.50 gives "$37.50" and ActualAmount
     * "37.50".
     */
    private void readingPackPrice(int quantity) {
        float price=quantity * Float.valueOf(readingFee);

        textview_reading_price.setText("$" + String.format("%.2f", (price)));
        buyExamModule.setExamModuleID(readingExamModuleID);
        buyExamModule.setQuantity("" + quantity);
        buyExamModule.setActualAmount(String.valueOf(String.format("%.2f",price)));
    }

    /**
     * Fills the per-module discount, tax and payment of the current buyExamModule from the reading
     * label. Only one unit of readingDiscount is taken off, whatever the quantity: 2 at 20.00 is
     * 40.00, minus 5 is 35.00, and 10 percent tax gives 3.50 and a payment of 38.50. The discount
     * is stored with String.valueOf, so it reads "5.0" rather than "5.00".
     */
    private void readingPaymentAmount() {

        int _readingQuantity = Integer.parseInt(reading_qty.getText().toString());
        String _dueReading=String.valueOf(String.format("%.2f",(_readingQuantity * Float.valueOf(readingFee))));

        floatReadingModuleDiscount=0+(1*Float.valueOf(readingDiscount));
        float floatReadingModulePrice=Float.valueOf(_dueReading)-floatReadingModuleDiscount;
        float taxReadingPrice = (Float.valueOf(taxPercent) * floatReadingModulePrice) / 100;

        float finalReadingPrice=floatReadingModulePrice+taxReadingPrice;

        buyExamModule.setDiscountAmount(String.valueOf(floatReadingModuleDiscount));
        buyExamModule.setTaxAmount(String.valueOf(String.format("%.2f",taxReadingPrice)));
        buyExamModule.setPaymentAmount(String.valueOf(String.format("%.2f",finalReadingPrice)));
    }

    /**
     * Listening popup: same layout and steps as the reading one, working on slot 1 with
     * listening's fee, discount and token minimum.
     */
    private PopupWindow popWindowListeningItemQuantity() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        double width = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.popupwindow, null, false);
        PopupWindow popUp = new PopupWindow(this);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        quantityArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, quantityList);
        popup_listView.setAdapter(quantityArrayAdapter);
        popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                String strtt = tv.getText().toString();

                int _listeningModuleQuantity = Integer.parseInt(strtt);
                if (flagtokenDataListening){
                    if (_listeningModuleQuantity>=Integer.parseInt(quantityListeningDynmic)){

                        listening_qty.setText(strtt);

                        buyExamModule=new BuyExamModule();

                        if (examModuleListForPostData.size()>0){
                            // remove(1) needs at least two slots; the size check only guards
                            // against an empty list, so this relies on notifySuccess having
                            // created all four.
                            examModuleListForPostData.remove(1);
                        }

                        if (_listeningModuleQuantity==0){

                            listening_cart.setVisibility(View.GONE);
                            listeningMult.setVisibility(View.GONE);
                            listening_qty.setVisibility(View.GONE);
                            fillDataZeroQuantity(1);
                            examTokenID="";

                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    // A positive floatdiscount is reset to 0 here rather than
                                    // kept, and the other case multiplies by the zero quantity, so
                                    // this branch always leaves floatdiscount at 0 and the label
                                    // at "- $0.0".
                                    floatdiscount=0;
                                }else {
                                    floatdiscount=0+(_listeningModuleQuantity*Float.valueOf(listeningDiscount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice(_listeningModuleQuantity);

                        }else {
                            listening_cart.setVisibility(View.VISIBLE);
                            listeningMult.setVisibility(View.VISIBLE);
                            listening_qty.setVisibility(View.VISIBLE);
                            textView_listening_quatity.setText(String.valueOf(_listeningModuleQuantity));
                            // The two helpers fill the new module for slot 1 before it is
                            // re-inserted below.
                            listeningPackPrice(_listeningModuleQuantity);
                            listeningPaymentAmount();

                            examTokenID=examTokenIDlistening;

                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(listeningDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                // Without a valid token the discount is left as it is and only
                                // redisplayed.
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            examModuleListForPostData.add(1,buyExamModule);
                            totalPackPrice(_listeningModuleQuantity);

                        }
                    }else {
                        MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "You cannot select quantity less than default value.", "OK");
                    }

                }else {
                    // No listening token data: any listed value is accepted without a minimum.
                    listening_qty.setText(strtt);

                    buyExamModule=new BuyExamModule();

                    if (examModuleListForPostData.size()>0){
                        examModuleListForPostData.remove(1);
                    }

                    if (_listeningModuleQuantity==0){

                        listening_cart.setVisibility(View.GONE);
                        listeningMult.setVisibility(View.GONE);
                        listening_qty.setVisibility(View.GONE);
                        fillDataZeroQuantity(1);
                        examTokenID="";

                        if (isValidTokenForModule){
                            if (floatdiscount>0){
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(1*Float.valueOf(discount));
                            }
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }else {
                            if (floatdiscount>0){
                                // Here a positive discount is kept, unlike the token branch above;
                                // otherwise 0 times listeningDiscount leaves it at 0.
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(_listeningModuleQuantity*Float.valueOf(listeningDiscount));
                            }
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }

                        totalPackPrice(_listeningModuleQuantity);

                    }else {
                        listening_cart.setVisibility(View.VISIBLE);
                        listeningMult.setVisibility(View.VISIBLE);
                        listening_qty.setVisibility(View.VISIBLE);
                        textView_listening_quatity.setText(String.valueOf(_listeningModuleQuantity));
                        listeningPackPrice(_listeningModuleQuantity);
                        listeningPaymentAmount();

                        examTokenID=examTokenIDlistening;

                        if (isValidToken){
                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(listeningDiscount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }
                        }else {
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }

                        examModuleListForPostData.add(1,buyExamModule);
                        totalPackPrice(_listeningModuleQuantity);

                    }
                }





                int _examModuleListForPostData1 = Integer.parseInt(reading_qty.getText().toString());
                int _examModuleListForPostData2 = Integer.parseInt(listening_qty.getText().toString());
                int _examModuleListForPostData3 = Integer.parseInt(writing_qty.getText().toString());
                int _examModuleListForPostData4 = Integer.parseInt(speaking_qty.getText().toString());

                // Also runs after the alert for a rejected choice.
                popWindowQuantity.dismiss();
            }
        });
        popUp.setFocusable(true);
        popUp.setWidth((int) (0.20 * width) - 30);
        popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(layout);
        return popUp;
    }

    /**
     * Same as readingPackPrice for listening: 2 at 15.00 shows "$30.00" and records
     * listeningExamModuleID with quantity "2".
     */
    private void listeningPackPrice(int quantity) {
        float price=quantity * Float.valueOf(listeningFee);

        textview_listening_price.setText("$" + String.format("%.2f", (price)));
        buyExamModule.setExamModuleID(listeningExamModuleID);
        buyExamModule.setQuantity("" + quantity);
        buyExamModule.setActualAmount(String.valueOf(String.format("%.2f",price)));
    }

    /**
     * One unit of listeningDiscount is taken off regardless of quantity, and tax is taxPercent
     * percent of the rest. With 1 at 30.00, a 5.00 discount and 8 percent tax: 25.00, tax 2.00,
     * payment 27.00.
     */
    private void listeningPaymentAmount() {
        int _listeningQuantity = Integer.parseInt(listening_qty.getText().toString());
        String _dueReading=String.valueOf(String.format("%.2f",(_listeningQuantity * Float.valueOf(listeningFee))));

        floatListeningModuleDiscount=0+(1*Float.valueOf(listeningDiscount));
        float floatListeningModulePrice=Float.valueOf(_dueReading)-floatListeningModuleDiscount;
        float taxListeningPrice = (Float.valueOf(taxPercent) * floatListeningModulePrice) / 100;

        float finalListeningPrice=floatListeningModulePrice+taxListeningPrice;

        buyExamModule.setDiscountAmount(String.valueOf(floatListeningModuleDiscount));
        buyExamModule.setTaxAmount(String.valueOf(String.format("%.2f",taxListeningPrice)));
        buyExamModule.setPaymentAmount(String.valueOf(String.format("%.2f",finalListeningPrice)));

    }

    /**
     * Writing popup: slot 2 with writingFee, writingDiscount and the writing token minimum;
     * otherwise the same steps as reading.
     */
    private PopupWindow popWindowWritingItemQuantity() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        double width = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.popupwindow, null, false);
        PopupWindow popUp = new PopupWindow(this);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        quantityArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, quantityList);
        popup_listView.setAdapter(quantityArrayAdapter);
        popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                String strtt = tv.getText().toString();

                int _writingModuleQuantity = Integer.parseInt(strtt);
                if (flagtokenDataWriting){

                    // Token floor: a writing token quantity of 1 rejects only a choice of 0.
                    if (_writingModuleQuantity>=Integer.parseInt(quantityWritingDynmic)){

                        writing_qty.setText(strtt);
                        buyExamModule=new BuyExamModule();

                        if (examModuleListForPostData.size()>0){
                            // Needs slot 2 to exist, so at least three slots.
                            examModuleListForPostData.remove(2);
                        }

                        if (_writingModuleQuantity==0){

                            writing_cart.setVisibility(View.GONE);
                            writingMult.setVisibility(View.GONE);
                            writing_qty.setVisibility(View.GONE);
                            fillDataZeroQuantity(2);
                            examTokenID="";

                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    // As in listening, this branch ends with floatdiscount at 0
                                    // when there is no shared token discount.
                                    floatdiscount=0;
                                }else {
                                    floatdiscount=0+(_writingModuleQuantity*Float.valueOf(writingDiscount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice(_writingModuleQuantity);

                        }else {
                            writing_cart.setVisibility(View.VISIBLE);
                            writingMult.setVisibility(View.VISIBLE);
                            writing_qty.setVisibility(View.VISIBLE);
                            textView_writing_quatity.setText(String.valueOf(_writingModuleQuantity));
                            writingPackPrice(_writingModuleQuantity);
                            writingPaymentAmount();

                            examTokenID=examTokenIDwriting;

                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(writingDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            examModuleListForPostData.add(2,buyExamModule);
                            totalPackPrice(_writingModuleQuantity);

                        }
                    }else {
                        MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "You cannot select quantity less than default value.", "OK");
                    }

                }else {

                    // No writing token data: the quantity is taken as chosen, zero included.
                    writing_qty.setText(strtt);
                    buyExamModule=new BuyExamModule();

                    if (examModuleListForPostData.size()>0){
                        examModuleListForPostData.remove(2);
                    }

                    if (_writingModuleQuantity==0){

                        writing_cart.setVisibility(View.GONE);
                        writingMult.setVisibility(View.GONE);
                        writing_qty.setVisibility(View.GONE);
                        fillDataZeroQuantity(2);
                        examTokenID="";

                        if (isValidTokenForModule){
                            if (floatdiscount>0){
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(1*Float.valueOf(discount));
                            }
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }else {
                            if (floatdiscount>0){
                                // Keeps a positive discount; otherwise the zero quantity yields 0.
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(_writingModuleQuantity*Float.valueOf(writingDiscount));
                            }
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }

                        totalPackPrice(_writingModuleQuantity);

                    }else {
                        writing_cart.setVisibility(View.VISIBLE);
                        writingMult.setVisibility(View.VISIBLE);
                        writing_qty.setVisibility(View.VISIBLE);
                        textView_writing_quatity.setText(String.valueOf(_writingModuleQuantity));
                        writingPackPrice(_writingModuleQuantity);
                        writingPaymentAmount();

                        examTokenID=examTokenIDwriting;

                        if (isValidToken){
                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(writingDiscount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }
                        }else {
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }

                        // Re-inserted at index 2 so the writing module stays third in the
                        // ExamModule array.
                        examModuleListForPostData.add(2,buyExamModule);
                        totalPackPrice(_writingModuleQuantity);

                    }


                }



                int _examModuleListForPostData1 = Integer.parseInt(reading_qty.getText().toString());
                int _examModuleListForPostData2 = Integer.parseInt(listening_qty.getText().toString());
                int _examModuleListForPostData3 = Integer.parseInt(writing_qty.getText().toString());
                int _examModuleListForPostData4 = Integer.parseInt(speaking_qty.getText().toString());

                popWindowQuantity.dismiss();
            }
        });
        popUp.setFocusable(true);
        popUp.setWidth((int) (0.20 * width) - 30);
        popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(layout);
        return popUp;
    }
    /**
     * Writing counterpart of readingPackPrice: 4 at 10.00 shows "$40.00" and records quantity "4".
     */
    private void writingPackPrice(int quantity) {

        float price=quantity * Float.valueOf(writingFee);

        textview_writing_price.setText("$" + String.format("%.2f", (price)));
        buyExamModule.setExamModuleID(writingExamModuleID);
        buyExamModule.setQuantity("" + quantity);
        buyExamModule.setActualAmount(String.valueOf(String.format("%.2f",price)));

    }

    /**
     * One unit of writingDiscount comes off the writing subtotal, then tax on the rest; the
     * payment string is subtotal minus discount plus tax, to two places.
     */
    private void writingPaymentAmount() {

        int _writingQuantity = Integer.parseInt(writing_qty.getText().toString());
        String _dueReading=String.valueOf(String.format("%.2f",(_writingQuantity * Float.valueOf(writingFee))));

        floatWritingModuleDiscount=0+(1*Float.valueOf(writingDiscount));
        float floatWritingModulePrice=Float.valueOf(_dueReading)-floatWritingModuleDiscount;
        float taxWritingPrice = (Float.valueOf(taxPercent) * floatWritingModulePrice) / 100;

        float finalWritingPrice=floatWritingModulePrice+taxWritingPrice;

        buyExamModule.setDiscountAmount(String.valueOf(floatWritingModuleDiscount));
        buyExamModule.setTaxAmount(String.valueOf(String.format("%.2f",taxWritingPrice)));
        buyExamModule.setPaymentAmount(String.valueOf(String.format("%.2f",finalWritingPrice)));

    }

    /**
     * Speaking popup: slot 3 with the speaking fee, discount and token minimum; otherwise the same
     * steps as reading.
     */
    private PopupWindow popWindowSpeakingItemQuantity() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        double width = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.popupwindow, null, false);
        PopupWindow popUp = new PopupWindow(this);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        quantityArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, quantityList);
        popup_listView.setAdapter(quantityArrayAdapter);
        popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                String strtt = tv.getText().toString();
                int _speakingModuleQuantity = Integer.parseInt(strtt);

                if (flagtokenDataSpeaking){
                    if (_speakingModuleQuantity>=Integer.parseInt(quantitySpeakingDynmic)){

                        speaking_qty.setText(strtt);
                        buyExamModule=new BuyExamModule();

                        if (examModuleListForPostData.size()>0){
                            // remove(3) needs all four slots.
                            examModuleListForPostData.remove(3);
                        }

                        if (_speakingModuleQuantity==0){

                            speaking_cart.setVisibility(View.GONE);
                            speakingMult.setVisibility(View.GONE);
                            speaking_qty.setVisibility(View.GONE);
                            fillDataZeroQuantity(3);
                            examTokenID="";

                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    // Ends with floatdiscount at 0, as in the listening and
                                    // writing token branches.
                                    floatdiscount=0;
                                }else {
                                    floatdiscount=0+(_speakingModuleQuantity*Float.valueOf(speakingDiscount));
                                }

                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice(_speakingModuleQuantity);

                        }else {
                            speaking_cart.setVisibility(View.VISIBLE);
                            speakingMult.setVisibility(View.VISIBLE);
                            speaking_qty.setVisibility(View.VISIBLE);
                            textView_speaking_quatity.setText(String.valueOf(_speakingModuleQuantity));
                            speakingPackPrice(_speakingModuleQuantity);
                            speakingPaymentAmount();

                            examTokenID=examTokenIDspeaking;

                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(speakingDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            examModuleListForPostData.add(3,buyExamModule);
                            totalPackPrice(_speakingModuleQuantity);

                        }
                    }else {
                        MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "You cannot select quantity less than default value.", "OK");
                    }


                }else {
                    // No speaking token data: any listed quantity is applied.
                    speaking_qty.setText(strtt);
                    buyExamModule=new BuyExamModule();

                    if (examModuleListForPostData.size()>0){
                        examModuleListForPostData.remove(3);
                    }

                    if (_speakingModuleQuantity==0){

                        speaking_cart.setVisibility(View.GONE);
                        speakingMult.setVisibility(View.GONE);
                        speaking_qty.setVisibility(View.GONE);
                        fillDataZeroQuantity(3);
                        examTokenID="";

                        if (isValidTokenForModule){
                            if (floatdiscount>0){
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(1*Float.valueOf(discount));
                            }
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }else {
                            if (floatdiscount>0){
                                floatdiscount=floatdiscount;
                            }else {
                                floatdiscount=0+(_speakingModuleQuantity*Float.valueOf(speakingDiscount));
                            }

                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }

                        totalPackPrice(_speakingModuleQuantity);

                    }else {
                        speaking_cart.setVisibility(View.VISIBLE);
                        speakingMult.setVisibility(View.VISIBLE);
                        speaking_qty.setVisibility(View.VISIBLE);
                        textView_speaking_quatity.setText(String.valueOf(_speakingModuleQuantity));
                        speakingPackPrice(_speakingModuleQuantity);
                        speakingPaymentAmount();

                        examTokenID=examTokenIDspeaking;

                        if (isValidToken){
                            if (isValidTokenForModule){
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(discount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }else {
                                if (floatdiscount>0){
                                    floatdiscount=floatdiscount;
                                }else {
                                    floatdiscount=0+(1*Float.valueOf(speakingDiscount));
                                }
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }
                        }else {
                            textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                        }

                        // Back into slot 3, the last position in the order list.
                        examModuleListForPostData.add(3,buyExamModule);
                        totalPackPrice(_speakingModuleQuantity);

                    }


                }



                int _examModuleListForPostData1 = Integer.parseInt(reading_qty.getText().toString());
                int _examModuleListForPostData2 = Integer.parseInt(listening_qty.getText().toString());
                int _examModuleListForPostData3 = Integer.parseInt(writing_qty.getText().toString());
                int _examModuleListForPostData4 = Integer.parseInt(speaking_qty.getText().toString());


                popWindowQuantity.dismiss();
            }
        });
        popUp.setFocusable(true);
        popUp.setWidth((int) (0.20 * width) - 30);
        popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(layout);
        return popUp;
    }
    /**
     * Speaking counterpart of readingPackPrice, writing into textview_speaking_price and the
     * current buyExamModule.
     */
    private void speakingPackPrice(int quantity) {
        float price=quantity * Float.valueOf(speakingFee);

        textview_speaking_price.setText("$" + String.format("%.2f", (price)));
        buyExamModule.setExamModuleID(speakingExamModuleID);
        buyExamModule.setQuantity("" + quantity);
        buyExamModule.setActualAmount(String.valueOf(String.format("%.2f",price)));
    }

    /**
     * Same per-module arithmetic with speakingFee and speakingDiscount: 1 at 50.00 with 10.00 off
     * and 5 percent tax gives 40.00, tax 2.00, payment 42.00.
     */
    private void speakingPaymentAmount() {

        int _speakingQuantity = Integer.parseInt(speaking_qty.getText().toString());
        String _dueReading=String.valueOf(String.format("%.2f",(_speakingQuantity * Float.valueOf(speakingFee))));

        floatSpeakingModuleDiscount=0+(1*Float.valueOf(speakingDiscount));
        float floatSpeakingModulePrice=Float.valueOf(_dueReading)-floatSpeakingModuleDiscount;
        float taxSpeakingPrice = (Float.valueOf(taxPercent) * floatSpeakingModulePrice) / 100;

        float finalSpeakingPrice=floatSpeakingModulePrice+taxSpeakingPrice;

        buyExamModule.setDiscountAmount(String.valueOf(floatSpeakingModuleDiscount));
        buyExamModule.setTaxAmount(String.valueOf(String.format("%.2f",taxSpeakingPrice)));
        buyExamModule.setPaymentAmount(String.valueOf(String.format("%.2f",finalSpeakingPrice)));

    }

    /**
     * Pack popup listing packList, 1 to 10. On a tap it writes the pack quantity label, dismisses,
     * copies the quantity into all four module labels and prices the pack; advancedPackPrice must
     * run before packTotalPrice, because the total reads the packprice it sets.
     */
    private PopupWindow popWindowPackQuantity() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        double width = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.popupwindow, null, false);
        PopupWindow popUp = new PopupWindow(this);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);
        quantityArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, packList);
        popup_listView.setAdapter(quantityArrayAdapter);
        popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                String strtt = tv.getText().toString();
                int packquantity = Integer.parseInt(strtt);
                // text_pack_qty is what the Buy button sends as Quantity and what packCall copies
                // into the module labels.
                text_pack_qty.setText(strtt);

                popWindowQuantity.dismiss();
                textView_advancepack_quatity.setText(String.valueOf(packquantity));
                setQuantityForAllModule(packquantity);
                advancedPackPrice(packquantity);
                packTotalPrice(packquantity);
            }
        });
        popUp.setFocusable(true);
        popUp.setWidth((int) (0.20 * width) - 30);
        popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(layout);
        return popUp;
    }
    /**
     * Display only: the four pack labels mirror the pack quantity; no order slot changes.
     */
    private void setQuantityForAllModule(int packquantity) {

            reading_qty_pack.setText(String.valueOf(packquantity));
            listening_qty_pack.setText(String.valueOf(packquantity));
            writing_qty_pack.setText(String.valueOf(packquantity));
            speaking_qty_pack.setText(String.valueOf(packquantity));
    }
    /**
     * Sets packprice to quantity times the pack fee string and shows it: 3 with a 49.00 fee gives
     * 147.00 and "$147.00". packPrice itself stays the unit fee.
     */
    private void advancedPackPrice(int _packquantity) {

        packprice =_packquantity* Float.valueOf(packPrice);
        Logger.e("price","" + packprice);
        textview_advancepack_price.setText("$"+String.format("%.2f",packprice));


    }
    /**
     * Pack tax and total from packprice; the argument is not read. With a valid token the pack
     * token's discount comes off; otherwise the single-mode floatdiscount does. For 147.00, a
     * discount of 20.00 and 8 percent tax: 127.00, tax 10.16, total $137.16. Both branches
     * overwrite taxAmount and finalpaymentAmount.
     */
    private void packTotalPrice(int readingmodulequantity) {

        if (isValidToken){
            // packprice is rounded to two places before the pack discount is subtracted.
            float finalPrice=Float.valueOf(String.valueOf(String.format("%.2f",packprice)))-float_discountvalue_pack;

            packTexAmount=(Float.valueOf(taxPercent)*finalPrice/100);
            textView_pack_taxPrice.setText("$" + String.format("%.2f", (packTexAmount)));
            taxAmount= String.valueOf(String.format("%.2f",packTexAmount));
            finalpaymentAmount= String.valueOf(String.format("%.2f",packTexAmount+finalPrice));
            texView_total_price_pack.setText("$" + finalpaymentAmount);

        }else {
            // Without a valid token, floatdiscount is subtracted from the unrounded packprice.
            totalPackAmount=packprice-floatdiscount;
            packTexAmount=totalPackAmount*Float.valueOf(taxPercent)/100;
            textView_pack_taxPrice.setText("$" + String.format("%.2f", (packTexAmount)));
            taxAmount= String.valueOf(String.format("%.2f",packTexAmount));
            finalpaymentAmount= String.valueOf(String.format("%.2f",packTexAmount+totalPackAmount));
            texView_total_price_pack.setText("$" + finalpaymentAmount);
        }

    }

    /**
     * Handles both responses by request type. BuyExam either opens payment or closes this screen.
     * GetExamFee, when its success flag is true, parses fees and tokens into fields, prepares the
     * order slots, preselects a module and chooses the starting mode. Any JSONException stops
     * processing where it happens and is only printed, leaving the fields set so far.
     */
    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        Logger.e("response", "=======>" + response);
        try {
            if (requestType.equalsIgnoreCase("BuyExam")){
                // The path below depends on isActivityScreen; both keys must exist or getBoolean
                // throws and nothing further happens.
                boolean isSuccess = response.getBoolean("success");
                boolean isActivityScreen=response.getBoolean("isActivityScreen");
                // false: take payLogID and publishableKey from data and open PaymentActivity; this
                // screen stays open underneath.
                if (!isActivityScreen){
                    JSONObject jobj = response.getJSONObject("data");
                    payLogID = jobj.getString("payLogID");
                    PublishableKey = jobj.getString("publishableKey");
                    Logger.e("payLogID", payLogID);

                    Intent intent = new Intent(AdvanceTestBuyActivity.this, PaymentActivity.class);

                    // Passes the total label of the current mode as a CharSequence, with its "$"
                    // prefix included.
                    intent.putExtra("PaymentAmount", IsPack ? texView_total_price_pack.getText() : texView_total_price.getText());
                    // Logs the single-mode total even in pack mode.
                    Logger.e("", "" + texView_total_price.getText().toString());
                    intent.putExtra("payLogID", payLogID);
                    intent.putExtra("PublishableKey", PublishableKey);
                    startActivity(intent);
                }else {
                    // true: close this screen and the ByActivationCodeActivity instance, whose
                    // getInstance must return a live instance at this point.
                    finish();
                    ByActivationCodeActivity.getInstance().finish();
                }

            }else if (requestType.equalsIgnoreCase("GetExamFee") && response.getBoolean("success")) {

                    // Each examModuleFee record becomes an ExamModuleFee. getString throws if any
                    // listed key is missing, which abandons the rest of the parse.
                    jsonArray = response.getJSONArray("examModuleFee");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject examModuleRecord = jsonArray.getJSONObject(i);
                        examModuleFee = new ExamModuleFee();
                        examModuleFee.setExamFeeID(examModuleRecord.getString("examFeeID"));
                        examModuleFee.setExamID(examModuleRecord.getString("examID"));
                        examModuleFee.setExamModuleID(examModuleRecord.getString("examModuleID"));
                        examModuleFee.setActivityID(examModuleRecord.getString("activityID"));
                        examModuleFee.setExamName(examModuleRecord.getString("examName"));
                        examModuleFee.setModuleName(examModuleRecord.getString("moduleName"));
                        examModuleFee.setActivityName(examModuleRecord.getString("activityName"));
                        examModuleFee.setFee(examModuleRecord.getString("fee"));
                        examModuleFee.setCurrency(examModuleRecord.getString("currency"));

                        // No tokenData: the shared discount resets to "0.00" and the token ID is
                        // empty; quantity is not set on this record.
                        if (examModuleRecord.isNull("tokenData")){
                            discount="0.00";
                            examModuleFee.setExamTokenID("");
                        }else {
                            JSONObject jobjectExam = examModuleRecord.getJSONObject("tokenData");
                            examModuleFee.setExamTokenID(jobjectExam.getString("examTokenID"));

                            String discountType=jobjectExam.getString("discountType");

                            // A token without a quantity counts as 1.
                            if (jobjectExam.isNull("quantity")){
                                examModuleFee.setQuantity("1");
                            }else {
                                examModuleFee.setQuantity(jobjectExam.getString("quantity"));
                            }

                            discount=jobjectExam.getString("discount");
                            float_discountvalue=Float.valueOf(discount);
                        }
                        // Each record stores the shared discount as it stands after this record's
                        // token check.
                        examModuleFee.setDiscount(discount);
                        examModuleFeeArrayList.add(examModuleFee);
                    }
                    // Pack fee: only moduleName and fee are kept. The other getString results are
                    // discarded, but each call still requires its key to be present.
                    JSONObject jobj = response.getJSONObject("packFee");
                    jobj.getString("examFeeID");
                    jobj.getString("examID");
                    jobj.getString("examModuleID");
                    jobj.getString("activityID");
                    jobj.getString("examName");
                    moduleName= jobj.getString("moduleName");
                    jobj.getString("activityName");
                    packPrice=jobj.getString("fee");
                    // packprice starts as the unit pack fee, which is what packTotalPrice uses
                    // until a pack quantity is chosen.
                    packprice=Float.valueOf(packPrice);
                    text_amount.setText(" $"+packPrice);
                    jobj.getString("currency");

                    JSONObject jobjectTaxModel = response.getJSONObject("taxModel");
                    // Kept as a string and parsed at each tax calculation.
                    taxPercent=jobjectTaxModel.getString("taxPercent");

                    // No top-level tokenData: no pack token, and float_discountvalue_pack keeps
                    // its default 0. With one, the pack discount is stored, isValidTokenForModule
                    // switches the handlers to the shared discount, and isPack forces pack mode
                    // further down.
                    if (response.isNull("tokenData")) {
                        Logger.e("tokenData","No token available ");
                        float_discountvalue = 0;
                        pack_examTokenID = "";
                    } else {
                        JSONObject tokenData = response.getJSONObject("tokenData");
                        pack_examTokenID = tokenData.getString("examTokenID");
                        String  pack_discounttokendata=tokenData.getString("discountType");
                        String quantity=tokenData.getString("quantity");
                        pack_discount=tokenData.getString("discount");
                        float_discountvalue_pack=Float.valueOf(pack_discount);
                        isValidTokenForModule=true;
                        isPack=true;
                    }

                    // One blank slot per fee record, so four records give the four positions the
                    // popups index, up to 3.
                    for (int i=0;i<examModuleFeeArrayList.size();i++) {
                        buyExamModule=new BuyExamModule();
                        buyExamModule.setExamModuleID("");
                        buyExamModule.setQuantity("");
                        buyExamModule.setActualAmount("");
                        buyExamModule.setDiscountAmount("");
                        buyExamModule.setTaxAmount("");
                        buyExamModule.setPaymentAmount("");
                        examModuleListForPostData.add(buyExamModule);
                    }

                    // Copies each record's values into the fields for its module by
                    // case-insensitive name; a record with another name is ignored. A module's
                    // flag is on when getQuantity returns non-null.
                    for (int i=0;i<examModuleFeeArrayList.size();i++) {
                        String moduleNamee=examModuleFeeArrayList.get(i).getModuleName();
                        if (examModuleFeeArrayList.get(i).getModuleName().equalsIgnoreCase("Reading")){
                            readingFee=examModuleFeeArrayList.get(i).getFee();
                            readingDiscount=examModuleFeeArrayList.get(i).getDiscount();
                            readingExamModuleID=examModuleFeeArrayList.get(i).getExamModuleID();
                            examTokenIDReading=examModuleFeeArrayList.get(i).getExamTokenID();
                            quantityReadingDynmic=examModuleFeeArrayList.get(i).getQuantity();
                            text_reading_price.setText("$"+examModuleFeeArrayList.get(i).getFee());
                            Logger.e("quantityReadingDynmic","====>"+quantityReadingDynmic);
                            if (quantityReadingDynmic!=null){
                                flagtokenDataReading=true;
                            }else {
                                flagtokenDataReading=false;
                            }

                        }else if (examModuleFeeArrayList.get(i).getModuleName().equalsIgnoreCase("Listening")){
                            listeningFee=examModuleFeeArrayList.get(i).getFee();
                            listeningDiscount=examModuleFeeArrayList.get(i).getDiscount();
                            listeningExamModuleID=examModuleFeeArrayList.get(i).getExamModuleID();
                            examTokenIDlistening=examModuleFeeArrayList.get(i).getExamTokenID();
                            quantityListeningDynmic=examModuleFeeArrayList.get(i).getQuantity();
                            text_listening_price.setText("$"+examModuleFeeArrayList.get(i).getFee());

                            if (quantityListeningDynmic!=null){
                                flagtokenDataListening=true;
                            }else {
                                flagtokenDataListening=false;
                            }

                        }else if (examModuleFeeArrayList.get(i).getModuleName().equalsIgnoreCase("Writing")){
                            writingFee=examModuleFeeArrayList.get(i).getFee();
                            writingDiscount=examModuleFeeArrayList.get(i).getDiscount();
                            writingExamModuleID=examModuleFeeArrayList.get(i).getExamModuleID();
                            examTokenIDwriting=examModuleFeeArrayList.get(i).getExamTokenID();
                            quantityWritingDynmic=examModuleFeeArrayList.get(i).getQuantity();
                            text_writing_price.setText("$"+examModuleFeeArrayList.get(i).getFee());

                            if (quantityWritingDynmic!=null){
                                flagtokenDataWriting=true;
                            }else {
                                flagtokenDataWriting=false;
                            }

                        }else if (examModuleFeeArrayList.get(i).getModuleName().equalsIgnoreCase("Speaking")){
                            speakingFee=examModuleFeeArrayList.get(i).getFee();
                            speakingDiscount=examModuleFeeArrayList.get(i).getDiscount();
                            speakingExamModuleID=examModuleFeeArrayList.get(i).getExamModuleID();
                            examTokenIDspeaking=examModuleFeeArrayList.get(i).getExamTokenID();
                            quantitySpeakingDynmic=examModuleFeeArrayList.get(i).getQuantity();
                            text_speaking_price.setText("$"+examModuleFeeArrayList.get(i).getFee());

                            if (quantitySpeakingDynmic!=null){
                                flagtokenDataSpeaking=true;
                            }else {
                                flagtokenDataSpeaking=false;
                            }
                        }

                    }



                    // Preselects the module whose token ID is set, matching by record index (0
                    // reading, 1 listening, 2 writing, 3 speaking), so it relies on the records
                    // arriving in that order. Each match zeroes the other three labels, so if
                    // several match, the last stays on screen while slots filled by earlier
                    // matches remain in the order list.
                    for (int i=0;i<examModuleFeeArrayList.size();i++) {

                        if (examTokenIDReading!="" && i==0){

                            reading_qty.setText(quantityReadingDynmic);
                            listening_qty.setText("0");
                            writing_qty.setText("0");
                            speaking_qty.setText("0");


                            buyExamModule=new BuyExamModule();
                            // Slot 0 is replaced by a reading module priced at the token's
                            // quantity.
                            examModuleListForPostData.remove(0);
                            reading_cart.setVisibility(View.VISIBLE);
                            textView_reading_quatity.setText(quantityReadingDynmic);
                            readingPackPrice(Integer.parseInt(quantityReadingDynmic));
                            readingPaymentAmount();

                            examTokenID=examTokenIDReading;
                            Logger.e("examTokenID",examTokenID);

                                if (isValidToken){
                                    if (isValidTokenForModule){
                                        if (floatdiscount>0){
                                            floatdiscount=floatdiscount;
                                        }else {
                                            // Here the seed is token quantity times discount: a
                                            // token quantity of 2 with a discount of 5 gives 10.
                                            floatdiscount=0+((Integer.parseInt(quantityReadingDynmic))*Float.valueOf(discount));
                                        }

                                        textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                    }else {
                                        if (floatdiscount>0){
                                            floatdiscount=floatdiscount;
                                        }else {
                                            floatdiscount=0+((Integer.parseInt(quantityReadingDynmic))*Float.valueOf(readingDiscount));
                                        }
                                        textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                    }

                                }else {
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }

                                // totalPackPrice reads only labels and fields, not the order list,
                                // so pricing before the re-insert gives the same result.
                                totalPackPrice((Integer.parseInt(quantityReadingDynmic)));

                            examModuleListForPostData.add(0,buyExamModule);
                            int _list=examModuleListForPostData.size();


                        } else if (examTokenIDlistening!="" && i==1){

                            reading_qty.setText("0");
                            listening_qty.setText(quantityListeningDynmic);
                            writing_qty.setText("0");
                            speaking_qty.setText("0");

                            buyExamModule=new BuyExamModule();
                            examModuleListForPostData.remove(1);
                            listening_cart.setVisibility(View.VISIBLE);
                            textView_listening_quatity.setText(quantityListeningDynmic);
                            listeningPackPrice(Integer.parseInt(quantityListeningDynmic));
                            listeningPaymentAmount();
                            examTokenID=examTokenIDlistening;
                            Logger.e("examTokenID",examTokenID);

                            if (isValidToken){

                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+((Integer.parseInt(quantityListeningDynmic))*Float.valueOf(discount));
                                    }

                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+((Integer.parseInt(quantityListeningDynmic))*Float.valueOf(listeningDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }

                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            // The argument is ignored, so 1 here has the same effect as the token
                            // quantity.
                            totalPackPrice((1));
                            examModuleListForPostData.add(1,buyExamModule);
                            int _list=examModuleListForPostData.size();

                        } else if (examTokenIDwriting!="" && i==2){

                            reading_qty.setText("0");
                            listening_qty.setText("0");
                            writing_qty.setText(quantityWritingDynmic);
                            speaking_qty.setText("0");

                            buyExamModule=new BuyExamModule();
                            examModuleListForPostData.remove(2);
                            writing_cart.setVisibility(View.VISIBLE);
                            textView_writing_quatity.setText(quantityWritingDynmic);
                            writingPackPrice(Integer.parseInt(quantityWritingDynmic));
                            writingPaymentAmount();
                            examTokenID=examTokenIDwriting;
                            Logger.e("examTokenID",examTokenID);

                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+((Integer.parseInt(quantityWritingDynmic))*Float.valueOf(discount));
                                    }

                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+((Integer.parseInt(quantityWritingDynmic))*Float.valueOf(writingDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }

                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice((1));
                            examModuleListForPostData.add(2,buyExamModule);
                            int _list=examModuleListForPostData.size();


                        } else if (examTokenIDspeaking!="" && i==3){

                            reading_qty.setText("0");
                            listening_qty.setText("0");
                            writing_qty.setText("0");
                            speaking_qty.setText(quantitySpeakingDynmic);

                            buyExamModule=new BuyExamModule();
                            examModuleListForPostData.remove(3);
                            speaking_cart.setVisibility(View.VISIBLE);
                            textView_speaking_quatity.setText(quantitySpeakingDynmic);
                            speakingPackPrice(Integer.parseInt(quantitySpeakingDynmic));
                            speakingPaymentAmount();
                            examTokenID=examTokenIDspeaking;
                            Logger.e("examTokenID",examTokenID);

                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+((Integer.parseInt(quantitySpeakingDynmic))*Float.valueOf(discount));
                                    }

                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+((Integer.parseInt(quantitySpeakingDynmic))*Float.valueOf(speakingDiscount));
                                    }

                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }

                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice((Integer.parseInt(quantitySpeakingDynmic)));
                            examModuleListForPostData.add(3,buyExamModule);
                            int _list=examModuleListForPostData.size();


                        }

                    }

                    // Without a valid token, the intent's examModuleID picks one module at
                    // quantity 1: "8" reading, "9" writing, "10" listening, "11" speaking; any
                    // other value preselects nothing. equalsIgnoreCase is called on examModuleID,
                    // so it must not be null here.
                    if (!isValidToken){
                        //set only module name and set 1 as a quantity...


                        if (examModuleID.equalsIgnoreCase("8")){
                            reading_qty.setText("1");
                            listening_qty.setText("0");
                            writing_qty.setText("0");
                            speaking_qty.setText("0");
                            buyExamModule=new BuyExamModule();

                            // Reading's slot is replaced the same way as in the token loop above.
                            examModuleListForPostData.remove(0);
                            reading_cart.setVisibility(View.VISIBLE);
                            textView_reading_quatity.setText("1");
                            readingPackPrice(1);
                            readingPaymentAmount();
                            examTokenID=examTokenIDReading;

                            // isValidToken is false inside this block, so only the final else of
                            // each nested check runs, and the label shows the current
                            // floatdiscount unchanged.
                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(readingDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice(1);
                            examModuleListForPostData.add(0,buyExamModule);
                            int _list=examModuleListForPostData.size();

                        }else if (examModuleID.equalsIgnoreCase("9")){
                            reading_qty.setText("0");
                            listening_qty.setText("0");
                            writing_qty.setText("1");
                            speaking_qty.setText("0");
                            buyExamModule=new BuyExamModule();

                            // Writing's slot is index 2 even though its ID is tested second.
                            examModuleListForPostData.remove(2);
                            writing_cart.setVisibility(View.VISIBLE);
                            textView_writing_quatity.setText("1");
                            writingPackPrice(1);
                            writingPaymentAmount();
                            examTokenID=examTokenIDwriting;

                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(writingDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice(1);
                            examModuleListForPostData.add(2,buyExamModule);
                            int _list=examModuleListForPostData.size();


                        }else if (examModuleID.equalsIgnoreCase("10")){
                            reading_qty.setText("0");
                            listening_qty.setText("1");
                            writing_qty.setText("0");
                            speaking_qty.setText("0");
                            buyExamModule=new BuyExamModule();

                            examModuleListForPostData.remove(1);
                            listening_cart.setVisibility(View.VISIBLE);
                            textView_listening_quatity.setText("1");
                            listeningPackPrice(1);
                            listeningPaymentAmount();
                            examTokenID=examTokenIDlistening;

                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(listeningDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice(1);
                            examModuleListForPostData.add(1,buyExamModule);
                            int _list=examModuleListForPostData.size();


                        }else if (examModuleID.equalsIgnoreCase("11")){
                            reading_qty.setText("0");
                            listening_qty.setText("0");
                            writing_qty.setText("0");
                            speaking_qty.setText("1");
                            buyExamModule=new BuyExamModule();

                            examModuleListForPostData.remove(3);
                            speaking_cart.setVisibility(View.VISIBLE);
                            textView_speaking_quatity.setText("1");
                            speakingPackPrice(1);
                            speakingPaymentAmount();
                            examTokenID=examTokenIDspeaking;
                            if (isValidToken){
                                if (isValidTokenForModule){
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(discount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }else {
                                    if (floatdiscount>0){
                                        floatdiscount=floatdiscount;
                                    }else {
                                        floatdiscount=0+(1*Float.valueOf(speakingDiscount));
                                    }
                                    textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                                }
                            }else {
                                textview_test_discountprice.setText("- $" + Float.valueOf(floatdiscount));
                            }

                            totalPackPrice(1);
                            examModuleListForPostData.add(3,buyExamModule);
                            int _list=examModuleListForPostData.size();

                        }

                    }



                    // Default single-mode styling, which the pack check below may override.
                    layoutSingle.setBackgroundResource(R.drawable.single_border_selected);
                    layoutpack.setBackgroundResource(R.drawable.pack_border_unselected);
                    text_single.setTextColor(Color.parseColor("#ffffff"));
                    text_pack.setTextColor(getResources().getColor(R.color.gets_color));

                    readingMult.setTextColor(getResources().getColor(R.color.gets_color));
                    writingMult.setTextColor(getResources().getColor(R.color.gets_color));
                    listeningMult.setTextColor(getResources().getColor(R.color.gets_color));
                    speakingMult.setTextColor(getResources().getColor(R.color.gets_color));

                    reading_qty.setTextColor(getResources().getColor(R.color.gets_color));
                    listening_qty.setTextColor(getResources().getColor(R.color.gets_color));
                    writing_qty.setTextColor(getResources().getColor(R.color.gets_color));
                    speaking_qty.setTextColor(getResources().getColor(R.color.gets_color));



                   // Pack start when the intent asked for it or the response had tokenData.
                   // setChecked(true) fires the switch listener when the state changes, so its
                   // pack branch runs as well as the setup below.
                   if (isPack){

                        reading_qty.setTextColor(getResources().getColor(R.color.black_color));
                        writing_qty.setTextColor(getResources().getColor(R.color.black_color));
                        listening_qty.setTextColor(getResources().getColor(R.color.black_color));
                        speaking_qty.setTextColor(getResources().getColor(R.color.black_color));

                        simpleSwitch.setChecked(true);
                        layoutpack.setBackgroundResource(R.drawable.pack_border_selected);
                        layoutSingle.setBackgroundResource(R.drawable.single_border_unselected);
                        text_pack.setTextColor(Color.parseColor("#ffffff"));
                        text_single.setTextColor(getResources().getColor(R.color.gets_color));

                        Toast.makeText(this, "pack", Toast.LENGTH_LONG).show();

                        // isComeFromPack makes the next switch to single clear the four
                        // quantities.
                        IsPack = true;
                        isComeFromPack=true;
                        linear_reading_down.setEnabled(false);
                        linear_listening_down.setEnabled(false);
                        linear_writing_down.setEnabled(false);
                        linear_speaking_down.setEnabled(false);
                        reading_dropdown.setVisibility(View.INVISIBLE);
                        listening_dropdown.setVisibility(View.INVISIBLE);
                        writing_dropdown.setVisibility(View.INVISIBLE);
                        speaking_dropdown.setVisibility(View.INVISIBLE);
                        linear_pack.setVisibility(View.VISIBLE);

                        lanear_buy_pack.setVisibility(View.GONE);
                        advance_pack.setVisibility(View.VISIBLE);
                        reading_qty_pack.setVisibility(View.VISIBLE);
                        listening_qty_pack.setVisibility(View.VISIBLE);
                        writing_qty_pack.setVisibility(View.VISIBLE);
                        speaking_qty_pack.setVisibility(View.VISIBLE);
                        reading_qty.setVisibility(View.GONE);
                        listening_qty.setVisibility(View.GONE);
                        writing_qty.setVisibility(View.GONE);
                        speaking_qty.setVisibility(View.GONE);
                        // Starts at "1" rather than copying text_pack_qty.
                        reading_qty_pack.setText("1");
                        listening_qty_pack.setText("1");
                        writing_qty_pack.setText("1");
                        speaking_qty_pack.setText("1");
                        texView_total_price.setVisibility(View.GONE);
                        texView_total_price_pack.setVisibility(View.VISIBLE);
                        text_reading_price.setTextColor(getResources().getColor(R.color.black_color));
                        text_listening_price.setTextColor(getResources().getColor(R.color.black_color));
                        text_writing_price.setTextColor(getResources().getColor(R.color.black_color));
                        text_speaking_price.setTextColor(getResources().getColor(R.color.black_color));

                            if (isValidToken){
                                // Same display-only discount choice as packCall.
                                textview_pack_discountprice.setText("- $" + Float.valueOf(String.format("%.2f", (float_discountvalue_pack))));
                            }else {
                                textview_pack_discountprice.setText("- $" + Float.valueOf(String.format("%.2f", (floatdiscount))));
                            }
                        // The pack total uses packprice, which is still the unit fee at this
                        // point.
                        packTotalPrice(1);
                        buy_description.setText(R.string.buy_dicription_advance_pack);
                    }else {

                        // Single start: single totals shown and zero-quantity labels hidden,
                        // matching singleCall's last step.
                        readingMult.setTextColor(getResources().getColor(R.color.gets_color));
                        writingMult.setTextColor(getResources().getColor(R.color.gets_color));
                        listeningMult.setTextColor(getResources().getColor(R.color.gets_color));
                        speakingMult.setTextColor(getResources().getColor(R.color.gets_color));

                        reading_qty.setTextColor(getResources().getColor(R.color.gets_color));
                        writing_qty.setTextColor(getResources().getColor(R.color.gets_color));
                        listening_qty.setTextColor(getResources().getColor(R.color.gets_color));
                        speaking_qty.setTextColor(getResources().getColor(R.color.gets_color));
                        buy_description.setText(R.string.buy_dicription_advance_single);
                        texView_total_price.setVisibility(View.VISIBLE);
                        texView_total_price_pack.setVisibility(View.GONE);

                        // Only the preselected module, if any, keeps its quantity and multiplier
                        // visible.
                        if (reading_qty.getText().toString().equalsIgnoreCase("0")){
                            reading_qty.setVisibility(View.GONE);
                            readingMult.setVisibility(View.GONE);
                        }else {
                            reading_qty.setVisibility(View.VISIBLE);
                            readingMult.setVisibility(View.VISIBLE);
                        }
                        if (listening_qty.getText().toString().equalsIgnoreCase("0")){
                            listening_qty.setVisibility(View.GONE);
                            listeningMult.setVisibility(View.GONE);
                        }else {
                            listening_qty.setVisibility(View.VISIBLE);
                            listeningMult.setVisibility(View.VISIBLE);
                        }
                        if (writing_qty.getText().toString().equalsIgnoreCase("0")){
                            writing_qty.setVisibility(View.GONE);
                            writingMult.setVisibility(View.GONE);
                        }else {
                            writing_qty.setVisibility(View.VISIBLE);
                            writingMult.setVisibility(View.VISIBLE);
                        }
                        if (speaking_qty.getText().toString().equalsIgnoreCase("0")){
                            speaking_qty.setVisibility(View.GONE);
                            speakingMult.setVisibility(View.GONE);
                        }else {
                            speaking_qty.setVisibility(View.VISIBLE);
                            speakingMult.setVisibility(View.VISIBLE);
                        }
                    }
                }
        }catch (JSONException e) {
        // Any parse failure lands here; the screen keeps whatever was filled before it.
        e.printStackTrace();
}

    }

    /**
     * Shows the server's "message" field when the failed request returned a body. With no network
     * response, a body that is not JSON, or JSON without "message", no dialog appears; only the
     * log entry or a printed trace remains.
     */
    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requestType);
        if (error.networkResponse != null) {
            String utf8String = null;
            if (error.networkResponse.data != null) {
                try {
                    // Decodes the body as UTF-8; every Java platform must support UTF-8, but the
                    // checked exception still has to be caught.
                    utf8String = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The decoded body must be a JSON object with a "message" string; otherwise the
                // JSONException is printed and no dialog is shown.
                JSONObject jObj = new JSONObject(utf8String);
                String message = jObj.getString("message");
                MessageAlert.ShowAlertDialog(AdvanceTestBuyActivity.this, "Alert", typefaceOSansRegular, message, "OK");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
