/*
 * Robolectric tests of sharing speaking-test recordings. A user is granted an activity through
 * ExamApi.grant and takes its test through SpeakingScreens. The share screen is then opened
 * directly on the attempt id. Its Share starts a chooser around a send intent whose text is the
 * address where the recordings are served. Attempts of other users, or attempts with no recording,
 * get an alert. The older questions screen's Share saves a zip to external storage and offers it
 * by mail instead.
 */
package com.pelmelix.Gets.speaking;

import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.speaking.SpeakingScreens.freshStart;
import static com.pelmelix.Gets.speaking.SpeakingScreens.login;
import static com.pelmelix.Gets.speaking.SpeakingScreens.start;
import static com.pelmelix.Gets.speaking.SpeakingScreens.takeSpeakingTest;
import static com.pelmelix.Gets.speaking.SpeakingScreens.unzip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.pelmelix.Gets.Activity.ShareSpeakingActivity;
import com.pelmelix.Gets.Activity.SpeakingQuestionsActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gets.backend.ExamApi;
import gets.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareSpeakingTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** The end of a speaking test: Share sends the address at which the recordings are served. */
    @Test
    public void shareMyRecordings() {
        login("9876509201", "Nisha");
        // Grants the logged-in user activity 62 before the test for it is taken.
        ExamApi.grant(Store.userByMobile("9876509201"), ExamApi.Scope.ACTIVITY, "62");
        byte[] first = "weekend answer".getBytes(StandardCharsets.UTF_8);
        byte[] second = "technology answer".getBytes(StandardCharsets.UTF_8);
        // takeSpeakingTest returns the attempt id; the byte arrays it is given are the recorded
        // answers.
        String attempt = takeSpeakingTest("9876509201", "62", first, second);

        ShareSpeakingActivity share = shareScreen(attempt);
        share.findViewById(R.id.textViewShare).performClick();
        Intent chooser = waitForStart(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Speaking", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text after "/Content/" is looked up as a file in the store. The check passes
        // only if a file exists there, and it prints the shared text on failure.
        assertNotNull(shared, Store.file(shared.substring(shared.indexOf("/Content/") + "/Content/".length())));
    }

    /**
     * Only my own attempt's recordings can be shared, and only once there is one; "No, thanks"
     * leaves. The older speaking screen's Share downloads the same file whole.
     */
    @Test
    public void onlyMyOwnRecordedAttemptIsShared() throws Exception {
        login("9876509202", "Omar");
        ExamApi.grant(Store.userByMobile("9876509202"), ExamApi.Scope.ACTIVITY, "61");
        ExamApi.grant(Store.userByMobile("9876509202"), ExamApi.Scope.ACTIVITY, "62");
        // A second user who takes activity 61, giving an attempt that does not belong to the
        // logged-in user.
        Store.createUser("91", "9876509203", TestSupport.PASSWORD);
        ExamApi.grant(Store.userByMobile("9876509203"), ExamApi.Scope.ACTIVITY, "61");
        byte[] answer = "an answer".getBytes(StandardCharsets.UTF_8);
        String theirs = takeSpeakingTest("9876509203", "61", answer, answer);
        // No recordings are passed, so this attempt has none.
        String unanswered = takeSpeakingTest("9876509202", "62");

        // Another user's attempt is reported as not existing, not as belonging to someone else.
        assertEquals("This test attempt does not exist.", shareAlert(theirs));
        assertEquals("There is no recording in this test yet.", shareAlert(unanswered));
        ShareSpeakingActivity share = shareScreen(unanswered);
        share.findViewById(R.id.tv_nothanks).performClick();
        assertTrue(share.isFinishing());

        String mine = takeSpeakingTest("9876509202", "61", answer, "another".getBytes(StandardCharsets.UTF_8));
        // This screen takes the attempt under "userActivityID", unlike the share screen's
        // "userActivityId".
        Intent older = new Intent(RuntimeEnvironment.getApplication(), SpeakingQuestionsActivity.class).putExtra("userActivityID", mine);
        SpeakingQuestionsActivity screen = start(older, SpeakingQuestionsActivity.class).get();
        screen.findViewById(R.id.tvShare).performClick();
        Intent mail = waitForStart(screen);
        // The chooser wraps an ACTION_SENDTO intent, the mail-style send.
        assertEquals(Intent.ACTION_SENDTO, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File saved = new File(Environment.getExternalStorageDirectory(), "SpeakingTest.ZIP");
        // The first recording comes back byte for byte as the zip's answer-1.3gp entry.
        assertArrayEquals(answer, unzip(Files.readAllBytes(saved.toPath())).get("answer-1.3gp"));
    }

    private static ShareSpeakingActivity shareScreen(String attempt) {
        Intent end = new Intent(RuntimeEnvironment.getApplication(), ShareSpeakingActivity.class).putExtra("userActivityId", attempt);
        return start(end, ShareSpeakingActivity.class).get();
    }

    private static String shareAlert(String attempt) {
        // Opens a fresh share screen each call and returns the text of the alert it raises.
        shareScreen(attempt).findViewById(R.id.textViewShare).performClick();
        return TestSupport.waitForAlert();
    }
}
