/*
 * Robolectric tests for the module list of a product. They pick a product's module tab, read the
 * rows and the pack price, then tap a row's format, tips or practice area and check which screen
 * the app starts and with which extras. tap clicks the area, waits for the start intent on the
 * main activity and asserts its target class, so each call both checks the destination and returns
 * the intent for further checks. The second test calls ExamApi.grant between taps to show that the
 * practice tap moves from the payment screen to a practice list once a module or exam grant
 * exists.
 */
package com.pelmelix.Gets.exam;

import static com.pelmelix.Gets.exam.ExamScreens.click;
import static com.pelmelix.Gets.exam.ExamScreens.fragment;
import static com.pelmelix.Gets.exam.ExamScreens.openProduct;
import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.exam.ExamScreens.tab;
import static com.pelmelix.Gets.exam.ExamScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.pelmelix.Gets.Activity.ActivationActivityHigher;
import com.pelmelix.Gets.Activity.ActivityFormat;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigher;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigherWritingSpeaking;
import com.pelmelix.Gets.Activity.TopTipsActivity;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeAdvanceFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeHigherFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gets.backend.ExamApi;

/** The modules of a product, their pack price and the three taps of a row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ModulesTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh backend, so no earlier grant can change where a practice
        // tap leads.
        TestSupport.freshBackend();
    }

    private static RecyclerView modules(MainActivity main, Class<? extends Fragment> type) {
        // The Higher fragment sits on tab 1 and the Advanced fragment on tab 2. These are the only
        // two types this file passes in.
        tab(main, type == ReadingListeningPracticeHigherFragment.class ? 1 : 2);
        // Both fragments keep their module rows under the same recycler id.
        return fragment(main, type).getView().findViewById(R.id.recycler_reading_lesting_writing);
    }

    private static Intent tap(MainActivity main, RecyclerView modules, int position, int area, Class<?> expected) {
        // area is the id of a clickable part inside the row: format_layout, topTips_layout or
        // practice_layout.
        click(row(modules, position), area);
        // The intent is only read and never launched, so main stays the current screen and the
        // same RecyclerView can be tapped again.
        Intent started = TestSupport.waitForStart(main);
        // The intent carries a component rather than a Class, so the class names are compared. A
        // tap that starts a different screen fails here with both names shown.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void browseTheModulesOfAProductAndThePackPrice() {
        MainActivity higher = openProduct("9876500001", "Asha", ExamScreens.HIGHER);
        RecyclerView modules = modules(higher, ReadingListeningPracticeHigherFragment.class);
        // Rows are read by adapter position: 0 holds Reading and 3 holds Speaking. The Listening
        // row at position 2 is tapped below.
        assertEquals("GETS Higher Reading", text(row(modules, 0), R.id.textViewTestType));
        assertEquals("GETS Higher Speaking", text(row(modules, 3), R.id.textViewTestType));
        // The pack price sits on the fragment, outside the rows, with a space after the dollar
        // sign.
        assertEquals("$ 49", text(fragment(higher, ReadingListeningPracticeHigherFragment.class).getView(), R.id.textViewPrice));
        // The format and tips taps on the same row carry the same module id, 3.
        assertEquals("3", tap(higher, modules, 0, R.id.format_layout, ActivityFormat.class).getStringExtra("ExamModuleID"));
        assertEquals("3", tap(higher, modules, 0, R.id.topTips_layout, TopTipsActivity.class).getStringExtra("ExamModuleID"));
        // The practice tap on a Higher row also sends ModuleName along with the module id.
        Intent listening = tap(higher, modules, 2, R.id.practice_layout, PracticeTestListActivityForHigher.class);
        assertEquals("5", listening.getStringExtra("ExamModuleID"));
        assertEquals("Listening", listening.getStringExtra("ModuleName"));

        MainActivity advanced = openProduct("9876500002", "Ravi", ExamScreens.ADVANCED);
        modules = modules(advanced, ReadingListeningPracticeAdvanceFragment.class);
        assertEquals("GETS Advanced Listening", text(row(modules, 2), R.id.textViewTestType));
        assertEquals("$ 59", text(fragment(advanced, ReadingListeningPracticeAdvanceFragment.class).getView(), R.id.textViewPrice));
        // On Advanced, the practice tap opens PracticeTestListActivity instead of the Higher list,
        // and it sends the id twice, as ExamModuleID and ExamId, both 8 for Reading.
        Intent reading = tap(advanced, modules, 0, R.id.practice_layout, PracticeTestListActivity.class);
        assertEquals("8", reading.getStringExtra("ExamModuleID"));
        assertEquals("8", reading.getStringExtra("ExamId"));
        assertEquals("10", tap(advanced, modules, 2, R.id.topTips_layout, TopTipsActivity.class).getStringExtra("ExamModuleID"));
    }

    @Test
    public void aModuleWithoutAFreeOrOwnedTestAsksForPaymentUntilTestCodeGrantsIt() {
        MainActivity main = openProduct("9876500001", "Asha", ExamScreens.HIGHER);
        RecyclerView modules = modules(main, ReadingListeningPracticeHigherFragment.class);
        // Row 1 is module 4. With no grant yet, its practice tap goes to the payment screen
        // instead of a list.
        Intent pay = tap(main, modules, 1, R.id.practice_layout, ActivationActivityHigher.class);
        // getBooleanExtra falls back to false, so this passes only if the intent really carries
        // the flag.
        assertTrue(pay.getBooleanExtra("isModulePayment", false));
        assertEquals("4", pay.getStringExtra("ExamModuleID"));
        // The payment intent spells the exam key examID, unlike ExamModuleID, and sends exam 3
        // alongside module 4.
        assertEquals("3", pay.getStringExtra("examID"));

        // After a module-scope grant for 4, the same unchanged row leads to the writing and
        // speaking list, so the choice is made at tap time and not when the row is drawn.
        ExamApi.grant(ExamScreens.user("9876500001"), ExamApi.Scope.MODULE, "4");
        assertEquals("4", tap(main, modules, 1, R.id.practice_layout, PracticeTestListActivityForHigherWritingSpeaking.class)
                .getStringExtra("ExamModuleID"));
        // Row 3 is still sent to payment, because the grant covered module 4 only. An exam-scope
        // grant for exam 3 then opens it as well.
        tap(main, modules, 3, R.id.practice_layout, ActivationActivityHigher.class);
        ExamApi.grant(ExamScreens.user("9876500001"), ExamApi.Scope.EXAM, "3");
        tap(main, modules, 3, R.id.practice_layout, PracticeTestListActivityForHigherWritingSpeaking.class);
    }
}
