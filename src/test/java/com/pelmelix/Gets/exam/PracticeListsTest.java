/*
 * Robolectric tests for the practice test lists. They submit attempts with takeTest and an answer
 * grid, reopen a list, and compare each row as one pipe-joined string of name, attempts, last
 * score, action and level, together with the screen's total score and tests left. Lists are
 * reached in three ways: the Light product's own fragment, a module row's practice tap launched
 * with TestSupport.launch, and the Higher writing list, which has its own row ids. The second test
 * checks which attempt each value comes from, and shows that an exam grant raises the tests-left
 * count.
 */
package com.pelmelix.Gets.exam;

import static com.pelmelix.Gets.exam.ExamScreens.click;
import static com.pelmelix.Gets.exam.ExamScreens.fragment;
import static com.pelmelix.Gets.exam.ExamScreens.openProduct;
import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.exam.ExamScreens.tab;
import static com.pelmelix.Gets.exam.ExamScreens.takeTest;
import static com.pelmelix.Gets.exam.ExamScreens.text;
import static com.pelmelix.Gets.exam.ExamScreens.user;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigher;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigherWritingSpeaking;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeAdvanceFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeHigherFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gets.backend.ExamApi;

/** The practice lists, with what the replacement's attempt store holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PracticeListsTest {
    /**
     * Answer grid for Light reading test 21, nested the way takeTest takes it. Submitted to test
     * 21 it gives a last score of 7/7.
     */
    static final String[][] LIGHT_READING_RIGHT = {{"At 10 am"}, {"Food", "Pets"}, {"mondays", "five"}, {"second", "sandwiches"}};
    /**
     * Same shape with other answers. Submitted after the first grid, it leaves a last score of 2/7
     * and a last CEFR of B1, while the totals stay at 7/7.
     */
    static final String[][] LIGHT_READING_POOR = {{"At 9 am"}, {"Food", "Cameras"}, {"Monday", "7"}, {"first", "ice cream"}};

    @Before
    public void setUp() {
        // A fresh backend for each test, so attempts and grants start at none and the counts below
        // start at zero.
        TestSupport.freshBackend();
    }

    /** The list of a module row's practice tap, opened as the app opens it. */
    private static <T extends Activity> T moduleList(MainActivity main, Class<? extends Fragment> tabFragment, int position, Class<T> screen) {
        // Same tab rule as in ModulesTest: the Higher fragment on tab 1, the Advanced fragment on
        // tab 2.
        tab(main, tabFragment == ReadingListeningPracticeHigherFragment.class ? 1 : 2);
        click(row(fragment(main, tabFragment).getView().findViewById(R.id.recycler_reading_lesting_writing), position), R.id.practice_layout);
        // Unlike ModulesTest, the started intent is launched here, so the list screen itself can
        // be read; screen gives the class that is expected.
        return TestSupport.launch(TestSupport.waitForStart(main), screen);
    }

    /** "name | attempts | last score | action | level" of a row, once the list has loaded. */
    private static String test(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_writing_list);
        View row = row(list, position);
        // An untouched test reads "Light Reading Test 1 | Total Attempts: 0 | Last Score: NA |
        // Practice Test | NA". After an attempt the action reads "Redo Test", and growpercentage
        // holds the level.
        return text(row, R.id.tvTestName) + " | " + text(row, R.id.tvTotalAttempts) + " | " + text(row, R.id.tvLastScore)
                + " | " + text(row, R.id.tvRedoTest) + " | " + text(row, R.id.growpercentage);
    }

    private static View lightList(MainActivity main) {
        // Choosing the Light product again from the menu brings back a list that includes attempts
        // made through takeTest since the last load.
        ExamScreens.menu(main, ExamScreens.LIGHT);
        View light = fragment(main, ReadingListeningPracticeFragment.class).getView();
        // The returned view is thrown away. The call only makes sure the list has a row at
        // position 2 before the caller reads it.
        row(light.findViewById(R.id.recycler_writing_list), 2);
        return light;
    }

    @Test
    public void seeThePracticeTestsOfAModuleWithScoresAttemptsAndTestsLeft() {
        MainActivity asha = openProduct("9876500001", "Asha", ExamScreens.LIGHT);
        View light = fragment(asha, ReadingListeningPracticeFragment.class).getView();
        // Before any attempt, score and level read NA and two tests are left.
        assertEquals("Light Reading Test 1 | Total Attempts: 0 | Last Score: NA | Practice Test | NA", test(light, 0));
        assertEquals("2", text(light, R.id.tvTestAvailableNo));
        // takeTest submits for the user directly, not through the screen, so the list has to be
        // reopened before it shows the attempt.
        takeTest(user("9876500001"), "21", LIGHT_READING_RIGHT);
        light = lightList(asha);
        assertEquals("Light Reading Test 1 | Total Attempts: 1 | Last Score: 7/7 | Redo Test | Above B2", test(light, 0));
        // The second reading test is at position 2. Position 1 holds another test, which the
        // second test method shows as Light Listening Test 1.
        assertEquals("Light Reading Test 2 | Total Attempts: 0 | Last Score: NA | Practice Test | NA", test(light, 2));
        assertEquals("7/7", text(light, R.id.tvTotalScore));
        // One attempt lowers tests left from 2 to 1, and the total score follows that attempt.
        assertEquals("1", text(light, R.id.tvTestAvailableNo));

        MainActivity ravi = openProduct("9876500002", "Ravi", ExamScreens.HIGHER);
        // Ravi's answers to Higher test 31 give 2/5 and level B1 in the row checked below.
        takeTest(user("9876500002"), "31", new String[][]{{"Working from home has advantages and a drawback."}, {"time and money", "sleep"}, {"Higher pay"}});
        Activity reading = moduleList(ravi, ReadingListeningPracticeHigherFragment.class, 0, PracticeTestListActivityForHigher.class);
        View screen = reading.getWindow().getDecorView();
        assertEquals("Higher Reading Test 1 | Total Attempts: 1 | Last Score: 2/5 | Redo Test | B1", test(screen, 0));
        assertEquals("Higher Reading Test 2 | Total Attempts: 0 | Last Score: NA | Practice Test | NA", test(screen, 1));
        assertEquals("2/5", text(screen, R.id.tvTotalScore));

        ExamScreens.menu(ravi, ExamScreens.ADVANCED);
        // Row 2 of the Advanced modules is Listening, whose practice tap opens
        // PracticeTestListActivity.
        screen = moduleList(ravi, ReadingListeningPracticeAdvanceFragment.class, 2, PracticeTestListActivity.class).getWindow().getDecorView();
        assertEquals("Advanced Listening Test 2 | Total Attempts: 0 | Last Score: NA | Practice Test | NA", test(screen, 1));
        assertEquals("1", text(screen, R.id.tvTestAvailableNo));

        // Module 4 needs a grant before its practice tap opens a list rather than the payment
        // screen, as ModulesTest shows.
        ExamApi.grant(user("9876500002"), ExamApi.Scope.MODULE, "4");
        ExamScreens.menu(ravi, ExamScreens.HIGHER);
        screen = moduleList(ravi, ReadingListeningPracticeHigherFragment.class, 1, PracticeTestListActivityForHigherWritingSpeaking.class)
                .getWindow().getDecorView();
        // The writing and speaking list uses different row ids from those test() reads, so this
        // row is checked field by field.
        View writing = row(screen.findViewById(R.id.recycler_writing_list), 1);
        assertEquals("Higher Writing Test 2", text(writing, R.id.textView_testnumber));
        assertEquals("Total Attempts: 0", text(writing, R.id.textview_total_attempt));
        assertEquals("Practice Test", text(writing, R.id.textview_test_type));
    }

    @Test
    public void overallValuesComeFromTheBestAttemptLastValuesFromTheLatestAndTestsLeftFromWhatMayBeTaken() {
        MainActivity asha = TestSupport.loginActivatedUser("9876500001", "Asha");
        takeTest(user("9876500001"), "21", LIGHT_READING_RIGHT);
        takeTest(user("9876500001"), "21", LIGHT_READING_POOR);
        // An empty answer grid for test 22. The listening row below then shows Continue while its
        // attempts stay at 0 and its score at NA.
        takeTest(user("9876500001"), "22", new String[0][]);
        View light = lightList(asha);
        // Attempts count both submissions, and Last Score 2/7 comes from the later, poor one. The
        // level, Above B2, stays with the best attempt.
        assertEquals("Light Reading Test 1 | Total Attempts: 2 | Last Score: 2/7 | Redo Test | Above B2", test(light, 0));
        // The last CEFR, shown in the tvAverageTime view, follows the later attempt.
        assertEquals("Last CEFR: B1", text(row(light.findViewById(R.id.recycler_writing_list), 0), R.id.tvAverageTime));
        assertEquals("Light Listening Test 1 | Total Attempts: 0 | Last Score: NA | Continue | NA", test(light, 1));
        // The total score keeps the best attempt, 7/7, even though the latest was 2/7.
        assertEquals("7/7", text(light, R.id.tvTotalScore));
        // Still 1: a second attempt on test 21 and the unfinished test 22 do not lower it further.
        assertEquals("1", text(light, R.id.tvTestAvailableNo));

        ExamApi.grant(user("9876500001"), ExamApi.Scope.EXAM, "2");
        // After an exam-scope grant for exam 2, the reopened list shows 2 tests left.
        assertEquals("2", text(lightList(asha), R.id.tvTestAvailableNo));
    }
}
