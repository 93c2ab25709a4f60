/*
 * Robolectric test for the GETS Primary writing practice sets. A user logs in and opens the
 * practice list, then takes two writing tests: each time an answer is typed, a photo is taken with
 * the camera or picked from the gallery, and the test goes forward, back and forward again before
 * it ends. The test then checks that the list rows count the attempts, that the history screen
 * lists one attempt and can start a Re-do with an empty answer, and that the backend kept one
 * photo for each test. Native graphics mode makes Robolectric draw real bitmaps for the photos.
 */
package com.pelmelix.Gets.writing;

import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.writing.WritingScreens.answer;
import static com.pelmelix.Gets.writing.WritingScreens.keptPhotos;
import static com.pelmelix.Gets.writing.WritingScreens.letsGo;
import static com.pelmelix.Gets.writing.WritingScreens.next;
import static com.pelmelix.Gets.writing.WritingScreens.open;
import static com.pelmelix.Gets.writing.WritingScreens.openPractice;
import static com.pelmelix.Gets.writing.WritingScreens.pickPhoto;
import static com.pelmelix.Gets.writing.WritingScreens.previous;
import static com.pelmelix.Gets.writing.WritingScreens.takePhoto;
import static com.pelmelix.Gets.writing.WritingScreens.text;
import static com.pelmelix.Gets.writing.WritingScreens.today;
import static com.pelmelix.Gets.writing.WritingScreens.type;
import static org.junit.Assert.assertEquals;

import android.media.ExifInterface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.SpeakingWritingReDoActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job: the writing practice sets of GETS Primary and their history. Done when a user writes and
 * photographs answers to two writing tests from the start and sees them again on return and in
 * the history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingPracticeJobTest {
    /**
     * Used both to log in and to look up the photos the backend kept for this user.
     */
    private static final String MOBILE = "9876500811";

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        // Reports external storage as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void twoWritingTestsAreAnsweredSeenAgainAndListedInTheirHistory() throws Exception {
        MainActivity main = TestSupport.loginActivatedUser(MOBILE, "Kavya");
        RecyclerView list = openPractice(main);
        View first = row(list, 0);
        // Before any attempt, the first row offers a Practice Test with no attempts and "NA" as
        // its last date.
        assertEquals("Practice Test", text(first, R.id.textview_test_type));
        assertEquals("Total Attempts: 0", text(first, R.id.textview_total_attempt));
        assertEquals("Last Attempt: NA", text(first, R.id.textview_last_attempt));

        // The first test adds its photo from the camera and the second from the gallery, so both
        // paths are covered.
        takeTest(main, list, 0, "a report of about 150 words",
                "Museum visits grew, except at the Art Gallery.", true);
        takeTest(main, list, 1, "a report of about 150 words",
                "Most students take the bus; few walk.", false);

        // Coming back to the tab: both tests list their attempt.
        list = openPractice(main);
        // Reopening the tab reloads the list; the first two rows now offer a Re-do, count one
        // attempt each and show today's date.
        for (int position = 0; position < 2; position++) {
            View done = row(list, position);
            assertEquals("Re-do Test", text(done, R.id.textview_test_type));
            assertEquals("Total Attempts: 1", text(done, R.id.textview_total_attempt));
            assertEquals("Last Attempt: " + today(), text(done, R.id.textview_last_attempt));
        }
        // The third set was never taken, so it still offers a Practice Test.
        assertEquals("Practice Test", text(row(list, 2), R.id.textview_test_type));

        // The history of a test: its attempts, and Re-do starts it again.
        SpeakingWritingReDoActivity history = open(main, row(list, 1), SpeakingWritingReDoActivity.class);
        assertEquals("AC Writing", text(history, R.id.client_lable));
        assertEquals("Writing", text(history, R.id.tvActivityName));
        RecyclerView attempts = history.findViewById(R.id.recyclerAttemptsList);
        // Attempts load asynchronously, so this waits for exactly one.
        TestSupport.waitUntil("the attempts", () -> attempts.getAdapter().getItemCount() == 1);
        // Lays the list out so that its first row exists as a child view before it is read.
        WritingScreens.layOut(attempts);
        assertEquals("Attempted on: " + today(), text(attempts.getChildAt(0), R.id.tvAttemptedDate));
        assertEquals("Re-do Test", text(history, R.id.tvReDoTest));
        WritingTestActivity redo = open(history, history.findViewById(R.id.tvReDoTest), WritingTestActivity.class);
        letsGo(redo, "a report of about 150 words", 2);
        // A Re-do starts with an empty answer instead of the one saved earlier.
        assertEquals("", answer(redo));
    }

    /**
     * From the practice list: types an answer to the first question and adds a photo of it (from
     * the camera or the gallery), Next, then back to see the answer again, and through to the end.
     */
    private static void takeTest(MainActivity main, RecyclerView list, int position, String introduction,
                                 String answer, boolean camera) throws Exception {
        WritingTestActivity test = open(main, row(list, position), WritingTestActivity.class);
        letsGo(test, introduction, 2);
        type(test, answer);
        if (camera) {
            takePhoto(test, 200, 100, ExifInterface.ORIENTATION_NORMAL);
        } else {
            pickPhoto(test, 200, 100);
        }
        // next and previous check the counter, here "2 of 2" and then "1 of 2"; the typed answer
        // must still be there after coming back.
        next(test, 2, 2);
        previous(test, 1, 2);
        assertEquals(answer, answer(test));
        next(test, 2, 2);
        // Next on the last question ends the test and finishes the screen.
        TestSupport.click(test, R.id.nextLayout);
        TestSupport.waitUntil("the end of test " + position, test::isFinishing);
        // Activity ids follow the row, so position 0 gives "121" and question "12101", and
        // position 1 gives "122" and question "12201"; exactly one photo must be kept for each.
        String activityId = String.valueOf(121 + position);
        assertEquals(1, keptPhotos(MOBILE, activityId, activityId + "01").size());
    }
}
