/*
 * Robolectric tests of the paid-test paths, each reaching the screens through PaymentScreens with
 * a new user on its own mobile number. Activation codes typed on the Light or Higher code screen
 * end on one refusal alert, and no screen is started. Buying one test, a module or a pack opens
 * the card screen with a payLogID. PaymentApi.payLog then shows what that log recorded. A card
 * payment ends on the retry screen with the log still unpaid. Settling a log with
 * PaymentApi.settle changes which screen a test's row opens.
 */
package com.pelmelix.Gets.payment;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.type;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.payment.PaymentScreens.ADVANCED;
import static com.pelmelix.Gets.payment.PaymentScreens.HIGHER;
import static com.pelmelix.Gets.payment.PaymentScreens.LIGHT;
import static com.pelmelix.Gets.payment.PaymentScreens.advanceBuy;
import static com.pelmelix.Gets.payment.PaymentScreens.advancedCodeScreen;
import static com.pelmelix.Gets.payment.PaymentScreens.advancedList;
import static com.pelmelix.Gets.payment.PaymentScreens.buyNow;
import static com.pelmelix.Gets.payment.PaymentScreens.card;
import static com.pelmelix.Gets.payment.PaymentScreens.higherCodeScreen;
import static com.pelmelix.Gets.payment.PaymentScreens.lightCodeScreen;
import static com.pelmelix.Gets.payment.PaymentScreens.menu;
import static com.pelmelix.Gets.payment.PaymentScreens.open;
import static com.pelmelix.Gets.payment.PaymentScreens.row;
import static com.pelmelix.Gets.payment.PaymentScreens.testBuy;
import static com.pelmelix.Gets.payment.PaymentScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelmelix.Gets.Activity.ActivationActivityHigher;
import com.pelmelix.Gets.Activity.AdvanceTestBuyActivity;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PaymentTryAgainActivity;
import com.pelmelix.Gets.PaymentActivity.PaymentActivity;
import com.pelmelix.Gets.PaymentActivity.TestBuyActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gets.backend.PaymentApi;

/**
 * Jobs J31-J34 from a paid test in a practice list: unlock by code (refused: codes are checked by
 * a licence server), buy one test, buy modules or a pack, pay by card (no payment network: the
 * retry screen), and what a payment settled by test code unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * The one alert both activation-code tests expect, whatever code is typed.
     */
    static final String REFUSED = "This activation code could not be verified. Please check the code, or buy the test instead.";

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void lightActivationCodeIsRefusedAndAShortOneIsCaught() {
        ByActivationCodeActivity code = lightCodeScreen(open("9876510001", LIGHT), "Light Reading Test 2");
        // The price arrives after the screen opens, so the test waits for it; the expected text
        // starts with a space.
        waitUntil("the price", () -> text(code, R.id.textViewTestPrice).equals(" $5"));
        assertEquals("Light- Activation Code", code.<EditText>findViewById(R.id.editTextActivationCode).getHint().toString());

        // The padded code has only seven characters inside its spaces and keeps Next disabled; the
        // eight-character code below enables it.
        type(code, R.id.editTextActivationCode, " GETS202 ");
        assertFalse(code.findViewById(R.id.textViewNext).isEnabled());
        type(code, R.id.editTextActivationCode, "GETS2024");
        assertTrue(code.findViewById(R.id.textViewNext).isEnabled());
        click(code, R.id.textViewNext);
        assertEquals(REFUSED, waitForAlert());
        // A refused code starts no screen and leaves the code screen open.
        assertNull(shadowOf(code).getNextStartedActivity());
        assertFalse(code.isFinishing());
    }

    @Test
    public void higherActivationCodeIsRefused() {
        ActivationActivityHigher code = higherCodeScreen(open("9876510002", HIGHER), 1);
        // Module row 1 of Higher's tab passes "Writing" as the module name.
        assertEquals("Writing", code.getIntent().getStringExtra("ModuleName"));
        type(code, R.id.editTextActivationCode, "HIGH2024");
        click(code, R.id.textViewNext);
        assertEquals(REFUSED, waitForAlert());
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void buyOneLightTestRecordsAnUnpaidPaymentLog() {
        TestBuyActivity buy = testBuy(lightCodeScreen(open("9876510003", LIGHT), "Light Reading Test 2"));
        assertEquals("$ 5.00", text(buy, R.id.textViewPrice));
        // The total differs from the listed price; it is the amount passed to the card screen and
        // stored in the log.
        assertEquals("$ 5.38", text(buy, R.id.texView_total_price));

        Intent pay = buyNow(buy);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("$ 5.38", pay.getStringExtra("PaymentAmount"));
        assertEquals("pk_test_GETSstandInNoPaymentNetwork", pay.getStringExtra("PublishableKey"));
        // The log is looked up by the id the card screen received and stays "unpaid" until
        // settled.
        JsonObject log = PaymentApi.payLog(pay.getStringExtra("payLogID"));
        assertEquals("unpaid", log.get("state").getAsString());
        // One test bought is recorded as the exam item "EXAM:2" with quantity 1.
        assertEquals("[\"EXAM:2\"]", log.get("bought").toString());
        assertEquals("1", log.get("Quantity").getAsString());
        assertEquals("5.38", log.get("PaymentAmount").getAsString());
    }

    @Test
    public void buyAdvancedModulesOrTheirPack() {
        AdvanceTestBuyActivity buy = advanceBuy(advancedCodeScreen(open("9876510004", ADVANCED), 0, "Advanced Reading Test 2"));
        // The module quantity starts at 1, giving a total of $21.50 recorded against "MODULE:8".
        assertEquals("1", text(buy, R.id.reading_qty));
        assertEquals("$21.50", text(buy, R.id.texView_total_price));
        JsonObject single = PaymentApi.payLog(buyNow(buy).getStringExtra("payLogID"));
        assertEquals("[\"MODULE:8\"]", single.get("bought").toString());
        assertEquals("21.50", single.getAsJsonArray("ExamModule").get(0).getAsJsonObject().get("PaymentAmount").getAsString());

        // Choosing the pack switches to the pack total. A second Buy now on the same screen makes
        // a separate log, recorded as "EXAM:8" with IsPack true.
        click(buy, R.id.text_pack);
        assertEquals("$63.42", text(buy, R.id.texView_total_price_pack));
        Intent pay = buyNow(buy);
        assertEquals("$63.42", pay.getStringExtra("PaymentAmount"));
        JsonObject pack = PaymentApi.payLog(pay.getStringExtra("payLogID"));
        assertEquals("[\"EXAM:8\"]", pack.get("bought").toString());
        assertEquals("true", pack.get("IsPack").getAsString());
        assertEquals("unpaid", pack.get("state").getAsString());
    }

    @Test
    public void payByCardCannotReachStripeAndOffersToTryAgain() {
        TestBuyActivity buy = testBuy(lightCodeScreen(open("9876510005", LIGHT), "Light Reading Test 2"));
        Intent toPay = buyNow(buy);
        PaymentActivity pay = launch(toPay, PaymentActivity.class);
        card(pay, "4242424242424242", "12/30", "123");
        // Purchase cannot complete, so the app moves on to the retry screen.
        click(pay, R.id.purchase);

        PaymentTryAgainActivity retry = launch(waitForStart(pay), PaymentTryAgainActivity.class);
        assertEquals("$ 5.38", text(retry, R.id.textViewPrice));
        assertEquals("GETS Light Test", text(retry, R.id.textViewTestHeading));
        // The failed card attempt leaves the payment log unpaid.
        assertEquals("unpaid", PaymentApi.payLog(toPay.getStringExtra("payLogID")).get("state").getAsString());
        click(retry, R.id.textViewTryAgain);
        // Try again only closes the retry screen.
        assertTrue(retry.isFinishing());
    }

    @Test
    public void aSettledPaymentUnlocksWhatItBought() {
        MainActivity main = open("9876510006", LIGHT);
        // Settling the Light log makes the same row open the test start screen instead of the code
        // screen.
        PaymentApi.settle(buyNow(testBuy(lightCodeScreen(main, "Light Reading Test 2"))).getStringExtra("payLogID"));
        row(main, R.id.recycler_writing_list, "Light Reading Test 2").performClick();
        assertEquals(LetsGoActivity.class.getName(), waitForStart(main).getComponent().getClassName());

        menu(main, ADVANCED);
        PaymentApi.settle(buyNow(advanceBuy(advancedCodeScreen(main, 0, "Advanced Reading Test 2"))).getStringExtra("payLogID"));
        Activity reading = advancedList(main, 0);
        row(reading, R.id.recycler_writing_list, "Advanced Reading Test 2").performClick();
        assertEquals(LetsGoActivity.class.getName(), waitForStart(reading).getComponent().getClassName());
        // The settled module purchase unlocks the module 0 test, but a test in module 2 still
        // opens the code screen.
        Activity listening = advancedList(main, 2);
        row(listening, R.id.recycler_writing_list, "Advanced Listening Test 2").performClick();
        assertEquals(ByActivationCodeActivity.class.getName(), waitForStart(listening).getComponent().getClassName());
    }
}
