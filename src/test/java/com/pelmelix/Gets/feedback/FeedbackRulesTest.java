/*
 * Robolectric tests for the limits and refusals of the feedback and contact flows. They cover when
 * submit or send turns on, the 200-word and five-image caps, who may open which thread, how a
 * support answer reaches open screens through broadcasts, and what happens to a reply's draft and
 * photos when the user leaves. Each test logs in its own user after FeedbackScreens.freshStart and
 * reads alerts with waitForAlert and dialogs through ShadowDialog. Images attached anywhere are
 * counted in the static AppData.mListFeedbackImageString list, which the tests check directly.
 */
package com.pelmelix.Gets.feedback;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.waitForAlert;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.feedback.FeedbackScreens.CONTACT_US;
import static com.pelmelix.Gets.feedback.FeedbackScreens.FEEDBACK;
import static com.pelmelix.Gets.feedback.FeedbackScreens.backCamera;
import static com.pelmelix.Gets.feedback.FeedbackScreens.cameraPhoto;
import static com.pelmelix.Gets.feedback.FeedbackScreens.galleryPhoto;
import static com.pelmelix.Gets.feedback.FeedbackScreens.inAppShot;
import static com.pelmelix.Gets.feedback.FeedbackScreens.newFeedback;
import static com.pelmelix.Gets.feedback.FeedbackScreens.openEntry;
import static com.pelmelix.Gets.feedback.FeedbackScreens.openFirstThread;
import static com.pelmelix.Gets.feedback.FeedbackScreens.pickTitle;
import static com.pelmelix.Gets.feedback.FeedbackScreens.rows;
import static com.pelmelix.Gets.feedback.FeedbackScreens.sendFeedback;
import static com.pelmelix.Gets.feedback.FeedbackScreens.start;
import static com.pelmelix.Gets.feedback.FeedbackScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelmelix.Gets.Activity.ActivityNewFeedback;
import com.pelmelix.Gets.Activity.FeedbackCameraActivity;
import com.pelmelix.Gets.Activity.FeedbackDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import gets.backend.FeedbackApi;

/** The rules the feedback and contact jobs rest on, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRulesTest {

    @Before
    public void setUp() {
        // Runs before every test, so the thread with id 1 is always the first one created in that
        // test.
        FeedbackScreens.freshStart();
    }

    @Test
    public void newFeedbackNeedsATitleAndAMessageAndTakesAtMost200WordsAndFivePhotos() {
        MainActivity main = TestSupport.loginActivatedUser("9876501201", "Asha");
        openEntry(main, FEEDBACK);
        ActivityNewFeedback screen = newFeedback(main).get();
        View submit = screen.findViewById(R.id.tv_submit);
        EditText query = screen.findViewById(R.id.edit_query);
        query.setText("The app forgets my answers.");
        // A message alone is not enough: submit stays off until there is a title.
        assertFalse("no title yet", submit.isEnabled());
        pickTitle(screen, "Other");
        // Picking Other reveals a free-text title field, and submit stays off until that field has
        // text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_title).getVisibility());
        assertFalse("no own title yet", submit.isEnabled());
        ((EditText) screen.findViewById(R.id.edit_title)).setText("Exam day");
        assertTrue(submit.isEnabled());
        // A message of only spaces counts as empty and turns submit off again, even with a title
        // in place.
        query.setText("   ");
        assertFalse("a blank message", submit.isEnabled());

        // 200 copies of "word" joined by single spaces, exactly the limit, so the counter reads
        // 200/200.
        String twoHundred = String.join(" ", Collections.nCopies(200, "word"));
        query.setText(twoHundred);
        assertEquals("200/200", text(screen.getWindow().getDecorView(), R.id.tv_count));
        // One more word is refused: the field keeps the earlier 200-word text.
        query.setText(twoHundred + " more");
        assertEquals("the text freezes at the limit", twoHundred, query.getText().toString());

        for (int i = 0; i < 5; i++) {
            cameraPhoto(screen, R.id.layoutCamera, 0);
        }
        // A sixth tap on the camera layout gets an alert instead of a new photo.
        click(screen, R.id.layoutCamera);
        assertEquals("Cannot attach more than Five Images", waitForAlert());
        // Closing the first image hides the fifth slot, not the first, so the remaining images
        // move down one slot.
        click(screen, R.id.img_close1);
        assertEquals(View.GONE, screen.findViewById(R.id.itemLayout5).getVisibility());

        click(screen, R.id.tv_submit);
        waitUntil("the feedback to be sent", screen::isFinishing);
        // Four pictures are sent after one of the five was removed.
        assertEquals("Thank you for your feedback with 4 pictures.", ShadowToast.getTextOfLatestToast());
        openEntry(main, FEEDBACK);
        RecyclerView threads = main.findViewById(R.id.recycler_view);
        waitUntil("the thread", () -> threads.getAdapter() != null && threads.getAdapter().getItemCount() == 1);
        // The thread shows the title typed in, not the Other choice.
        assertEquals("Exam day", text(rows(threads).get(0), R.id.textQuestion));
    }

    @Test
    public void eachUserSeesOnlyTheirOwnThreadsWhileTheSessionLasts() {
        // Asha and Ravi log in one after the other; the later login is the session behind Ravi's
        // screens below.
        MainActivity asha = TestSupport.loginActivatedUser("9876501202", "Asha");
        openEntry(asha, FEEDBACK);
        sendFeedback(asha, "Suggestion", "Please add a dark mode.", 1);

        MainActivity ravi = TestSupport.loginActivatedUser("9876501203", "Ravi");
        openEntry(ravi, FEEDBACK);
        // Ravi's first load is empty even though Asha's thread already exists.
        waitUntil("Ravi's empty inbox", () -> "Inbox Empty".equals(text(ravi.findViewById(R.id.Frame_Layout), R.id.tv_nodata)));
        sendFeedback(ravi, "Exam centres", "My centre has moved.", 0);
        openEntry(ravi, FEEDBACK);
        RecyclerView threads = ravi.findViewById(R.id.recycler_view);
        waitUntil("Ravi's thread", () -> threads.getAdapter() != null && threads.getAdapter().getItemCount() > 0);
        List<View> rows = rows(threads);
        // Exactly one row: Ravi's own thread, and not Asha's.
        assertEquals(1, rows.size());
        assertEquals("Exam centres", text(rows.get(0), R.id.textQuestion));

        // Asha's thread (the first one) can't be opened with Ravi's login.
        start(new Intent(ravi, FeedbackDetailActivity.class).putExtra("feedbackid", "1"), FeedbackDetailActivity.class);
        // Thread id 1 is the first created in this backend, Asha's, so the detail screen answers
        // Ravi with a not-found alert.
        assertEquals("This feedback could not be found.", waitForAlert());

        // A session the server no longer knows: the list says so (isLogout).
        TestSupport.freshBackend();
        // The reset backend no longer holds Ravi's session, so reopening the list gives the expiry
        // alert instead of an inbox.
        openEntry(ravi, FEEDBACK);
        assertEquals("Your session has expired. Please log in again.", waitForAlert());
    }

    @Test
    public void supportsAnswerShowsTheBadgeAndReloadsTheOpenScreens() {
        MainActivity main = TestSupport.loginActivatedUser("9876501204", "Meena");
        openEntry(main, FEEDBACK);
        sendFeedback(main, "Payments and purchases", "I paid twice.", 0);
        openEntry(main, FEEDBACK);
        RecyclerView threads = main.findViewById(R.id.recycler_view);
        waitUntil("the thread", () -> threads.getAdapter() != null && threads.getAdapter().getItemCount() == 1);

        // The support answer goes straight into the backend. The list learns of it through the
        // local my-event broadcast, after which it reloads.
        FeedbackApi.supportReply("1", "We have refunded the second payment.", 1);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("my-event"));
        waitUntil("the list to reload", () -> "Support".equals(text(rows(threads).get(0), R.id.textperson)));
        // The menu badge is a static view on MainActivity, and it becomes visible after the
        // reload.
        assertEquals(View.VISIBLE, MainActivity.textViewMenuNotififacion.getVisibility());
        View row = rows(threads).get(0);
        // The row's unread marker shows, and the day for this support answer reads Yesterday.
        assertEquals(View.VISIBLE, row.findViewById(R.id.textImage).getVisibility());
        assertEquals("Yesterday", text(row, R.id.textday));

        FeedbackDetailActivity thread = openFirstThread(main).get();
        // Opening the thread hides the badge again.
        assertEquals(View.GONE, MainActivity.textViewMenuNotififacion.getVisibility());
        RecyclerView replies = thread.findViewById(R.id.recycler_feedbacklist);
        assertEquals(2, replies.getAdapter().getItemCount());
        // The second row is support's answer, labelled Support before its time.
        assertTrue(text(rows(replies).get(1), R.id.textViewDateTime).startsWith("Support - "));

        FeedbackApi.supportReply("1", "Anything else?", 0);
        // The open thread reloads on a different broadcast: the INTENT_FILTER action sent through
        // the application, not through LocalBroadcastManager.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("INTENT_FILTER"));
        waitUntil("the thread to reload", () -> replies.getAdapter().getItemCount() == 3);

        openEntry(main, FEEDBACK);
        RecyclerView reloaded = main.findViewById(R.id.recycler_view);
        waitUntil("the list", () -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 1);
        // Once the thread has been opened, the marker is INVISIBLE rather than GONE, so the row
        // keeps its layout space.
        assertEquals("read now", View.INVISIBLE, rows(reloaded).get(0).findViewById(R.id.textImage).getVisibility());
    }

    @Test
    public void aReplyNeedsTextOrPhotosKeepsItsDraftAndTheCameraKeepsFive() {
        MainActivity main = TestSupport.loginActivatedUser("9876501205", "Ravi");
        openEntry(main, FEEDBACK);
        sendFeedback(main, "Practice tests", "Scores are missing.", 0);
        ActivityController<FeedbackDetailActivity> detail = openFirstThread(main);
        // Posting with no text and no photos is refused.
        click(detail.get(), R.id.btn_post);
        // The alert takes 90% of the screen's width.
        assertEquals((int) (detail.get().getResources().getDisplayMetrics().widthPixels * 0.90),
                ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
        // The text is read once the alert is shown.
        assertEquals("Please enter feedback", waitForAlert());

        ((EditText) detail.get().findViewById(R.id.postEditText)).setText("Half a reply");
        // Going back with text only finishes the screen without asking. The text is kept and
        // appears again when the thread reopens.
        detail.get().onBackPressed();
        assertTrue(detail.get().isFinishing());
        detail = openFirstThread(main);
        assertEquals("draft kept", "Half a reply", text(detail.get().getWindow().getDecorView(), R.id.postEditText));

        backCamera();
        click(detail.get(), R.id.ivChatCamera);
        ActivityController<FeedbackCameraActivity> camera = start(waitForStart(detail.get()), FeedbackCameraActivity.class);
        // false discards the shot and leaves the static image list empty.
        inAppShot(camera, false);
        assertEquals("discarded", 0, AppData.mListFeedbackImageString.size());
        for (int i = 0; i < 5; i++) {
            inAppShot(camera, true);
        }
        // After five kept shots, a sixth press on the shutter view is refused with an alert.
        click(camera.get(), R.id.imageView_foto);
        assertEquals("Cannot click more than Five Pictures", waitForAlert());
        click(camera.get(), R.id.button_exit);
        // Pausing and resuming lets the detail screen show the five images the camera added.
        detail.pause().resume();
        assertEquals("5 images attached", text(detail.get().getWindow().getDecorView(), R.id.tvImageCount));

        // Leaving with photos attached asks first; "Yes" drops the photos and keeps the text.
        detail.get().onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // tvComplete closes the dialog and leaves the screen open; a second back press brings the
        // dialog up again.
        confirm.findViewById(R.id.tvComplete).performClick();
        assertFalse(detail.get().isFinishing());
        detail.get().onBackPressed();
        // tvLater finishes the screen, and afterwards the static image list is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLater).performClick();
        assertTrue(detail.get().isFinishing());
        assertEquals(0, AppData.mListFeedbackImageString.size());
    }

    @Test
    public void contactNeedsTextAndTakesAtMostFiveImages() {
        MainActivity main = TestSupport.loginActivatedUser("9876501206", "Asha");
        openEntry(main, CONTACT_US);
        View page = main.findViewById(R.id.Frame_Layout);
        View send = page.findViewById(R.id.textViewSend);
        // Send starts disabled while the message is empty.
        assertFalse(send.isEnabled());
        ((EditText) page.findViewById(R.id.editText_message)).setText("  ");
        assertFalse("blank", send.isEnabled());
        ((EditText) page.findViewById(R.id.editText_message)).setText("Hello");
        assertTrue(send.isEnabled());
        // The counter shows characters left: 200 minus the 5 letters of Hello gives 195.
        assertEquals("195", text(page, R.id.textViewCount));

        for (int i = 0; i < 5; i++) {
            click(main, R.id.linear_attchment);
            // Each gallery image needs the attachment chooser opened and its gallery entry clicked
            // first.
            ShadowDialog.getLatestDialog().findViewById(R.id.choosegalery).performClick();
            galleryPhoto(main);
        }
        click(main, R.id.linear_attchment);
        assertEquals("Cannot attach more than Five Images", waitForAlert());
        // Closing the third image hides the fifth slot and leaves four entries in the static list.
        click(main, R.id.img_close3);
        assertEquals(View.GONE, page.findViewById(R.id.itemLayout5).getVisibility());
        assertEquals(4, AppData.mListFeedbackImageString.size());
    }
}
