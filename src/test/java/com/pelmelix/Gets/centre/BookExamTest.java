/*
 * Logs in an activated user and opens the booking screen from the side menu. It picks a month from
 * a three-entry dialog and then the first of five exam rows, which starts the exam-city screen.
 * The first of seven cities then starts the summary screen. The back arrows on the summary and
 * city screens must finish those screens. Each next screen is read from the shadow straight away
 * with no wait, so every start here must happen within the click itself.
 */
package com.pelmelix.Gets.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ExamCityActivity;
import com.pelmelix.Gets.Activity.ExamSummaryActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Book an exam (J42): month and exam rows → exam cities → summary; the screens have no backend. */
@RunWith(RobolectricTestRunner.class)
public class BookExamTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void walkTheBookingScreens() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, 11, 11);
        // Idling the main looper runs whatever the menu click posted before the month field is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        TestSupport.click(main, R.id.ll_date);
        ListView months = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, months.getAdapter().getCount());
        // performItemClick takes a row view, so the adapter builds the one for position 1, the
        // second month.
        months.performItemClick(months.getAdapter().getView(1, null, months), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("November 17", text(main.findViewById(R.id.tv_set_calender)));

        RecyclerView exams = main.findViewById(R.id.rv_lit_date);
        assertEquals(5, exams.getAdapter().getItemCount());
        // The recycler's first holder must already be bound after the month pick, since it is read
        // without a layout pass.
        View exam = exams.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Paper Based", text(exam.findViewById(R.id.tv_city)));
        assertEquals("october 17, Friday", text(exam.findViewById(R.id.tv_type_test)));
        exam.performClick();
        ExamCityActivity cities = TestSupport.launch(shadowOf(main).getNextStartedActivity(), ExamCityActivity.class);

        RecyclerView cityList = cities.findViewById(R.id.rv_exam_city);
        assertEquals(7, cityList.getAdapter().getItemCount());
        View delhi = cityList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New Delhi", text(delhi.findViewById(R.id.tv_city)));
        delhi.performClick();
        ExamSummaryActivity summary = TestSupport.launch(shadowOf(cities).getNextStartedActivity(), ExamSummaryActivity.class);
        assertEquals("Book exam", text(summary.findViewById(R.id.tv_book_exam)));
        assertEquals("Location:", text(summary.findViewById(R.id.tv_location)));

        TestSupport.click(summary, R.id.ivback_arrow);
        assertTrue(summary.isFinishing());
        TestSupport.click(cities, R.id.ivback_arrow);
        assertTrue(cities.isFinishing());
    }

    /**
     * Casts to TextView, so it throws ClassCastException if the view is some other kind.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
