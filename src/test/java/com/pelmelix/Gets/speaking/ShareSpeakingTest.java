package com.pelmelix.Gets.speaking;

import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.speaking.SpeakingScreens.download;
import static com.pelmelix.Gets.speaking.SpeakingScreens.freshStart;
import static com.pelmelix.Gets.speaking.SpeakingScreens.login;
import static com.pelmelix.Gets.speaking.SpeakingScreens.start;
import static com.pelmelix.Gets.speaking.SpeakingScreens.takeSpeakingTest;
import static com.pelmelix.Gets.speaking.SpeakingScreens.unzip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelmelix.Gets.Activity.ShareSpeakingActivity;
import com.pelmelix.Gets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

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
    public void shareMyRecordings() throws Exception {
        login("9876509201", "Nisha");
        ExamApi.grant(Store.userByMobile("9876509201"), ExamApi.Scope.ACTIVITY, "62");
        byte[] first = "weekend answer".getBytes(StandardCharsets.UTF_8);
        byte[] second = "technology answer".getBytes(StandardCharsets.UTF_8);
        String attempt = takeSpeakingTest("9876509201", "62", first, second);

        Intent end = new Intent(RuntimeEnvironment.getApplication(), ShareSpeakingActivity.class).putExtra("userActivityId", attempt);
        ShareSpeakingActivity share = start(end, ShareSpeakingActivity.class).get();
        share.findViewById(R.id.textViewShare).performClick();
        Intent chooser = waitForStart(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Speaking", send.getStringExtra(Intent.EXTRA_SUBJECT));

        Map<String, byte[]> recordings = unzip(download(send.getStringExtra(Intent.EXTRA_TEXT)));
        assertEquals(2, recordings.size());
        assertArrayEquals(first, recordings.get("answer-1.3gp"));
        assertArrayEquals(second, recordings.get("answer-2.3gp"));
    }
}
