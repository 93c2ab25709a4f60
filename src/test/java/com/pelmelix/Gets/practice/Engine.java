/*
 * Static helpers that steer the practice-test screens under Robolectric. start walks from a list
 * row through the introduction to the first question, and question waits for each new question
 * fragment inside the engine fragment. choose, type, pick and listen answer a question by its
 * visible text before next or previous moves on. The field shown links start and question, so
 * start must run before the first question of each test. setUp fixes every recording's length, so
 * play can idle the main looper past its end.
 */
package com.pelmelix.Gets.practice;

import static com.pelmelix.Gets.exam.ExamScreens.click;
import static com.pelmelix.Gets.exam.ExamScreens.dialogWith;
import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.exam.ExamScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MainTestActivity;
import com.pelmelix.Gets.Fragment.PlacmentTestFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;
import com.pelmelix.Gets.exam.ExamScreens;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps through a practice test in the question engine (MainTestActivity, PlacmentTestFragment). */
final class Engine {
    /**
     * The question fragment returned last. question waits for a different instance, so a call
     * right after Next cannot return the page that is still showing; start clears it, and being
     * static it is shared by all callers.
     */
    private static Fragment shown;

    private Engine() {
    }

    static void setUp() {
        TestSupport.freshBackend();
        // Robolectric's player plays any recording for 1.2 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 50));
    }

    /** Presses Play and lets the recording run to its end. */
    static Button play(Fragment question) {
        Button play = question.getView().findViewById(R.id.btn_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Advancing the main looper's clock by 3 seconds lets the player prepare, play and report
        // completion before the button is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return play;
    }

    /** The practice list's row → LetsGoActivity (its introduction) → Let's go → the first question. */
    static MainTestActivity start(Activity list, View row, String introduction) {
        row.performClick();
        LetsGoActivity letsGo = TestSupport.launch(TestSupport.waitForStart(list), LetsGoActivity.class);
        TestSupport.waitUntil("the introduction", () -> text(letsGo.getWindow().getDecorView(), R.id.textViewContent).trim().equals(introduction));
        click(letsGo.getWindow().getDecorView(), R.id.textViewLetsGo);
        // A new test has shown nothing yet, so its first question is accepted whatever the last
        // test showed.
        shown = null;
        return TestSupport.launch(TestSupport.waitForStart(letsGo), MainTestActivity.class);
    }

    static View screen(MainTestActivity test) {
        return test.getWindow().getDecorView();
    }

    /** The child fragment of the next question, once the counter reads serial/total. */
    static <T extends Fragment> T question(MainTestActivity test, String counter, Class<T> type) {
        // A one-element array lets the lambda hand the found fragment out of waitUntil.
        Fragment[] child = new Fragment[1];
        TestSupport.waitUntil("question " + counter + " in " + type.getSimpleName(), () -> {
            Fragment engine = test.getSupportFragmentManager().findFragmentById(R.id.Frame_Layout);
            // The engine fragment in Frame_Layout holds the question as a child fragment in
            // Frame_Layout_child; either may still be missing while the page loads.
            child[0] = engine == null ? null : engine.getChildFragmentManager().findFragmentById(R.id.Frame_Layout_child);
            // Needs the expected type, a new instance whose view exists, and the counter text,
            // e.g. "2/4", so a page still being replaced is not taken as the next question.
            return type.isInstance(child[0]) && child[0] != shown && child[0].getView() != null
                    && text(screen(test), R.id.textviewCounter).equals(counter);
        });
        shown = child[0];
        return type.cast(child[0]);
    }

    static PlacmentTestFragment engine(MainTestActivity test) {
        return (PlacmentTestFragment) test.getSupportFragmentManager().findFragmentById(R.id.Frame_Layout);
    }

    static void next(MainTestActivity test) {
        assertEquals("Next is shown", View.VISIBLE, screen(test).findViewById(R.id.nextLayout).getVisibility());
        click(screen(test), R.id.nextLayout);
    }

    static void previous(MainTestActivity test) {
        assertEquals("Previous is shown", View.VISIBLE, screen(test).findViewById(R.id.previusLayout).getVisibility());
        click(screen(test), R.id.previusLayout);
    }

    /** Taps the choices of a single or multiple choice question by their text. */
    static void choose(Fragment question, String... choices) {
        RecyclerView list = question.getView().findViewById(R.id.recycler_question);
        for (String choice : choices) {
            boolean found = false;
            // The search stops at the first row with matching text, so of two equal choices only
            // the first is tapped; a choice with no row fails the test.
            for (int i = 0; !found && i < list.getAdapter().getItemCount(); i++) {
                if (text(row(list, i), R.id.quest).equals(choice)) {
                    click(row(list, i), R.id.rowItemLayout);
                    found = true;
                }
            }
            assertTrue("no choice " + choice, found);
        }
    }

    static List<EditText> blanks(View root) {
        List<EditText> blanks = new ArrayList<>();
        // EditTexts are collected depth first, parent before children, which gives the order in
        // which type and pick fill the blanks.
        if (root instanceof EditText) {
            blanks.add((EditText) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            blanks.addAll(blanks(((ViewGroup) root).getChildAt(i)));
        }
        return blanks;
    }

    /** Types into the blanks of a paragraph, in order. */
    static void type(Fragment question, String... words) {
        List<EditText> blanks = blanks(question.getView());
        // The number of words must equal the number of blanks.
        assertEquals(words.length, blanks.size());
        for (int i = 0; i < words.length; i++) {
            blanks.get(i).setText(words[i]);
        }
    }

    /** Picks each blank's option from the list the blank opens. */
    static void pick(Fragment question, String... options) {
        List<EditText> blanks = blanks(question.getView());
        assertEquals(options.length, blanks.size());
        for (int i = 0; i < options.length; i++) {
            // Clicking a blank opens a dialog with the options list; the chosen option must then
            // show as the blank's text.
            blanks.get(i).performClick();
            RecyclerView list = dialogWith(R.id.recyclerview).findViewById(R.id.recyclerview);
            boolean found = false;
            for (int o = 0; !found && o < list.getAdapter().getItemCount(); o++) {
                View option = row(list, o);
                if (((android.widget.TextView) option).getText().toString().equals(options[i])) {
                    option.performClick();
                    found = true;
                }
            }
            assertTrue("no option " + options[i], found);
            assertEquals(options[i], blanks.get(i).getText().toString());
        }
    }

    /** Taps the choices of a grouped listening question: one array per group. */
    static void listen(Fragment question, String[]... groups) {
        ExpandableListView list = question.getView().findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < groups.length; g++) {
            for (String choice : groups[g]) {
                boolean found = false;
                for (int c = 0; !found && c < adapter.getChildrenCount(g); c++) {
                    // Child views come from the adapter with no view to reuse, so a group does not
                    // have to be expanded on screen for its choices to be found.
                    View option = adapter.getChildView(g, c, false, null, list);
                    if (text(option, R.id.tv_student_relation).equals(choice)) {
                        option.performClick();
                        found = true;
                    }
                }
                assertTrue("no choice " + choice, found);
            }
        }
        ExamScreens.idle();
    }

    /** "percent | score text" of the result page once it has loaded. */
    static String result(MainTestActivity test) {
        // The result page replaces the questions, so this waits until the status label exists and
        // starts with "Your Score is "; the answer joins percent and status, e.g. "50% | Your
        // Score is 1 out of 2".
        TestSupport.waitUntil("the result", () -> screen(test).findViewById(R.id.overallstatus) != null
                && text(screen(test), R.id.overallstatus).startsWith("Your Score is "));
        return text(screen(test), R.id.growpercentage) + " | " + text(screen(test), R.id.overallstatus);
    }
}
