/*
 * Robolectric tests that drive the app's history screens from the menu, each against a backend and
 * AppData reset in setUp. Most tests start from userWithLightAttempts, which logs a user in and
 * records three attempts through takeTest, so each screen has known scores to show. A test then
 * opens a menu entry or fragment, takes the intent that screen started, launches that activity,
 * and checks its texts, visibilities and the next intent it starts. The e-mail test also reads
 * ExamApi.outbox, whose entries are checked in the order the mails were asked for.
 */
package com.pelmelix.Gets.history;

import static com.pelmelix.Gets.history.HistoryScreens.click;
import static com.pelmelix.Gets.history.HistoryScreens.fragment;
import static com.pelmelix.Gets.history.HistoryScreens.menu;
import static com.pelmelix.Gets.history.HistoryScreens.row;
import static com.pelmelix.Gets.history.HistoryScreens.rows;
import static com.pelmelix.Gets.history.HistoryScreens.started;
import static com.pelmelix.Gets.history.HistoryScreens.takeTest;
import static com.pelmelix.Gets.history.HistoryScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.ActivityExerciseAction;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.MainTestActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigher;
import com.pelmelix.Gets.Activity.SpeakingQuestionsLetGoActivity;
import com.pelmelix.Gets.Activity.TestTypeActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Fragment.LetsGoFragment;
import com.pelmelix.Gets.Fragment.ParticipateTestFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeHigherFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gets.backend.Data;
import gets.backend.ExamApi;

/**
 * History jobs, each from the start after the user took two tests, one of them twice: past
 * attempts and redo, the e-mailed report, the placement test, the progress overview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HistoryJobsTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        // AppData.useractivityID is a static field, so it is emptied here to keep an attempt ID
        // from an earlier test in the same JVM out of this one.
        AppData.useractivityID = "";
    }

    /** Logged in, having taken Light Reading Test 1 twice (1/7, then 7/7) and Listening Test 1 (6/9). */
    private static MainActivity userWithLightAttempts(String mobile) {
        MainActivity main = TestSupport.loginActivatedUser(mobile, "Meera");
        // The 1/7 attempt is taken before the 7/7 one, so the 7/7 attempt is the newest;
        // reviewPastAttemptsAndRedo relies on that when it expects 7/7 in row 0 and 1/7 in row 1.
        takeTest("21", HistoryScreens.READING_ONE_RIGHT);
        takeTest("21", HistoryScreens.READING_ALL_RIGHT);
        // Test 22 gets 6 of 9 right, which later gives the 67 shown for Listening Test 1 (6 / 9 ≈
        // 66.7, rounded).
        takeTest("22", HistoryScreens.LISTENING_SIX_RIGHT);
        return main;
    }

    private static RecyclerView lightTests(MainActivity main) {
        menu(main, HistoryScreens.LIGHT);
        // The list comes from the ReadingListeningPracticeFragment that the GETS Light menu entry
        // shows, so it is read only after menu has opened that entry.
        return fragment(main, ReadingListeningPracticeFragment.class).getView().findViewById(R.id.recycler_writing_list);
    }

    /** Confirms the "The report will be emailed to you" dialog; the app's alert text. */
    private static String confirmEmail() {
        // The wait also requires a tvOk button in the latest dialog, so any other dialog shown
        // first, such as a progress dialog, does not end the wait.
        TestSupport.waitUntil("the e-mail dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("The report will be emailed to you", ((android.widget.TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        click(dialog.findViewById(R.id.tvOk), 0);
        // The text returned is whatever alert the app shows after OK is tapped, as reported by
        // TestSupport.waitForAlert.
        return TestSupport.waitForAlert();
    }

    /** The overview row of a test master, found by its name. */
    private static View master(RecyclerView masters, String name) {
        row(masters, 1);
        // Rows are matched by their mainheading text, not by position; if no row has the name, an
        // AssertionError naming it fails the test.
        for (int i = 0; i < masters.getAdapter().getItemCount(); i++) {
            if (text(row(masters, i), R.id.mainheading).equals(name)) {
                return row(masters, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void reviewPastAttemptsAndRedo() {
        MainActivity main = userWithLightAttempts("9876500701");
        click(row(lightTests(main), 0), 0);
        Intent history = started(main, ActivityExerciseAction.class);
        // Row 0 of the Light list is activity 21, Light Reading Test 1, the test taken twice.
        assertEquals("21", history.getStringExtra("activityID"));
        ActivityExerciseAction screen = TestSupport.launch(history, ActivityExerciseAction.class);

        RecyclerView attempts = screen.findViewById(R.id.revisionscorelist);
        rows(attempts, 2);
        assertEquals("Light Reading Test 1", text(screen, R.id.exercisename));
        // 4/7 matches the mean of the two attempts: (1 + 7) / 2 = 4.
        assertEquals("4/7", text(screen, R.id.growpercentage));
        assertEquals("CEFR B2", text(screen, R.id.tvParcent));
        assertEquals("Redo Test", text(screen, R.id.redotext));
        View newest = row(attempts, 0);
        // In these rows tvScore holds the band text and tvCEFRLevel holds the score text, so the
        // ids are checked as they stand.
        assertEquals("Above B2", text(newest, R.id.tvScore));
        assertEquals("Score: 7/7", text(newest, R.id.tvCEFRLevel));
        assertEquals("GETS Level: Advanced", text(newest, R.id.tvCEFR));
        assertEquals("Duration: 00:02 hrs", text(newest, R.id.tvDuration));
        // Row 1 is the older attempt, 1 of 7 right, which maps to Below B1 and Foundation.
        View oldest = row(attempts, 1);
        assertEquals("Below B1", text(oldest, R.id.tvScore));
        assertEquals("Score: 1/7", text(oldest, R.id.tvCEFRLevel));
        assertEquals("GETS Level: Foundation", text(oldest, R.id.tvCEFR));

        // Redo: CheckActivity finds the free test open to the user, and it starts again.
        click(screen.findViewById(R.id.redotext), 0);
        // Redo must start LetsGoActivity for the same activity ID and name, not the history screen
        // again.
        Intent again = started(screen, LetsGoActivity.class);
        assertEquals("21", again.getStringExtra("activityID"));
        assertEquals("Light Reading Test 1", again.getStringExtra("activityName"));
    }

    @Test
    public void haveTestReportsEmailed() {
        MainActivity main = userWithLightAttempts("9876500702");
        // takeTest returns the new attempt's ID; it is kept because the Higher report's TRF
        // reference is built from it.
        String higherAttempt = takeTest("31", new String[][]{{"Working from home has advantages and a drawback."}, {"", ""}, {"", ""}});

        // The GETS Light list mails the last attempt of a test.
        RecyclerView light = lightTests(main);
        click(row(light, 0), R.id.tvEmail);
        assertEquals("The test report has been e-mailed to meera@example.com.", confirmEmail());

        // A past attempt's own E-Mail button mails that attempt.
        click(row(light, 0), 0);
        ActivityExerciseAction history = TestSupport.launch(started(main, ActivityExerciseAction.class), ActivityExerciseAction.class);
        // Row 1 here is the older 1/7 attempt, so this mail is expected to carry TRF-1 and Below
        // B1.
        click(row(history.findViewById(R.id.revisionscorelist), 1), R.id.tvEmailCEFR);
        assertEquals("The test report has been e-mailed to meera@example.com.", confirmEmail());

        // The GETS Higher practice list does the same for its tests.
        menu(main, HistoryScreens.HIGHER);
        // Lets the Higher screen finish pending work before its tab layout is looked up and tab 1
        // selected.
        HistoryScreens.idle();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        RecyclerView modules = fragment(main, ReadingListeningPracticeHigherFragment.class).getView().findViewById(R.id.recycler_reading_lesting_writing);
        click(row(modules, 0), R.id.practice_layout);
        PracticeTestListActivityForHigher higher = TestSupport.launch(started(main, PracticeTestListActivityForHigher.class),
                PracticeTestListActivityForHigher.class);
        click(row(higher.findViewById(R.id.recycler_writing_list), 0), R.id.tvEmail);
        assertEquals("The test report has been e-mailed to meera@example.com.", confirmEmail());

        List<ExamApi.Mail> outbox = ExamApi.outbox();
        // Three mails, one for each confirmed dialog above, in that order: index 0 from the Light
        // list, 1 from the past attempt's button, 2 from the Higher list.
        assertEquals(3, outbox.size());
        assertEquals("GETS test report: Light Reading Test 1", outbox.get(0).subject);
        // The Light list mails the newest attempt, which is TRF-2 with 7 of 7 (100%).
        assertTrue(outbox.get(0).body, outbox.get(0).body.contains("TRF-2\n") && outbox.get(0).body.contains("Score: 7 out of 7 (100%)"));
        assertTrue(outbox.get(1).body, outbox.get(1).body.contains("TRF-1\n") && outbox.get(1).body.contains("CEFR level: Below B1"));
        assertEquals("GETS test report: Higher Reading Test 1", outbox.get(2).subject);
        // The reference ends in a newline so that, for example, TRF-1 does not also match inside
        // TRF-12.
        assertTrue(outbox.get(2).body, outbox.get(2).body.contains("TRF-" + higherAttempt + "\n"));
        assertEquals("meera@example.com", outbox.get(2).to);
    }

    @Test
    public void takeThePlacementTestAndSeeItsPastScores() {
        MainActivity main = TestSupport.loginActivatedUser("9876500703", "Meera");
        takeTest("21", HistoryScreens.READING_ALL_RIGHT);
        menu(main, HistoryScreens.PLACEMENT);
        LetsGoFragment intro = fragment(main, LetsGoFragment.class);
        TestSupport.waitUntil("the introduction", () -> text(intro.getView(), R.id.textViewContent).startsWith("Six questions show"));
        // Before any placement attempt the fragment shows its Let's Go layout and hides the score
        // list.
        assertEquals(View.VISIBLE, intro.getView().findViewById(R.id.letsGoLayout).getVisibility());
        assertEquals(View.GONE, intro.getView().findViewById(R.id.scrollView).getVisibility());

        // Let's Go starts an attempt and the test screen; the test is then taken twice.
        click(intro.getView(), R.id.textViewLetsGo);
        Intent test = started(main, MainTestActivity.class);
        assertEquals("Placement Test", test.getStringExtra("activityName"));
        // The attempt Let's Go started is answered by its own userActivityID from the intent,
        // rather than by takeTest starting another one.
        HistoryScreens.answer(test.getStringExtra("userActivityID"), HistoryScreens.PLACEMENT_ALL_RIGHT);
        // Activity 7 is the placement test, the same ID the redo intent carries at the end of this
        // test.
        takeTest("7", HistoryScreens.PLACEMENT_TWO_RIGHT);

        // Switching to entry 0 and back opens the placement entry anew, so it is loaded again with
        // both attempts.
        menu(main, 0);
        menu(main, HistoryScreens.PLACEMENT);
        LetsGoFragment scores = fragment(main, LetsGoFragment.class);
        RecyclerView list = scores.getView().findViewById(R.id.revisionscorelist);
        rows(list, 2);
        assertEquals(View.VISIBLE, scores.getView().findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, scores.getView().findViewById(R.id.letsGoLayout).getVisibility());
        assertEquals("Average Performance", text(scores.getView(), R.id.performancetext));
        // 67 follows from both attempts together: (66 + 22) of 132 points ≈ 66.7, rounded.
        assertEquals("67", text(scores.getView(), R.id.growpercentage));
        assertEquals("Re-do Test", text(scores.getView(), R.id.redotext));
        // Row 0 is the newest attempt, the second one taken: 22 of 66 ≈ 33.3, shown as 33.
        assertEquals("Score: 22/66", text(row(list, 0), R.id.score));
        assertEquals("33", text(row(list, 0), R.id.growpercentage));
        assertEquals("CEFR Level: B1", text(row(list, 0), R.id.tvCEFRLevel));
        // Row 1 is the attempt started from Let's Go, with all 66 points.
        assertEquals("Score: 66/66", text(row(list, 1), R.id.score));
        assertEquals("CEFR Level: Above B2", text(row(list, 1), R.id.tvCEFRLevel));
        assertEquals("Duration: 00:03 hrs", text(row(list, 1), R.id.tvDuration));

        click(scores.getView(), R.id.redotext);
        Intent redo = started(main, LetsGoActivity.class);
        assertEquals("7", redo.getStringExtra("activityID"));
    }

    @Test
    public void seeTheProgressOverviewAndOpenATestOrItsHistory() {
        MainActivity main = userWithLightAttempts("9876500704");
        menu(main, HistoryScreens.PERFORMANCE);
        View overview = fragment(main, ParticipateTestFragment.class).getView();
        RecyclerView masters = overview.findViewById(R.id.revisionmodellist);
        View light = master(masters, "GETS Light");
        // The best attempts scored 7/7 and 6/9; 2 of the Light tests (3) and of all tests are done.
        assertEquals("81", text(overview, R.id.growpercentage));
        // Two tests are done, so the percentage is 200 divided by the number of activities in the
        // backend data, rounded; with 40 activities it would read 5% Completed.
        assertEquals(Math.round(200f / Data.array("activities").size()) + "% Completed", text(overview, R.id.overallstatus));
        assertEquals(View.VISIBLE, overview.findViewById(R.id.overallstatus).getVisibility());
        assertEquals(HistoryScreens.completed("2", 2), text(light, R.id.status));
        assertEquals("81", text(light, R.id.growpercentage));
        // This user never took the placement test, so its row shows 0.
        assertEquals("0", text(master(masters, "Placement Test"), R.id.growpercentage));

        click(light, R.id.revisionaction_layout);
        Intent open = started(main, TestTypeActivity.class);
        // GETS Light is test master 2, and the intent carries both its ID and name to
        // TestTypeActivity.
        assertEquals("2", open.getStringExtra("testMasterID"));
        assertEquals("GETS Light", open.getStringExtra("testMasterName"));
        TestTypeActivity tests = TestSupport.launch(open, TestTypeActivity.class);
        RecyclerView rows = tests.findViewById(R.id.revisionModelRecycleView);
        rows(rows, 3);
        assertEquals("Light Reading Test 1", text(row(rows, 0), R.id.mainheading));
        // Row 0 shows 100 for the best 7/7 attempt, row 1 shows 67 for 6/9, and row 2, test 23,
        // shows 0 because it was never taken.
        assertEquals("100", text(row(rows, 0), R.id.growpercentage));
        assertEquals("67", text(row(rows, 1), R.id.growpercentage));
        assertEquals("0", text(row(rows, 2), R.id.growpercentage));

        // A test never taken opens its start screen; a taken one its history.
        click(row(rows, 2), R.id.revisionaction_layout);
        // The untaken test 23 opens LetsGoActivity, while the taken test 21 opens
        // ActivityExerciseAction with its attempts.
        assertEquals("23", started(tests, LetsGoActivity.class).getStringExtra("activityID"));
        click(row(rows, 0), R.id.revisionaction_layout);
        ActivityExerciseAction history = TestSupport.launch(started(tests, ActivityExerciseAction.class), ActivityExerciseAction.class);
        RecyclerView attempts = history.findViewById(R.id.revisionscorelist);
        rows(attempts, 2);
        // The newest attempt, 7/7, again heads the history list, as when it is opened from the
        // Light list.
        assertEquals("Score: 7/7", text(row(attempts, 0), R.id.tvCEFRLevel));
        click(history.findViewById(R.id.redotext), 0);
        assertEquals("21", started(history, LetsGoActivity.class).getStringExtra("activityID"));

        // Writing and speaking rows open their own screens, which load their test.
        WritingTestActivity writing = TestSupport.launch(firstRow(main, masters, "GETS Primary", "Writing", WritingTestActivity.class), WritingTestActivity.class);
        // The writing test's content is loaded after launch, so the test polls until its text
        // appears.
        TestSupport.waitUntil("the writing test", () -> text(writing, R.id.textViewContent).startsWith("Two writing tasks"));
        SpeakingQuestionsLetGoActivity speaking = TestSupport.launch(firstRow(main, masters, "GETS Intermediate", "Speaking",
                SpeakingQuestionsLetGoActivity.class), SpeakingQuestionsLetGoActivity.class);
        // As with writing, the speaking screen is polled until its loaded introduction text shows.
        TestSupport.waitUntil("the speaking test", () -> text(speaking, R.id.textViewContent).startsWith("Two speaking parts."));
    }

    /** Opens an exam in My Performance and taps its first test, which bears this name. */
    private static Intent firstRow(MainActivity main, RecyclerView masters, String exam, String name, Class<?> screen) {
        // The exam row opens TestTypeActivity, which is launched from the intent MainActivity
        // started.
        click(master(masters, exam), R.id.revisionaction_layout);
        TestTypeActivity tests = TestSupport.launch(started(main, TestTypeActivity.class), TestTypeActivity.class);
        View first = row(tests.findViewById(R.id.revisionModelRecycleView), 0);
        // The first row's heading must equal the expected name, so a different test first in the
        // list fails here before it is tapped.
        assertEquals(name, text(first, R.id.mainheading));
        click(first, R.id.revisionaction_layout);
        // The returned intent is the one TestTypeActivity started for the given screen class, left
        // for the caller to launch.
        return started(tests, screen);
    }
}
