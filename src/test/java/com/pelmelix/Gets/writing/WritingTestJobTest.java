/*
 * An end-to-end job test: a user logs in and takes the two-question AC Writing test from GETS
 * Primary practice row 0. The user reads the first question and types an answer, takes a camera
 * photo that was shot turned, previews it and shares it. Next saves the first answer, the second
 * answer gets a gallery photo, and the user goes back once before the last Next finishes the test.
 * Screen checks go through WritingScreens, while keptPhotos and kept read back what the backend
 * stored for questions 12101 and 12102 of activity 121. tabNames joins the main tab labels with
 * "|".
 */
package com.pelmelix.Gets.writing;

import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.writing.WritingScreens.answer;
import static com.pelmelix.Gets.writing.WritingScreens.assertColour;
import static com.pelmelix.Gets.writing.WritingScreens.kept;
import static com.pelmelix.Gets.writing.WritingScreens.keptPhotos;
import static com.pelmelix.Gets.writing.WritingScreens.letsGo;
import static com.pelmelix.Gets.writing.WritingScreens.next;
import static com.pelmelix.Gets.writing.WritingScreens.open;
import static com.pelmelix.Gets.writing.WritingScreens.openPractice;
import static com.pelmelix.Gets.writing.WritingScreens.pickPhoto;
import static com.pelmelix.Gets.writing.WritingScreens.previous;
import static com.pelmelix.Gets.writing.WritingScreens.takePhoto;
import static com.pelmelix.Gets.writing.WritingScreens.text;
import static com.pelmelix.Gets.writing.WritingScreens.thumbnail;
import static com.pelmelix.Gets.writing.WritingScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PreviewFeedbackImageActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job: take a writing test from the app's start, typing an answer and adding photos of one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingTestJobTest {
    /**
     * The login number and the key that keptPhotos uses to find this user's attempt.
     */
    private static final String MOBILE = "9876500801";

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aWritingTestIsTypedPhotographedSavedAndShownAgain() throws Exception {
        MainActivity main = TestSupport.loginActivatedUser(MOBILE, "Nila");
        WritingTestActivity test = open(main, row(openPractice(main), 0), WritingTestActivity.class);
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        assertEquals("Format|Top Tips|Practice|Downloads", tabNames(tabs));
        assertEquals("AC Writing", text(test, R.id.tvActivityLable));

        // Introduction, then the first question: its boxed part and its word limit.
        letsGo(test, "a report of about 150 words", 2);
        assertTrue(text(test, R.id.textViewquestion).contains("The table shows how many people visited"));
        assertTrue(text(test, R.id.textViewquestionInbox).contains("Science Museum: 90,000 and 150,000"));
        assertTrue(text(test, R.id.textViewquestionAfterInbox).contains("Summarise the information"));
        assertEquals("0/150", text(test, R.id.tvCount));
        // Previous is hidden on the first question but still takes up its space.
        assertEquals(View.INVISIBLE, test.findViewById(R.id.previusLayout).getVisibility());

        // The limit counts words: an answer of more than 150 characters is held whole.
        String task1 = "Visits to the City and Science museums rose by about 60,000 each between 2010 and 2020, while the Art Gallery"
                + " lost a few of its visitors. Overall, the two larger museums drew far more people than the gallery did.";
        type(test, task1);
        assertEquals(task1, answer(test));
        // The answer runs past 150 characters but counts as 39 words, well within the 150-word
        // limit.
        assertEquals("39/150", text(test, R.id.tvCount));
        // A camera photo taken turned (EXIF "rotate 90") is set upright and made smaller.
        takePhoto(test, 200, 100, ExifInterface.ORIENTATION_ROTATE_90);
        Bitmap photo = thumbnail(test, 1);
        assertEquals(30, photo.getWidth());
        assertEquals(60, photo.getHeight());
        // After a 90-degree rotation the red half lies at the top, so (15,5) is red and (15,55) is
        // blue.
        assertColour(Color.RED, photo.getPixel(15, 5));
        assertColour(Color.BLUE, photo.getPixel(15, 55));

        // The thumbnail opens the photo full size.
        PreviewFeedbackImageActivity preview = open(test, test.findViewById(R.id.ivCompItem1), PreviewFeedbackImageActivity.class);
        // The preview shows the very Bitmap object used for the thumbnail, not a fresh decode.
        assertSame(photo, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.img)).getDrawable()).getBitmap());
        TestSupport.click(preview, R.id.tv_close);
        assertTrue(preview.isFinishing());

        // Share sends the text and the photo.
        WritingScreens.drainStarted(test);
        TestSupport.click(test, R.id.tvShareImages);
        Intent chooser = shadowOf(test).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("GETS", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(task1, share.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One stream, matching the single photo attached to this answer.
        assertEquals(1, streams.size());

        // Next saves the text and the photo; the second question has no box text of its own.
        next(test, 2, 2);
        assertEquals("", answer(test));
        assertEquals(View.GONE, test.findViewById(R.id.imageLayout).getVisibility());
        assertEquals("0/250", text(test, R.id.tvCount));
        List<String> kept = keptPhotos(MOBILE, "121", "12101");
        assertEquals(1, kept.size());
        // The stored photo has the thumbnail's 30x60 size, not the camera's 200x100.
        assertEquals(30, kept(kept.get(0)).getWidth());
        assertEquals(60, kept(kept.get(0)).getHeight());

        // A hand-written essay: a photo from the gallery; back to the first answer, which is shown again.
        pickPhoto(test, 100, 50);
        // A 100x50 gallery picture is shown 60 wide.
        assertEquals(60, thumbnail(test, 1).getWidth());
        previous(test, 1, 2);
        assertEquals(task1, answer(test));
        // Once question 1 is shown again, the backend holds one photo for question 12102.
        assertEquals(1, keptPhotos(MOBILE, "121", "12102").size());
        next(test, 2, 2);

        // The last Next ends the test.
        type(test, "Both views have merit; I think handwriting still matters.");
        // On question 2 of 2, Next ends the test instead of moving on.
        TestSupport.click(test, R.id.nextLayout);
        TestSupport.waitUntil("the end of the test", test::isFinishing);
        assertEquals("You have successfully completed the activity", ShadowToast.getTextOfLatestToast());
        assertEquals(60, kept(keptPhotos(MOBILE, "121", "12102").get(0)).getWidth());
    }

    /**
     * Puts a "|" before every label except the first, giving "Format|Top Tips|Practice|Downloads"
     * for the four tabs.
     */
    private static String tabNames(TabLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == 0 ? "" : "|").append(tabs.getTabAt(i).getText());
        }
        return names.toString();
    }
}
