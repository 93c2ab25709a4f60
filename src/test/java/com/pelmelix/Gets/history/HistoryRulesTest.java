/*
 * Robolectric tests of the practice history screens. Each test gets a fresh backend, logs in an
 * activated user and takes tests directly through the engine endpoints with
 * HistoryScreens.takeTest, using the app's stored token. It then walks MainActivity's menu, lists
 * and history screens and checks four things: which attempts are listed, the scores and labels
 * shown, which screen Continue or Re-do starts, and the "N% Completed" text of the progress
 * overview. The last test checks that switching screens before replies arrive leaves the app
 * running.
 */
package com.pelmelix.Gets.history;

import static com.pelmelix.Gets.history.HistoryScreens.call;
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

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelmelix.Gets.Activity.ActivityExerciseAction;
import com.pelmelix.Gets.Activity.ActivityExerciseActionSpeakingWriting;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigher;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigherWritingSpeaking;
import com.pelmelix.Gets.Activity.SpeakingQuestionsLetGoActivity;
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

import gets.backend.ExamApi;
import gets.backend.Store;

/** The rules under the history jobs: what is listed, counted, continued and reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HistoryRulesTest {

    @Before
    public void setUp() {
        // Each test begins on TestSupport.freshBackend(), so expected counts such as one listed
        // attempt or "7/7" depend only on what that test itself takes.
        TestSupport.freshBackend();
        // AppData.useractivityID is a static field, so it lives as long as the JVM; clearing it
        // stops a value set during one test from steering the screens of the next.
        AppData.useractivityID = "";
    }

    /**
     * Builds a one-property JSON body; request("ActivityID", "21") gives {"ActivityID":"21"}.
     */
    private static JsonObject request(String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        return body;
    }

    /**
     * Opens the progress overview and returns the row whose mainheading equals the name, scanning
     * every adapter position. Throws AssertionError when none matches.
     */
    private static View overviewRow(MainActivity main, String name) {
        menu(main, HistoryScreens.PERFORMANCE);
        RecyclerView masters = fragment(main, ParticipateTestFragment.class).getView().findViewById(R.id.revisionmodellist);
        // row(masters, 1) waits until at least two rows exist, so the scan below does not run over
        // a list that is still loading.
        row(masters, 1);
        for (int i = 0; i < masters.getAdapter().getItemCount(); i++) {
            if (text(row(masters, i), R.id.mainheading).equals(name)) {
                return row(masters, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** GETS Higher's modules tab: the practice tap of the module row at this position. */
    private static void tapHigherModule(MainActivity main, int position) {
        menu(main, HistoryScreens.HIGHER);
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        RecyclerView modules = fragment(main, ReadingListeningPracticeHigherFragment.class).getView()
                .findViewById(R.id.recycler_reading_lesting_writing);
        // The click goes to the practice_layout child of the row at that position, not to the row
        // itself.
        click(row(modules, position), R.id.practice_layout);
    }

    @Test
    public void anOpenAttemptIsContinuedNotListedAndNotCounted() {
        MainActivity main = TestSupport.loginActivatedUser("9876500711", "Meera");
        // Two attempts at test 21: takeTest finishes one with all answers right (7 points), and
        // the bare CreateUserActivity call opens a second that is never answered.
        takeTest("21", HistoryScreens.READING_ALL_RIGHT);
        call("Activity/CreateUserActivity", request("ActivityID", "21"));

        menu(main, HistoryScreens.LIGHT);
        RecyclerView tests = fragment(main, ReadingListeningPracticeFragment.class).getView().findViewById(R.id.recycler_writing_list);
        // An id of 0 makes click tap the row view itself.
        click(row(tests, 0), 0);
        ActivityExerciseAction history = TestSupport.launch(started(main, ActivityExerciseAction.class), ActivityExerciseAction.class);
        RecyclerView attempts = history.findViewById(R.id.revisionscorelist);
        // Only the finished attempt is listed; the open one turns the redo label into "Continue".
        rows(attempts, 1);
        assertEquals("Continue", text(history, R.id.redotext));
        assertEquals("7/7", text(history, R.id.growpercentage));

        // Continue opens the test's start screen; only a finished attempt counts in the overview.
        click(history.findViewById(R.id.redotext), 0);
        assertEquals("21", started(history, LetsGoActivity.class).getStringExtra("activityID"));
        // The expected text is derived from the data as one test done of exam "2"'s tests, so the
        // open attempt must not raise the count.
        assertEquals(HistoryScreens.completed("2", 1), text(overviewRow(main, "GETS Light"), R.id.status));
    }

    @Test
    public void speakingAttemptsStayUnmarkedListedByDateAndRedone() {
        MainActivity main = TestSupport.loginActivatedUser("9876500712", "Meera");
        // Grants the user scope MODULE for module "6" before any attempt is taken.
        ExamApi.grant(Store.userByMobile("9876500712"), ExamApi.Scope.MODULE, "6");
        // Each of the two speaking attempts answers its two questions with empty arrays;
        // HistoryScreens.answer accepts them because the engine reports them completed.
        takeTest("61", new String[][]{{}, {}});
        takeTest("61", new String[][]{{}, {}});

        tapHigherModule(main, 3);
        PracticeTestListActivityForHigherWritingSpeaking list = TestSupport.launch(
                started(main, PracticeTestListActivityForHigherWritingSpeaking.class), PracticeTestListActivityForHigherWritingSpeaking.class);
        click(row(list.findViewById(R.id.recycler_writing_list), 0), 0);
        ActivityExerciseActionSpeakingWriting history = TestSupport.launch(
                started(list, ActivityExerciseActionSpeakingWriting.class), ActivityExerciseActionSpeakingWriting.class);
        RecyclerView attempts = history.findViewById(R.id.recyclerAttemptsList);
        // One row per attempt, so both unmarked attempts stay listed.
        rows(attempts, 2);
        assertEquals("Higher Speaking Test 1", text(history, R.id.tvActivityName));
        // The date must be two digits, a three-letter month and a four-digit year after "Attempted
        // on: ".
        assertTrue(text(row(attempts, 1), R.id.tvAttemptedDate).matches("Attempted on: \\d\\d \\w{3} \\d{4}"));
        click(history.findViewById(R.id.tvReDoTest), 0);
        // Re-do starts SpeakingQuestionsLetGoActivity with the same activity id and the module
        // name "Speaking".
        Intent again = started(history, SpeakingQuestionsLetGoActivity.class);
        assertEquals("61", again.getStringExtra("activityID"));
        assertEquals("Speaking", again.getStringExtra("moduleName"));

        // Not marked: no score in the overview, yet the test counts as done.
        View higher = overviewRow(main, "GETS Higher");
        assertEquals(HistoryScreens.completed("3", 1), text(higher, R.id.status));
        // The score shows "0" because speaking attempts are not marked, while the status still
        // counts one test done.
        assertEquals("0", text(higher, R.id.growpercentage));
    }

    @Test
    public void aReportNeedsAStoredAddress() {
        MainActivity main = TestSupport.loginActivatedUser("9876500713", "Meera");
        // Empties the stored address of this user in the backend before the report is asked for.
        Store.userByMobile("9876500713").email = "";
        takeTest("21", HistoryScreens.READING_ONE_RIGHT);

        menu(main, HistoryScreens.LIGHT);
        RecyclerView tests = fragment(main, ReadingListeningPracticeFragment.class).getView().findViewById(R.id.recycler_writing_list);
        click(row(tests, 0), R.id.tvEmail);
        // The dialog appears after the row tap, so the test waits until it exists and holds its OK
        // button.
        TestSupport.waitUntil("the e-mail dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvOk) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk), 0);
        assertEquals("Please add your e-mail address in My Profile first.", TestSupport.waitForAlert());
        // The alert alone must come back: nothing is placed in the outbox.
        assertEquals(0, ExamApi.outbox().size());
    }

    /** Replies that reach a list the user has already left don't stop the app. */
    @Test
    public void repliesToAListAlreadyLeftAreTakenQuietly() {
        MainActivity main = TestSupport.loginActivatedUser("9876500714", "Meera");
        // Taps a Higher module row, which starts a screen and sends a request; the menu changes
        // below happen before its reply is handled.
        tapHigherModule(main, 0);
        // Each screen is left before its reply arrives: the module's payment check, the Light
        // list, the progress overview.
        menu(main, HistoryScreens.LIGHT);
        menu(main, HistoryScreens.PERFORMANCE);
        menu(main, HistoryScreens.PLACEMENT);
        // The start made by the module tap is consumed here, after three menu switches, checking
        // it was the Higher practice list.
        started(main, PracticeTestListActivityForHigher.class);
        LetsGoFragment placement = fragment(main, LetsGoFragment.class);
        // Reaching the placement text shows the app kept running after the late replies were
        // handled.
        TestSupport.waitUntil("the placement test", () -> text(placement.getView(), R.id.textViewContent).startsWith("Six questions show"));
    }
}
