package com.pelmelix.Gets.payment;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.payment.PaymentScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelmelix.Gets.Activity.*;
import com.pelmelix.Gets.PaymentActivity.PaymentActivity;
import com.pelmelix.Gets.PaymentActivity.TestBuyActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PayShotsTmp {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/payshots", name + ".png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        TestSupport.freshBackend();
        MainActivity main = open("9876530001", LIGHT);
        ByActivationCodeActivity code = lightCodeScreen(main, "Light Reading Test 2");
        TestSupport.waitUntil("price", () -> text(code, R.id.textViewTestPrice).equals(" $5"));
        shot(code, "code");
        TestBuyActivity buy = testBuy(code);
        pick(buy, R.id.linearlayout_qty, "3");
        shot(buy, "testbuy");
        Intent toPay = buyNow(buy);
        PaymentActivity pay = launch(toPay, PaymentActivity.class);
        card(pay, "4242424242424242", "12/30", "123");
        shot(pay, "pay");
        click(pay, R.id.purchase);
        PaymentTryAgainActivity retry = launch(waitForStart(pay), PaymentTryAgainActivity.class);
        shot(retry, "retry");
        menu(main, ADVANCED);
        AdvanceTestBuyActivity adv = advanceBuy(advancedCodeScreen(main, 0, "Advanced Reading Test 2"));
        pick(adv, R.id.linear_speaking_down, "2");
        shot(adv, "advsingle");
        click(adv, R.id.text_pack);
        shot(adv, "advpack");
        menu(main, HIGHER);
        shot(higherCodeScreen(main, 1), "higher");
    }
}
