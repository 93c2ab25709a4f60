/*
 * Drives the purchase screens under Robolectric and checks the prices they show, the pay log they
 * create and the card screen's answers. Each test opens the app for its own phone number and walks
 * from the menu to the activation-code screen and then the buy screen through the PaymentScreens
 * helpers. It reads the sent request back with PaymentApi.payLog, using the payLogID extra of the
 * intent that Buy Now starts. assertTotals and assertSent compare the one-test screen's labels and
 * the logged amounts as exact strings, so a change of number format alone breaks them. charge
 * stands in for the Stripe callback by calling PaymentActivity's private charge method.
 */
package com.pelmelix.Gets.payment;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.payment.PaymentScreens.ADVANCED;
import static com.pelmelix.Gets.payment.PaymentScreens.LIGHT;
import static com.pelmelix.Gets.payment.PaymentScreens.advanceBuy;
import static com.pelmelix.Gets.payment.PaymentScreens.advancedCodeScreen;
import static com.pelmelix.Gets.payment.PaymentScreens.buyNow;
import static com.pelmelix.Gets.payment.PaymentScreens.card;
import static com.pelmelix.Gets.payment.PaymentScreens.lightCodeScreen;
import static com.pelmelix.Gets.payment.PaymentScreens.menu;
import static com.pelmelix.Gets.payment.PaymentScreens.open;
import static com.pelmelix.Gets.payment.PaymentScreens.pick;
import static com.pelmelix.Gets.payment.PaymentScreens.testBuy;
import static com.pelmelix.Gets.payment.PaymentScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmelix.Gets.Activity.AdvanceTestBuyActivity;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PaymentTryAgainActivity;
import com.pelmelix.Gets.PaymentActivity.PaymentActivity;
import com.pelmelix.Gets.PaymentActivity.TestBuyActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Date;

import gets.backend.PaymentApi;

/**
 * The rules the purchase jobs rest on: the total the device works out (quantity, discount, tax)
 * on both buy screens and what it sends, and the card screen's checks and billing answers.
 * Fees of data.json: a GETS Light test 5, a GETS Advanced module 20, its pack 59; tax 7.5 %.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceRulesTest {

    /**
     * The count of 2 asserted at the end of modulesAndPacksArePricedPerQuantityWithTax holds only
     * if no pay logs from other tests remain, so the backend is set up afresh before each test.
     */
    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void oneTestPriceIsQuantityTimesFeeLessDiscountPlusTax() {
        MainActivity main = open("9876520001", LIGHT);
        TestBuyActivity light = testBuy(lightCodeScreen(main, "Light Reading Test 2"));
        // Quantity 3 at the Light fee of 5 gives a price of 15.00 and no discount; tax is 15 ×
        // 0.075 = 1.125, shown as 1.13, and the total is 16.13.
        pick(light, R.id.linearlayout_qty, "3");
        assertTotals(light, "3", "$ 5.00", "$ 15.00", "- $ 0.00", "$ 1.13", "$ 16.13");
        JsonObject sent = PaymentApi.payLog(buyNow(light).getStringExtra("payLogID"));
        // The log holds the same amounts in another format: price and discount with one place
        // (15.0, 0.0), tax and total with two, and the state stays unpaid until the payment is
        // settled.
        assertSent(sent, "3", "15.0", "0.0", "1.13", "16.13");

        // GETS Advanced's Buy (the pack, an exam payment): the same screen at the pack's fee.
        menu(main, ADVANCED);
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        // The pack tab fills in after it is selected, so this waits until the Buy button exists
        // and the price label reads the pack fee.
        waitUntil("the pack price", () -> main.findViewById(R.id.buy_Button) != null
                && text(main, R.id.textViewPrice).equals("$ 59"));
        click(main, R.id.buy_Button);
        ByActivationCodeActivity code = launch(waitForStart(main), ByActivationCodeActivity.class);
        // Opened from the pack, the activation screen hides the single test's price.
        assertEquals(View.GONE, code.findViewById(R.id.textViewTestPrice).getVisibility());
        TestBuyActivity pack = testBuy(code);
        pick(pack, R.id.linearlayout_qty, "2");
        // 2 × 59 = 118.00, tax 118 × 0.075 = 8.85, total 126.85.
        assertTotals(pack, "2", "$ 59.00", "$ 118.00", "- $ 0.00", "$ 8.85", "$ 126.85");
        sent = PaymentApi.payLog(buyNow(pack).getStringExtra("payLogID"));
        assertSent(sent, "2", "118.0", "0.0", "8.85", "126.85");
        // The pack buy is recorded as an exam purchase, EXAM:8, not as a module.
        assertEquals("[\"EXAM:8\"]", sent.get("bought").toString());
    }

    @Test
    public void modulesAndPacksArePricedPerQuantityWithTax() {
        // Opened from the first module tab for Advanced Reading Test 2; the header shows the pack
        // fee with a leading space, " $59".
        AdvanceTestBuyActivity buy = advanceBuy(advancedCodeScreen(open("9876520002", ADVANCED), 0, "Advanced Reading Test 2"));
        assertEquals(" $59", text(buy, R.id.text_amount));
        pick(buy, R.id.linear_reading_down, "2");
        pick(buy, R.id.linear_speaking_down, "1");
        // Reading is 2 × 20 = 40 and Speaking 1 × 20 = 20; Listening, at quantity 0, has its cart
        // row hidden.
        assertEquals("$40.00", text(buy, R.id.textview_reading_price));
        assertEquals("$20.00", text(buy, R.id.textview_speaking_price));
        assertEquals(View.GONE, buy.findViewById(R.id.listening_cart).getVisibility());
        // Tax is 7.5 % of 60 = 4.50, so the total is 64.50.
        assertEquals("$4.50", text(buy, R.id.textView_taxPrice));
        assertEquals("$64.50", text(buy, R.id.texView_total_price));
        JsonObject single = PaymentApi.payLog(buyNow(buy).getStringExtra("payLogID"));
        // Unlike the one-test request, the module request uses two decimal places, and it carries
        // one ExamModule entry for each of the two modules bought.
        assertEquals("60.00", single.get("ActualAmount").getAsString());
        assertEquals("4.50", single.get("TaxAmount").getAsString());
        assertEquals("64.50", single.get("PaymentAmount").getAsString());
        JsonArray modules = single.getAsJsonArray("ExamModule");
        assertEquals(2, modules.size());
        // Each entry is priced on its own: Reading's 40.00 plus 3.00 tax gives 43.00, while its
        // discount keeps the one-place form 0.0.
        assertEquals("{\"ActualAmount\":\"40.00\",\"DiscountAmount\":\"0.0\",\"ExamModuleID\":\"8\",\"PaymentAmount\":\"43.00\",\"Quantity\":\"2\",\"TaxAmount\":\"3.00\"}",
                modules.get(0).toString());
        assertEquals("11", modules.get(1).getAsJsonObject().get("ExamModuleID").getAsString());
        assertEquals("[\"MODULE:8\",\"MODULE:11\"]", single.get("bought").toString());

        // The pack tab is priced apart from the module cart.
        click(buy, R.id.text_pack);
        pick(buy, R.id.linear_pack, "3");
        assertEquals("3", text(buy, R.id.reading_qty_pack));
        // 3 × 59 = 177.00; 7.5 % of 177 is 13.275, which the screen shows as 13.27, so the total
        // is 190.27.
        assertEquals("$177.00", text(buy, R.id.textview_advancepack_price));
        assertEquals("$13.27", text(buy, R.id.textView_pack_taxPrice));
        assertEquals("$190.27", text(buy, R.id.texView_total_price_pack));
        JsonObject pack = PaymentApi.payLog(buyNow(buy).getStringExtra("payLogID"));
        // The pack request returns to the one-place format for its price, 177.0.
        assertEquals("3", pack.get("Quantity").getAsString());
        assertEquals("177.0", pack.get("ActualAmount").getAsString());
        assertEquals("190.27", pack.get("PaymentAmount").getAsString());

        // Back to single modules, with every quantity at 0: nothing to buy.
        click(buy, R.id.text_single);
        // The Reading quantity of 2 set before the pack purchase is still there after switching
        // back.
        assertEquals("2", text(buy, R.id.reading_qty));
        pick(buy, R.id.linear_reading_down, "0");
        pick(buy, R.id.linear_speaking_down, "0");
        assertEquals("$0.00", text(buy, R.id.texView_total_price));
        click(buy, R.id.textViewBuy);
        // With every quantity at 0 the buy is refused with an alert, and the log count stays at
        // the two buys above.
        assertEquals("Please select at list one module.", waitForAlert());
        assertEquals(2, PaymentApi.payLogCount());
    }

    @Test
    public void aPreselectedModuleStaysInTheRequestWhenReadingIsAdded() {
        // Opened from a Writing test, Writing is in the cart; adding one Reading buys both.
        AdvanceTestBuyActivity buy = advanceBuy(advancedCodeScreen(open("9876520004", ADVANCED), 1, "Advanced Writing Test 1"));
        assertEquals("1", text(buy, R.id.writing_qty));
        pick(buy, R.id.linear_reading_down, "1");
        assertEquals("$43.00", text(buy, R.id.texView_total_price));
        JsonObject sent = PaymentApi.payLog(buyNow(buy).getStringExtra("payLogID"));
        assertEquals("[\"MODULE:8\",\"MODULE:9\"]", sent.get("bought").toString());
        assertEquals("43.00", sent.get("PaymentAmount").getAsString());
    }

    @Test
    public void cardIsCheckedAndBillingAnswersUnpaidUntilSettled() {
        TestBuyActivity buy = testBuy(lightCodeScreen(open("9876520003", LIGHT), "Light Reading Test 2"));
        // Buy Now at the default quantity; the payLogID it carries is the one settled further
        // down.
        Intent toPay = buyNow(buy);
        String payLogId = toPay.getStringExtra("payLogID");
        PaymentActivity pay = launch(toPay, PaymentActivity.class);

        // With no card entered, Purchase is refused with a toast.
        click(pay, R.id.purchase);
        assertEquals("Invalid Card Data", ShadowToast.getTextOfLatestToast());
        // A number one digit off the Stripe test card 4242 4242 4242 4242 is refused the same way.
        card(pay, "4242424242424241", "12/30", "123");
        click(pay, R.id.purchase);
        assertEquals("Invalid Card Data", ShadowToast.getTextOfLatestToast());
        // A valid number with the expiry 12/20 also ends in a toast, the third in all, and no
        // other screen starts.
        card(pay, "4242424242424242", "12/20", "123");
        click(pay, R.id.purchase);
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Had Stripe made a token, the app would send it to Activity/PaymentReturn.
        charge(pay, "tok_visa");
        // The backend still answers unpaid, so the retry screen opens and the payment screen stays
        // open; its $ 5.38 is the fee of 5 plus 7.5 % tax (5.375).
        PaymentTryAgainActivity retry = launch(waitForStart(pay), PaymentTryAgainActivity.class);
        assertEquals("We have not received your payment. Please try again.", text(retry, R.id.textView_payment_status));
        assertEquals("$ 5.38", text(retry, R.id.textViewPrice));
        assertFalse(pay.isFinishing());

        // Once the pay log is settled, the same token closes the payment screen, shows the thanks
        // toast and finishes the buy screen too.
        PaymentApi.settle(payLogId);
        charge(pay, "tok_visa");
        waitUntil("the payment screen to close", pay::isFinishing);
        assertEquals("Thank you, your payment has been received.", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isFinishing());
    }

    /** What PaymentActivity does with a token from Stripe (which can't be reached here). */
    private static void charge(PaymentActivity pay, String tokenId) {
        try {
            // The method is private, so it is looked up by name and parameter type and made
            // accessible; a rename or a change of signature fails here.
            Method charge = PaymentActivity.class.getDeclaredMethod("charge", Token.class);
            charge.setAccessible(true);
            // A test token: the given id, not live mode, created now, not used, no card.
            charge.invoke(pay, new Token(tokenId, false, new Date(), false, (Card) null));
        } catch (ReflectiveOperationException e) {
            // Turning the reflective exceptions into an AssertionError fails the test and keeps
            // the callers free of checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * The quantity appears in two labels, and both must match.
     */
    private static void assertTotals(TestBuyActivity buy, String quantity, String unit, String price, String discount, String tax, String total) {
        assertEquals(quantity, text(buy, R.id.textViewChoosequantity));
        assertEquals(quantity, text(buy, R.id.textView_quatity));
        assertEquals(unit, text(buy, R.id.textViewPrice));
        assertEquals(price, text(buy, R.id.textview_test_price));
        assertEquals(discount, text(buy, R.id.textview_test_discountprice));
        assertEquals(tax, text(buy, R.id.textView_taxPrice));
        assertEquals(total, text(buy, R.id.texView_total_price));
    }

    /**
     * Every logged buy checked here must still be in the unpaid state.
     */
    private static void assertSent(JsonObject log, String quantity, String actual, String discount, String tax, String payment) {
        assertEquals(quantity, log.get("Quantity").getAsString());
        assertEquals(actual, log.get("ActualAmount").getAsString());
        assertEquals(discount, log.get("DiscountAmount").getAsString());
        assertEquals(tax, log.get("TaxAmount").getAsString());
        assertEquals(payment, log.get("PaymentAmount").getAsString());
        assertEquals("unpaid", log.get("state").getAsString());
    }
}
