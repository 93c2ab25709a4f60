/*
 * Robolectric tests that drive the writing test screens through the shared WritingScreens steps,
 * each checking one rule the writing jobs rely on. Before every test the backend is reset, and
 * each test then logs in a user with its own mobile number. The tests cover several rules: the
 * five-photo cap, Previous not saving, resuming a left test, refusing an unbought test, blocking
 * copy and paste, and the word limit once the clock has run. They also check the GETS Secondary
 * and twin practice lists, and that the camera permission is asked for only when it is not yet
 * granted.
 */
package com.pelmelix.Gets.writing;

import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.writing.WritingScreens.answer;
import static com.pelmelix.Gets.writing.WritingScreens.idle;
import static com.pelmelix.Gets.writing.WritingScreens.keptPhotos;
import static com.pelmelix.Gets.writing.WritingScreens.letsGo;
import static com.pelmelix.Gets.writing.WritingScreens.next;
import static com.pelmelix.Gets.writing.WritingScreens.open;
import static com.pelmelix.Gets.writing.WritingScreens.openPractice;
import static com.pelmelix.Gets.writing.WritingScreens.pickPhoto;
import static com.pelmelix.Gets.writing.WritingScreens.previous;
import static com.pelmelix.Gets.writing.WritingScreens.text;
import static com.pelmelix.Gets.writing.WritingScreens.thumbnail;
import static com.pelmelix.Gets.writing.WritingScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PracticeTestWritingListActivity;
import com.pelmelix.Gets.Activity.WritingPracticeListActivity;
import com.pelmelix.Gets.Activity.WritingQuestionsActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.App.MarshMallowPermission;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;
import com.pelmelix.Gets.Util.MenuHidingEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

import gets.backend.ExamApi;
import gets.backend.Store;

/** The rules the writing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingRulesTest {
    @Before
    public void setUp() {
        // Resets the backend so that saved answers, photos and grants from one test do not reach
        // the next.
        TestSupport.freshBackend();
        // Reports external storage as mounted for the photo steps that follow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens a GETS Primary test from the practice tab and starts it. */
    private static WritingTestActivity start(String mobile, int position, int questions) {
        MainActivity main = TestSupport.loginActivatedUser(mobile, "Lata");
        // The one-argument openPractice opens GETS Primary (menu entry 5) on tab 2, and position
        // picks the row of that list.
        WritingTestActivity test = open(main, row(openPractice(main), position), WritingTestActivity.class);
        // Waits for the introduction, presses Let's go and waits until the counter reads 1 of the
        // given question count.
        letsGo(test, "Type your answer", questions);
        return test;
    }

    @Test
    public void anAnswerHasAtMostFivePhotosAndARemovedOneMakesRoom() throws Exception {
        WritingTestActivity test = start("9876500821", 0, 2);
        // Picks five gallery photos of height 50 and widths 100, 200, 300, 400 and 500, so the
        // distinct widths tell the slots apart.
        for (int width = 100; width <= 500; width += 100) {
            pickPhoto(test, width, 50);
        }
        // A sixth Add a photo is refused with an alert rather than opening the photo dialog.
        TestSupport.click(test, R.id.tv_uploadWriting);
        assertEquals("Cannot attach more than Five Images", TestSupport.waitForAlert());

        // Removing the second photo moves the later ones up a place.
        TestSupport.click(test, R.id.img_close2);
        // With photo 2 removed, slot 1 still holds the 100-wide photo shown 60 wide, slot 2 the
        // 300-wide one at 180, and slot 4 the 500-wide one at 300.
        assertEquals(60, thumbnail(test, 1).getWidth());
        assertEquals(180, thumbnail(test, 2).getWidth());
        assertEquals(300, thumbnail(test, 4).getWidth());
        // Only four photos remain, so the fifth slot's layout is hidden.
        assertEquals(View.GONE, test.findViewById(R.id.itemLayout5).getVisibility());
        // With the text gone, Share stays while there are photos.
        type(test, "draft");
        // Typing and then clearing the text exercises the path where the answer becomes empty;
        // Share must stay because photos remain.
        type(test, "");
        assertEquals(View.VISIBLE, test.findViewById(R.id.tvShareImages).getVisibility());

        // Next saves the answer, and question 2 starts without photos, so Share is hidden there.
        next(test, 2, 2);
        // The backend holds four photos for question 12101 of activity 121: the five picked minus
        // the removed one.
        assertEquals(4, keptPhotos("9876500821", "121", "12101").size());
        assertEquals(View.GONE, test.findViewById(R.id.tvShareImages).getVisibility());
    }

    @Test
    public void previousLeavesTheSavedAnswerAndALeftTestGoesOnWhereItWasLeft() throws Exception {
        MainActivity main = TestSupport.loginActivatedUser("9876500822", "Lata");
        WritingTestActivity test = open(main, row(openPractice(main), 0), WritingTestActivity.class);
        letsGo(test, "Type your answer", 2);
        type(test, "First answer.");
        pickPhoto(test, 100, 50);
        // Next saves the first answer together with its one photo.
        next(test, 2, 2);
        type(test, "Second answer: Previous does not save it.");
        // Moving back with unsaved text shows the saved first answer, not the newly typed one.
        previous(test, 1, 2);
        assertEquals("First answer.", answer(test));
        // Next without new photos keeps the earlier ones.
        next(test, 2, 2);
        // The second answer was never saved, so question 2 comes back empty.
        assertEquals("", answer(test));
        // Going to Next again with no new photos leaves the single photo saved earlier for
        // question 12101.
        assertEquals(1, keptPhotos("9876500822", "121", "12101").size());

        // Leaving a started test asks first; coming back goes on at the second question.
        test.onBackPressed();
        // After back is pressed on a started test, a confirmation dialog appears; No keeps the
        // screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertFalse(test.isFinishing());
        TestSupport.click(test, R.id.backLayout);
        // The on-screen back button shows the same dialog, and Ok closes the test.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(test.isFinishing());
        WritingTestActivity again = open(main, row(openPractice(main), 0), WritingTestActivity.class);
        TestSupport.waitUntil("the introduction", () -> text(again, R.id.textViewContent).contains("Type your answer"));
        TestSupport.click(again, R.id.textViewLetsGo);
        // The reopened test resumes at question 2 of 2, so letsGo, which waits for question 1,
        // cannot be used here.
        WritingScreens.waitForQuestion(again, 2, 2);
        previous(again, 1, 2);
        assertEquals("First answer.", answer(again));
    }

    @Test
    public void aTestThatIsNotBoughtIsRefusedUntilTheUserOwnsIt() {
        MainActivity main = TestSupport.loginActivatedUser("9876500823", "Arun");
        RecyclerView list = openPractice(main);
        // Row 2 of the Primary practice list is a test this user does not own.
        WritingTestActivity test = open(main, row(list, 2), WritingTestActivity.class);
        TestSupport.waitUntil("the introduction", () -> text(test, R.id.textViewContent).contains("One essay"));
        TestSupport.click(test, R.id.textViewLetsGo);
        assertEquals("\"Primary Writing Test 3\" has to be bought first. Please use an activation code or buy it.",
                TestSupport.waitForAlert());
        // Not started: back closes the screen without asking.
        TestSupport.click(test, R.id.backLayout);
        // The test was never started, so back finishes the screen without a confirmation dialog.
        assertTrue(test.isFinishing());

        // Grants the user the ACTIVITY scope for activity 123, after which the same list row opens
        // the test normally.
        ExamApi.grant(Store.userByMobile("9876500823"), ExamApi.Scope.ACTIVITY, "123");
        WritingTestActivity owned = open(main, row(list, 2), WritingTestActivity.class);
        // The owned test has a single question.
        letsGo(owned, "One essay", 1);
        assertTrue(text(owned, R.id.textViewquestionInbox).contains("study alone"));
    }

    @Test
    public void theAnswerFieldOffersNoCopyOrPaste() {
        WritingTestActivity test = start("9876500824", 1, 2);
        MenuHidingEditText field = test.findViewById(R.id.editTextWriting);
        type(test, "My own words");
        ((ClipboardManager) test.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", " and a pasted essay"));
        field.setSelection(field.length());
        // Paste reports the item as handled, yet the assertion two steps on shows the clipboard
        // text never reached the field.
        assertTrue(field.onTextContextMenuItem(android.R.id.paste));
        field.selectAll();
        // Cut is likewise reported as handled while leaving the selected text in place.
        assertTrue(field.onTextContextMenuItem(android.R.id.cut));
        assertEquals("My own words", answer(test));
        assertFalse(field.isLongClickable());
        assertFalse(field.isSuggestionsEnabled());
        // The question without a word count of its own gets the limit of 250 words.
        next(test, 2, 2);
        assertEquals("0/250", text(test, R.id.tvCount));
    }

    @Test
    public void theWordLimitStillHoldsOnceTheTestClockHasRun() throws Exception {
        WritingTestActivity test = start("9876500826", 0, 2);
        // The test's clock is a java.util.Timer on real time: let it tick, then run what it posted.
        Thread.sleep(1500);
        idle();
        // Builds exactly 150 words, one "word" repeated with single spaces.
        String words = String.join(" ", Collections.nCopies(150, "word"));
        type(test, words);
        assertEquals("150/150", text(test, R.id.tvCount));
        // At 150 of 150 words the field takes no more: the user sees the extra words refused.
        type(test, words + " and more");
        assertEquals(words, answer(test));
        assertEquals("150/150", text(test, R.id.tvCount));
    }

    @Test
    public void getsSecondaryAndTheTwinListsShowTheSameWritingTestsWhoseLabelStartsOne() {
        MainActivity main = TestSupport.loginActivatedUser("9876500825", "Meera");
        // GETS Secondary: its pager holds the practice list on its second tab.
        RecyclerView tab = openPractice(main, WritingScreens.SECONDARY, 1);
        row(tab, 0);
        assertEquals(2, tab.getAdapter().getItemCount());

        // The twin list screen is built on its own, without going through MainActivity.
        WritingPracticeListActivity twin = Robolectric.buildActivity(WritingPracticeListActivity.class).setup().get();
        RecyclerView list = twin.findViewById(R.id.recycler_writing_list);
        row(list, 1);
        // A tap on row 0's test-type label is enough to start the test.
        WritingTestActivity test = open(twin, row(list, 0).findViewById(R.id.textview_test_type), WritingTestActivity.class);
        // That test carries the GT Writing label and has two questions.
        assertEquals("GT Writing", text(test, R.id.tvActivityLable));
        letsGo(test, "A letter of about 150 words", 2);

        PracticeTestWritingListActivity other = Robolectric.buildActivity(PracticeTestWritingListActivity.class).setup().get();
        RecyclerView otherList = other.findViewById(R.id.recycler_writing_list);
        row(otherList, 0);
        assertEquals(2, otherList.getAdapter().getItemCount());
        // The close button finishes the second twin list screen.
        TestSupport.click(other, R.id.close_profile1);
        assertTrue(other.isFinishing());
    }

    @Test
    public void theWritingQuestionsScreenAsksForTheCameraOnlyWhenItMayNotUseIt() {
        // Gives the questions screen activity 121, part 1 and an empty description.
        Intent intent = new Intent().putExtra("activityID", "121").putExtra("activityPartID", "1").putExtra("descText", "");
        WritingQuestionsActivity asks = Robolectric.buildActivity(WritingQuestionsActivity.class, intent).setup().get();
        // With no camera permission granted, creating the screen requests CAMERA using
        // MarshMallowPermission's request code.
        assertEquals(MarshMallowPermission.CAMERA_PERMISSION_REQUEST_CODE,
                shadowOf(asks).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(asks).getLastRequestedPermission().requestedPermissions[0]);

        // The permission is granted at application level, so a fresh instance of the screen sees
        // it.
        shadowOf(asks.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WritingQuestionsActivity allowed = Robolectric.buildActivity(WritingQuestionsActivity.class, intent).setup().get();
        // Once the permission is granted, the new screen requests nothing.
        assertNull(shadowOf(allowed).getLastRequestedPermission());
        assertTrue(new MarshMallowPermission(allowed).checkPermissionForCamera());
    }
}
