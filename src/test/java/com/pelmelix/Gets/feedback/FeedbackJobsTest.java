/*
 * Robolectric tests that walk the feedback and contact-us flows from start to end. Each one logs
 * in, opens an entry from MainActivity's menu, fills in the form, attaches photos through the
 * FeedbackScreens helpers, sends, and then checks the toast and the reloaded list or thread. Every
 * test uses its own user id and starts from FeedbackScreens.freshStart. The reply test also checks
 * that a picture posted with a reply is kept by the backend Store under the part of its URL after
 * /Content/.
 */
package com.pelmelix.Gets.feedback;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.feedback.FeedbackScreens.CONTACT_US;
import static com.pelmelix.Gets.feedback.FeedbackScreens.FEEDBACK;
import static com.pelmelix.Gets.feedback.FeedbackScreens.galleryPhoto;
import static com.pelmelix.Gets.feedback.FeedbackScreens.cameraPhoto;
import static com.pelmelix.Gets.feedback.FeedbackScreens.newFeedback;
import static com.pelmelix.Gets.feedback.FeedbackScreens.openEntry;
import static com.pelmelix.Gets.feedback.FeedbackScreens.pickTitle;
import static com.pelmelix.Gets.feedback.FeedbackScreens.rows;
import static com.pelmelix.Gets.feedback.FeedbackScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelmelix.Gets.feedback.FeedbackScreens.backCamera;
import static com.pelmelix.Gets.feedback.FeedbackScreens.inAppShot;
import static com.pelmelix.Gets.feedback.FeedbackScreens.openFirstThread;
import static com.pelmelix.Gets.feedback.FeedbackScreens.sendFeedback;
import static com.pelmelix.Gets.feedback.FeedbackScreens.start;

import com.pelmelix.Gets.Activity.FeedbackCameraActivity;
import com.pelmelix.Gets.Activity.FeedbackDetailActivity;
import org.robolectric.android.controller.ActivityController;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmelix.Gets.Activity.ActivityNewFeedback;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PreviewFeedbackImageActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gets.backend.Store;

/** The feedback and contact jobs, each from login through MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so threads and attachments from one test don't show up in
        // another.
        FeedbackScreens.freshStart();
    }

    @Test
    public void sendFeedbackWithPhotos() {
        MainActivity main = TestSupport.loginActivatedUser("9876501101", "Asha");
        openEntry(main, FEEDBACK);
        // Waits for the first load of the list, which for a new user shows the Inbox Empty text.
        waitUntil("the empty inbox", () -> "Inbox Empty".equals(text(main.findViewById(R.id.Frame_Layout), R.id.tv_nodata)));

        // newFeedback returns a controller; get() gives the running screen.
        ActivityNewFeedback screen = newFeedback(main).get();
        pickTitle(screen, "Problem with the app");
        ((EditText) screen.findViewById(R.id.edit_query)).setText("The timer stops when I turn the phone.");
        // Submit turns on once there is both a title and a non-blank message, as FeedbackRulesTest
        // checks case by case.
        assertTrue(screen.findViewById(R.id.tv_submit).isEnabled());
        // Two camera photos fill the first two slots: itemLayout2 shows while itemLayout3 stays
        // gone, so slots appear one per image.
        cameraPhoto(screen, R.id.layoutCamera, 0);
        cameraPhoto(screen, R.id.layoutCamera, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.itemLayout2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.itemLayout3).getVisibility());

        // Tapping the second thumbnail starts the preview. Launching that intent shows it carries
        // an image the preview can draw.
        click(screen, R.id.ivCompItem2);
        PreviewFeedbackImageActivity preview = launch(waitForStart(screen), PreviewFeedbackImageActivity.class);
        assertNotNull(((ImageView) preview.findViewById(R.id.img)).getDrawable());

        click(screen, R.id.tv_submit);
        // After a successful send the screen finishes itself, and the toast counts the attached
        // pictures.
        waitUntil("the feedback to be sent", screen::isFinishing);
        assertEquals("Thank you for your feedback with 2 pictures.", ShadowToast.getTextOfLatestToast());

        // Opening the entry again reloads the list; the wait below holds until exactly one thread
        // is in the adapter.
        openEntry(main, FEEDBACK);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitUntil("the new thread", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        List<View> rows = rows(list);
        assertEquals("Problem with the app", text(rows.get(0), R.id.textQuestion));
        assertEquals("The timer stops when I turn the phone.", text(rows.get(0), R.id.textDiscription));
        // A thread the user started shows You as its sender and Today as its day.
        assertEquals("You", text(rows.get(0), R.id.textperson));
        assertEquals("Today", text(rows.get(0), R.id.textday));
    }

    @Test
    public void replyWithAPhotoFromTheInAppCamera() {
        MainActivity main = TestSupport.loginActivatedUser("9876501102", "Ravi");
        openEntry(main, FEEDBACK);
        sendFeedback(main, "Practice tests", "The listening test does not start.", 1);
        // The detail screen lists the opening message as its only row and shows the thread title
        // as its header.
        ActivityController<FeedbackDetailActivity> detail = openFirstThread(main);
        FeedbackDetailActivity thread = detail.get();
        RecyclerView replies = thread.findViewById(R.id.recycler_feedbacklist);
        assertEquals(1, replies.getAdapter().getItemCount());
        assertEquals("Practice tests", text(thread.getWindow().getDecorView(), R.id.textview_header));

        // Called before the camera screen starts, as in FeedbackRulesTest.
        backCamera();
        click(thread, R.id.ivChatCamera);
        ActivityController<FeedbackCameraActivity> camera = start(waitForStart(thread), FeedbackCameraActivity.class);
        // true keeps the shot; FeedbackRulesTest shows that false discards it.
        inAppShot(camera, true);
        assertEquals(View.VISIBLE, camera.get().findViewById(R.id.itemLayout1).getVisibility());
        click(camera.get(), R.id.button_exit);
        assertTrue(camera.get().isFinishing());
        // Pausing and resuming the detail screen makes it show the image the camera screen added.
        detail.pause().resume();
        assertEquals("1 image attached", text(thread.getWindow().getDecorView(), R.id.tvImageCount));

        ((EditText) thread.findViewById(R.id.postEditText)).setText("Here is what the screen shows.");
        click(thread, R.id.btn_post);
        // The reply list grows from 1 row to 2 once the reply is posted.
        waitUntil("the reply in the thread", () -> replies.getAdapter().getItemCount() == 2);
        assertEquals("Your reply has been sent with 1 picture.", ShadowToast.getTextOfLatestToast());
        View reply = rows(replies).get(1);
        assertEquals("Here is what the screen shows.", text(reply, R.id.textViewMessage));
        // Reply rows put the sender before the time: You for the user's own replies, Support for
        // the support team's.
        assertTrue(text(reply, R.id.textViewDateTime).startsWith("You - "));
        // Tapping the reply image starts a screen with its URL in ImageUrl.
        reply.findViewById(R.id.ivImageView).performClick();
        String picture = waitForStart(thread).getStringExtra("ImageUrl");
        // The key is the part after /Content/; for a URL ending in /Content/a/b.jpg it is a/b.jpg.
        // A non-empty stored file shows the picture's bytes reached the backend.
        byte[] kept = Store.file(picture.substring(picture.indexOf("/Content/") + "/Content/".length()));
        assertTrue(picture, kept != null && kept.length > 0);
    }

    @Test
    public void contactUsWithACameraAndAGalleryImage() {
        MainActivity main = TestSupport.loginActivatedUser("9876501103", "Meena");
        openEntry(main, CONTACT_US);
        View page = main.findViewById(R.id.Frame_Layout);
        // Contact us attaches through its own layout. The camera goes through the attachment view
        // and its take-picture option, while the gallery needs the chooser dialog opened and its
        // gallery entry clicked before galleryPhoto.
        cameraPhoto(main, R.id.linear_attchment, R.id.takepicture);
        click(main, R.id.linear_attchment);
        ShadowDialog.getLatestDialog().findViewById(R.id.choosegalery).performClick();
        galleryPhoto(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.itemLayout2).getVisibility());

        ((EditText) page.findViewById(R.id.editText_message)).setText("Can I change my exam centre?");
        click(main, R.id.textViewSend);
        waitUntil("the message to be sent", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names the logged-in user and counts the camera and gallery images together.
        assertEquals("Thank you, Meena. Your message with 2 pictures has reached us.", ShadowToast.getTextOfLatestToast());
        // After sending, the message field is cleared and the image strip hidden, ready for a new
        // message.
        assertEquals("", text(page, R.id.editText_message));
        assertEquals(View.GONE, page.findViewById(R.id.imageLayout).getVisibility());
    }
}
