/*
 * Covers the practice tests end to end under Robolectric. It checks which screen a list row opens
 * depending on whether the activity is free, bought or already taken, and takes Light tests
 * question by question through Engine. It also reads the scores and CEFR level on the result page,
 * resumes an unfinished test and refuses one that was never bought. Each test logs in a user,
 * opens a product from the menu, picks a row with tapRow or Engine.start and answers with Engine's
 * helpers before reading the result. ExamApi.grant and ExamScreens.takeTest set up entitlements
 * and finished tests directly where the path through the screens is not what is tested.
 */
package com.pelmelix.Gets.practice;

import static com.pelmelix.Gets.exam.ExamScreens.click;
import static com.pelmelix.Gets.exam.ExamScreens.fragment;
import static com.pelmelix.Gets.exam.ExamScreens.openProduct;
import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.exam.ExamScreens.tab;
import static com.pelmelix.Gets.exam.ExamScreens.text;
import static com.pelmelix.Gets.exam.ExamScreens.user;
import static com.pelmelix.Gets.practice.Engine.choose;
import static com.pelmelix.Gets.practice.Engine.listen;
import static com.pelmelix.Gets.practice.Engine.next;
import static com.pelmelix.Gets.practice.Engine.pick;
import static com.pelmelix.Gets.practice.Engine.play;
import static com.pelmelix.Gets.practice.Engine.question;
import static com.pelmelix.Gets.practice.Engine.result;
import static com.pelmelix.Gets.practice.Engine.screen;
import static com.pelmelix.Gets.practice.Engine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.ActivityExerciseAction;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.MainTestActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigher;
import com.pelmelix.Gets.Fragment.FillingTheBlankAudioParagraphFraagment;
import com.pelmelix.Gets.Fragment.FillingTheBlankParagraphFraagment;
import com.pelmelix.Gets.Fragment.FillingTheBlankThreeTypeAudioParagraphFraagment;
import com.pelmelix.Gets.Fragment.FillingTheBlankThreeTypeParagraphFraagment;
import com.pelmelix.Gets.Fragment.LetsGoFragment;
import com.pelmelix.Gets.Fragment.ListiningTypeFragment;
import com.pelmelix.Gets.Fragment.MultipleChoiceWithAudioFromListFragmnet;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeAdvanceFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeHigherFragment;
import com.pelmelix.Gets.Fragment.SingleChoiceFromListFragmnet;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;
import com.pelmelix.Gets.exam.ExamScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import gets.backend.ExamApi;

/** Starting a test, taking it, and its result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class TakeTestTest {
    /**
     * The introduction Engine.start waits for before pressing Let's go on Light Reading Test 1.
     */
    static final String LIGHT_READING_INTRO = "Read the notice about the City Museum and answer four questions.\n\nThere is no time limit.";

    @Before
    public void setUp() {
        Engine.setUp();
    }

    /**
     * Both the Light list and the module test lists keep their tests in recycler_writing_list.
     */
    private static RecyclerView rows(View screen) {
        return screen.findViewById(R.id.recycler_writing_list);
    }

    /** The GETS Light list: the fragment of the menu entry. */
    private static View light(MainActivity main) {
        ExamScreens.menu(main, ExamScreens.LIGHT);
        return fragment(main, ReadingListeningPracticeFragment.class).getView();
    }

    /**
     * Higher keeps its modules on tab 1 in the Higher fragment, and any other product uses tab 2
     * and the Advanced fragment. The row at position is opened, and the started activity must be
     * of the given class.
     */
    private static Activity moduleList(MainActivity main, int product, int position, Class<? extends Activity> screen) {
        ExamScreens.menu(main, product);
        Class<? extends android.support.v4.app.Fragment> modules = product == ExamScreens.HIGHER
                ? ReadingListeningPracticeHigherFragment.class : ReadingListeningPracticeAdvanceFragment.class;
        tab(main, product == ExamScreens.HIGHER ? 1 : 2);
        click(row(fragment(main, modules).getView().findViewById(R.id.recycler_reading_lesting_writing), position), R.id.practice_layout);
        return TestSupport.launch(TestSupport.waitForStart(main), screen);
    }

    /**
     * Clicks a row and checks, by the class name of the started intent, which screen it leads to;
     * the intent is returned for its extras.
     */
    private static Intent tapRow(Activity host, RecyclerView list, int position, Class<?> expected) {
        row(list, position).performClick();
        Intent started = TestSupport.waitForStart(host);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Light Reading Test 1 through the app, from its first question to the result page. */
    static MainTestActivity takeLightReading(Activity host, View list, String[][] answers) {
        MainTestActivity test = Engine.start(host, row(rows(list), 0), LIGHT_READING_INTRO);
        choose(question(test, "1/4", SingleChoiceFromListFragmnet.class), answers[0]);
        assertTrue(text(screen(test), R.id.textViewquestion).contains("When does the museum open on Sundays?"));
        next(test);
        choose(question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class), answers[1]);
        next(test);
        type(question(test, "3/4", FillingTheBlankThreeTypeParagraphFraagment.class), answers[2]);
        next(test);
        pick(question(test, "4/4", FillingTheBlankParagraphFraagment.class), answers[3]);
        next(test);
        return test;
    }

    @Test
    public void startATestWithTheEntitlementCheck() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        Activity advanced = moduleList(main, ExamScreens.ADVANCED, 0, PracticeTestListActivity.class);
        RecyclerView tests = rows(advanced.getWindow().getDecorView());
        // Activity 81 opens straight to its introduction, while 82 leads to the activation-code
        // screen marked as a module payment.
        assertEquals("81", tapRow(advanced, tests, 0, LetsGoActivity.class).getStringExtra("activityID"));
        Intent pay = tapRow(advanced, tests, 1, ByActivationCodeActivity.class);
        assertEquals("82", pay.getStringExtra("activityID"));
        assertTrue(pay.getBooleanExtra("isModulePayment", false));
        // Granting 82 to the user lets the same row open the introduction.
        ExamApi.grant(user("9876500001"), ExamApi.Scope.ACTIVITY, "82");
        assertEquals("82", tapRow(advanced, tests, 1, LetsGoActivity.class).getStringExtra("activityID"));
        // Once 81 has been taken, its row opens the exercise-action screen instead.
        ExamScreens.takeTest(user("9876500001"), "81", new String[][]{{"It is too hurried."}, {"uneven"}});
        assertEquals("81", tapRow(advanced, tests, 0, ActivityExerciseAction.class).getStringExtra("activityID"));

        View light = light(main);
        // Row 2 of the Light list, with no grant for this user, leads to payment as an exam
        // purchase.
        assertTrue(tapRow(main, rows(light), 2, ByActivationCodeActivity.class).getBooleanExtra("isExamPayment", false));
    }

    /** On a phone, where the choices reach below the screen, a return to a multiple
     *  choice question keeps its choices, and a listening test's blanks are its own, not those of
     *  the reading test before it. */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void takeAReadingTestThenAListeningTestOnAPhone() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        MainTestActivity test = Engine.start(main, row(rows(light(main)), 0), LIGHT_READING_INTRO);
        choose(question(test, "1/4", SingleChoiceFromListFragmnet.class), "At 10 am");
        next(test);
        choose(question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class), "Pets", "Bags");
        next(test);
        question(test, "3/4", FillingTheBlankThreeTypeParagraphFraagment.class);
        Engine.previous(test);
        question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class);
        next(test);
        type(question(test, "3/4", FillingTheBlankThreeTypeParagraphFraagment.class), " Mondays", "five");
        next(test);
        pick(question(test, "4/4", FillingTheBlankParagraphFraagment.class), "third", "sandwiches");
        next(test);
        // 5 of 7 marks is 71.4 %, shown as 71%.
        assertEquals("71% | Your Score is 5 out of 7", result(test));

        // The listening test starts right after the reading one, in the same session.
        test = Engine.start(main, row(rows(light(main)), 1), "Four recordings, each played once. Read the questions before you press Play.");
        Fragment question = question(test, "1/4", ListiningTypeFragment.class);
        play(question);
        listen(question, new String[]{"Cambridge"}, new String[]{"A return ticket", "A coffee"});
        next(test);
        question = question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class);
        play(question);
        choose(question, "Tuesday", "Thursday");
        next(test);
        question = question(test, "3/4", FillingTheBlankThreeTypeAudioParagraphFraagment.class);
        play(question);
        type(question, "7", "library");
        next(test);
        question = question(test, "4/4", FillingTheBlankAudioParagraphFraagment.class);
        play(question);
        // Picking "evening" where the full-score run picks "weekend" costs one mark: 8 of 9, 88.9
        // %, shown as 89%.
        pick(question, "tennis", "evening");
        next(test);
        assertEquals("89% | Your Score is 8 out of 9", result(test));
    }

    @Test
    public void aNewUserTakesTwoTestsAndSeesTheirScores() {
        MainActivity main = TestSupport.loginActivatedUser("9876500002", "Ravi");
        // Row 2 of the Light list is activity 23, and the grant lets this new user start it.
        ExamApi.grant(user("9876500002"), ExamApi.Scope.ACTIVITY, "23");
        View light = light(main);
        MainTestActivity test = Engine.start(main, row(rows(light), 2), "Two questions on everyday English.");
        choose(question(test, "1/2", SingleChoiceFromListFragmnet.class), "for");
        next(test);
        type(question(test, "2/2", FillingTheBlankThreeTypeParagraphFraagment.class), "down");
        next(test);
        // One of two answers right: 50%.
        assertEquals("50% | Your Score is 1 out of 2", result(test));
        // Review opens the introduction of the same activity and closes the finished test.
        click(screen(test), R.id.reviewLayout);
        Intent review = TestSupport.waitForStart(test);
        assertEquals(LetsGoActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("23", review.getStringExtra("activityID"));
        assertTrue(test.isFinishing());

        test = takeLightReading(main, light(main), new String[][]{{"At 9 am"}, {"Food", "Cameras"}, {"Monday", "7"}, {"first", "ice cream"}});
        // 2 of 7 is 28.6 %, shown as 29%.
        assertEquals("29% | Your Score is 2 out of 7", result(test));
        light = light(main);
        // Each row keeps the score of its own last attempt.
        assertEquals("Last Score: 2/7", text(row(rows(light), 0), R.id.tvLastScore));
        assertEquals("Last Score: 1/2", text(row(rows(light), 2), R.id.tvLastScore));
    }

    /** The placement test from the menu, all six right (66 of 66): the result page reads "CEFR Level : Above B2". */
    @Test
    public void thePlacementTestAllRightIsAboveB2() {
        MainActivity main = TestSupport.loginActivatedUser("9876500003", "Meera");
        // Menu entry 1 shows the placement test's introduction as a fragment inside MainActivity,
        // and Let's go starts the questions from there.
        ExamScreens.menu(main, 1);
        View intro = fragment(main, LetsGoFragment.class).getView();
        TestSupport.waitUntil("the introduction", () -> text(intro, R.id.textViewContent).startsWith("Six questions show"));
        click(intro, R.id.textViewLetsGo);
        MainTestActivity test = TestSupport.launch(TestSupport.waitForStart(main), MainTestActivity.class);
        choose(question(test, "1/6", SingleChoiceFromListFragmnet.class), "since");
        next(test);
        choose(question(test, "2/6", SingleChoiceFromListFragmnet.class), "would");
        next(test);
        choose(question(test, "3/6", MultipleChoiceWithAudioFromListFragmnet.class), "quick");
        next(test);
        type(question(test, "4/6", FillingTheBlankThreeTypeParagraphFraagment.class), "to");
        next(test);
        pick(question(test, "5/6", FillingTheBlankParagraphFraagment.class), "was written");
        next(test);
        choose(question(test, "6/6", SingleChoiceFromListFragmnet.class), "He doesn't like coffee.");
        next(test);
        assertEquals("100% | Your Score is 66 out of 66", result(test));
        // The CEFR level has its own label on the result page.
        assertEquals("CEFR Level : Above B2", text(screen(test), R.id.tvCefr));
    }

    @Test
    public void previousShowsTheSavedAnswerAndAnOpenTestContinuesWhereItStopped() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        MainTestActivity test = Engine.start(main, row(rows(light(main)), 0), LIGHT_READING_INTRO);
        choose(question(test, "1/4", SingleChoiceFromListFragmnet.class), "At 11 am");
        next(test);
        question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class);
        Engine.previous(test);
        question(test, "1/4", SingleChoiceFromListFragmnet.class);
        // The fragment's static answerText holds the saved answer once the question is shown
        // again.
        assertEquals("At 11 am", SingleChoiceFromListFragmnet.answerText);
        next(test);
        question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class);
        // Back asks for confirmation, and OK leaves the test unfinished.
        test.onBackPressed();
        click(ExamScreens.dialogWith(R.id.tvOk).getWindow().getDecorView(), R.id.tvOk);
        assertTrue(test.isFinishing());

        View light = light(main);
        // The unfinished test's row offers Continue.
        assertEquals("Continue", text(row(rows(light), 0), R.id.tvRedoTest));
        click(row(rows(light), 0), R.id.tvRedoTest);
        LetsGoActivity letsGo = TestSupport.launch(TestSupport.waitForStart(main), LetsGoActivity.class);
        click(letsGo.getWindow().getDecorView(), R.id.textViewLetsGo);
        test = TestSupport.launch(TestSupport.waitForStart(letsGo), MainTestActivity.class);
        // The resumed test opens at question 2, where it stopped.
        question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class);
    }

    @Test
    public void aTestThatIsNeitherFreeNorBoughtIsRefusedWhenItStarts() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        Activity higher = moduleList(main, ExamScreens.HIGHER, 0, PracticeTestListActivityForHigher.class);
        // The row of Higher Reading Test 2 still opens the introduction; the check comes only on
        // Let's go.
        LetsGoActivity letsGo = TestSupport.launch(tapRow(higher, rows(higher.getWindow().getDecorView()), 1, LetsGoActivity.class), LetsGoActivity.class);
        click(letsGo.getWindow().getDecorView(), R.id.textViewLetsGo);
        // The refusal is an alert naming the test, and no question screen starts.
        assertEquals("\"Higher Reading Test 2\" has to be bought first. Please use an activation code or buy it.", TestSupport.waitForAlert());
        assertEquals(null, shadowOf(letsGo).getNextStartedActivity());
    }
}
