package com.pelmelix.Gets.payment;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.type;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ActivationActivityHigher;
import com.pelmelix.Gets.Activity.AdvanceTestBuyActivity;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivity;
import com.pelmelix.Gets.PaymentActivity.PaymentActivity;
import com.pelmelix.Gets.PaymentActivity.TestBuyActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.robolectric.RuntimeEnvironment;

/** The way to the buy and payment screens, as a user goes, for the payment tests. */
final class PaymentScreens {
    /** Menu entries of MainActivity. */
    static final int LIGHT = 2;
    static final int HIGHER = 3;
    static final int ADVANCED = 8;

    private PaymentScreens() {
    }

    /** Logs a new user in and opens a product of the menu. */
    static MainActivity open(String mobile, int menuEntry) {
        MainActivity main = TestSupport.loginActivatedUser(mobile, "Ravi");
        menu(main, menuEntry);
        return main;
    }

    static void menu(MainActivity main, int menuEntry) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, menuEntry, menuEntry);
    }

    /** GETS Light: taps the row of a paid test, which opens the activation-code screen. */
    static ByActivationCodeActivity lightCodeScreen(MainActivity main, String testName) {
        row(main, R.id.recycler_writing_list, testName).performClick();
        return launch(waitForStart(main), ByActivationCodeActivity.class);
    }

    /** GETS Advanced: the practice list of a module (Practice tab, the module row's practice area). */
    static PracticeTestListActivity advancedList(MainActivity main, int modulePosition) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        moduleRow(main, modulePosition).findViewById(R.id.practice_layout).performClick();
        return launch(waitForStart(main), PracticeTestListActivity.class);
    }

    /** GETS Advanced: the code screen of a paid test of a module. */
    static ByActivationCodeActivity advancedCodeScreen(MainActivity main, int modulePosition, String testName) {
        PracticeTestListActivity list = advancedList(main, modulePosition);
        row(list, R.id.recycler_writing_list, testName).performClick();
        return launch(waitForStart(list), ByActivationCodeActivity.class);
    }

    /** GETS Higher: taps the practice area of a module whose tests are all paid. */
    static ActivationActivityHigher higherCodeScreen(MainActivity main, int modulePosition) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        moduleRow(main, modulePosition).findViewById(R.id.practice_layout).performClick();
        return launch(waitForStart(main), ActivationActivityHigher.class);
    }

    /** "Buy a test" on the code screen of an exam payment, then the prices of the buy screen. */
    static TestBuyActivity testBuy(ByActivationCodeActivity code) {
        click(code, R.id.textViewBuy);
        TestBuyActivity buy = launch(waitForStart(code), TestBuyActivity.class);
        waitUntil("the price", () -> !text(buy, R.id.textViewPrice).equals("$ 0.00"));
        return buy;
    }

    /** "Buy a test" on the code screen of a module payment, then the prices of the buy screen. */
    static AdvanceTestBuyActivity advanceBuy(ByActivationCodeActivity code) {
        click(code, R.id.textViewBuy);
        AdvanceTestBuyActivity buy = launch(waitForStart(code), AdvanceTestBuyActivity.class);
        waitUntil("the prices", () -> !text(buy, R.id.text_amount).isEmpty());
        return buy;
    }

    /** Taps Buy now on a buy screen and returns the intent of the card screen it opens. */
    static Intent buyNow(Activity buy) {
        click(buy, R.id.textViewBuy);
        Intent pay = waitForStart(buy);
        assertNotNull(pay.getStringExtra("payLogID"));
        return pay;
    }

    /** Fills Stripe's card form (number, MM/YY, CVC, postal code). */
    static void card(PaymentActivity pay, String number, String expiry, String cvc) {
        type(pay, R.id.et_add_source_card_number_ml, number);
        type(pay, R.id.et_add_source_expiry_ml, expiry);
        type(pay, R.id.et_add_source_cvc_ml, cvc);
        type(pay, R.id.et_add_source_postal_ml, "12345");
    }

    /** Opens a quantity list (the row's tap) and picks a value, as the user does. */
    static void pick(Activity activity, int pickerId, String value) {
        click(activity, pickerId);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popup_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(value)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no quantity " + value);
    }

    /** Waits for the row of a practice list that shows the test's name. */
    static View row(Activity host, int listId, String testName) {
        View[] found = new View[1];
        waitUntil("the row " + testName, () -> {
            RecyclerView list = laidOut(host, listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tvTestName);
                if (name != null && name.getText().toString().equals(testName)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a module row of the product's Practice tab. */
    private static View moduleRow(Activity host, int position) {
        View[] found = new View[1];
        waitUntil("module row " + position, () -> {
            RecyclerView list = laidOut(host, R.id.recycler_reading_lesting_writing);
            RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
            return (found[0] = holder == null ? null : holder.itemView) != null;
        });
        return found[0];
    }

    private static RecyclerView laidOut(Activity host, int listId) {
        RecyclerView list = host.findViewById(listId);
        if (list != null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 20000);
        }
        return list;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
