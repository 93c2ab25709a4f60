/*
 * Robolectric tests of listening to samples. A sample row opens a player that downloads and plays
 * the audio, and the row's listen count goes up. A row heard before opens a listen history
 * instead, and its Re-Listen plays the sample again. cover and back stack screens by driving
 * activity lifecycles in the host's order, so the screen below resumes and reloads its counts.
 * playable(url, ms) makes audio at that address playable with that length, and the length then
 * shows as the seek bar's maximum. waitUntil polls conditions that background work makes true.
 */
package com.pelmelix.Gets.speaking;

import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.speaking.SpeakingScreens.GETS_HIGHER;
import static com.pelmelix.Gets.speaking.SpeakingScreens.GETS_SECONDARY;
import static com.pelmelix.Gets.speaking.SpeakingScreens.contentUrl;
import static com.pelmelix.Gets.speaking.SpeakingScreens.freshStart;
import static com.pelmelix.Gets.speaking.SpeakingScreens.login;
import static com.pelmelix.Gets.speaking.SpeakingScreens.openTab;
import static com.pelmelix.Gets.speaking.SpeakingScreens.playable;
import static com.pelmelix.Gets.speaking.SpeakingScreens.rows;
import static com.pelmelix.Gets.speaking.SpeakingScreens.shownFragment;
import static com.pelmelix.Gets.speaking.SpeakingScreens.start;
import static com.pelmelix.Gets.speaking.SpeakingScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.pelmelix.Gets.Activity.AudioPlayActivityNew;
import com.pelmelix.Gets.Activity.AudioPlayActivityNewSample;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.SamplePlayAudioReDoActivity;
import com.pelmelix.Gets.Activity.SampleReDoActivity;
import com.pelmelix.Gets.Fragment.PlayaudioFragment;
import com.pelmelix.Gets.Fragment.SpeakingSampleFragment;
import com.google.gson.JsonObject;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import gets.backend.Data;
import gets.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** GETS Higher, Listening tab: hear a sample (downloaded and played), then hear it again. */
    @Test
    public void listenToAListeningSampleTwice() throws Exception {
        // The 3000 ms given here is the seek bar maximum checked below.
        playable(contentUrl("samples/listening-campus-tour.wav"), 3000);
        ActivityController<MainActivity> home = login("9876509001", "Meera");
        MainActivity main = home.get();
        openTab(main, GETS_HIGHER, 2);
        RecyclerView list = shownFragment(main, PlayaudioFragment.class).getView().findViewById(R.id.recycler_writing_list);
        List<View> rows = rows(list, 2);
        assertEquals("Listening sample: a campus tour", text(rows.get(0), R.id.textView_testnumber));
        // The detail part of a row stays hidden until the sample has been heard.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.layoutDetail).getVisibility());

        rows.get(0).performClick();
        // The player opens from the intent the main screen started, over the main screen.
        ActivityController<AudioPlayActivityNew> player = cover(home, waitForStart(main), AudioPlayActivityNew.class);
        AudioPlayActivityNew audio = player.get();
        // mp is the player's media player; it is polled because preparing and starting it finish
        // later.
        waitUntil("the sample playing", () -> audio.mp != null && audio.mp.isPlaying());
        assertEquals(3000, ((SeekBar) audio.findViewById(R.id.seekBar1)).getMax());
        // The download is kept under the app's private OetStarData dir with the sample's file
        // name. The wait compares lengths first, since the file grows while it downloads; the
        // bytes are compared after.
        File copy = new File(audio.getDir("OetStarData", Context.MODE_PRIVATE), "listening-campus-tour.wav");
        waitUntil("the downloaded copy", () -> copy.length() == Data.file("samples/listening-campus-tour.wav").length);
        assertArrayEquals(Data.file("samples/listening-campus-tour.wav"), Files.readAllBytes(copy.toPath()));
        back(player, home);

        rows = rows(list, 2);
        // Rows are read afresh on each poll because reloading the list can rebind or replace the
        // row views.
        waitUntil("the listen counted", () -> text(rows(list, 2).get(0), R.id.textview_total_attempt).equals("1 Times"));
        rows = rows(list, 2);
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.layoutDetail).getVisibility());
        // Only the sample that was heard is counted; the second row stays at "0 Times".
        assertEquals("0 Times", text(rows.get(1), R.id.textview_total_attempt));

        // Heard before: the row opens the listen history, whose Re-Listen plays the stored copy.
        playable(copy.getAbsolutePath(), 3000);
        // With the stored copy now playable, clicking a heard row opens the listen history instead
        // of the player.
        rows.get(0).performClick();
        ActivityController<SamplePlayAudioReDoActivity> history =
                cover(home, waitForStart(main), SamplePlayAudioReDoActivity.class);
        RecyclerView listens = history.get().findViewById(R.id.recyclerAttemptsList);
        // Each history entry's date text begins with "Listened on: ".
        assertTrue(text(rows(listens, 1).get(0), R.id.tvAttemptedDate).startsWith("Listened on: "));
        history.get().findViewById(R.id.tvReDoTest).performClick();
        Intent again = waitForStart(history.get());
        // Re-Listen passes the same content address as the first listen, under
        // mStringactivityFilePath.
        assertEquals(copyUrl(again), contentUrl("samples/listening-campus-tour.wav"));
        rows(listens, 2);
        // The replay player covers the history screen, not the main one.
        ActivityController<AudioPlayActivityNew> replay = cover(history, again, AudioPlayActivityNew.class);
        waitUntil("the stored copy playing", () -> replay.get().mp != null && replay.get().mp.isPlaying());
        back(replay, history);
    }

    /** GETS Secondary, Samples tab: hear a speaking sample, then hear it again. */
    @Test
    public void listenToASpeakingSampleTwice() {
        String url = contentUrl("samples/speaking-photo.wav");
        playable(url, 2000);
        ActivityController<MainActivity> home = login("9876509002", "Kabir");
        MainActivity main = home.get();
        openTab(main, GETS_SECONDARY, 3);
        RecyclerView list = shownFragment(main, SpeakingSampleFragment.class).getView().findViewById(R.id.recycler_writing_list);
        List<View> rows = rows(list, 2);
        assertEquals("Speaking sample: describing a photo", text(rows.get(0), R.id.textView_testnumber));
        // An unheard row's type reads "Listen"; after a listen it reads "Re-Listen" and the count
        // reads "Listened: 1 Times".
        assertEquals("Listen", text(rows.get(0), R.id.textview_test_type));

        rows.get(0).performClick();
        ActivityController<AudioPlayActivityNewSample> player = cover(home, waitForStart(main), AudioPlayActivityNewSample.class);
        // text() takes a View, so the title is read through the window's decor view.
        assertEquals("Speaking sample: describing a photo", text(player.get().getWindow().getDecorView(), R.id.textViewTitle));
        samplePlays();
        // Makes the downloaded copy playable before leaving, for the replay later in this test.
        playable(new File(player.get().getDir("OetStarData", Context.MODE_PRIVATE), "speaking-photo.wav").getAbsolutePath(), 2000);
        back(player, home);

        waitUntil("the listen counted", () -> text(rows(list, 2).get(0), R.id.textview_test_type).equals("Re-Listen"));
        rows = rows(list, 2);
        assertEquals("Listened: 1 Times", text(rows.get(0), R.id.textview_total_attempt));
        rows.get(0).performClick();
        ActivityController<SampleReDoActivity> history = cover(home, waitForStart(main), SampleReDoActivity.class);
        RecyclerView listens = history.get().findViewById(R.id.recyclerAttemptsList);
        // The history list fills asynchronously, so the test waits for its single entry.
        waitUntil("one listen", () -> listens.getAdapter().getItemCount() == 1);
        history.get().findViewById(R.id.tvReDoTest).performClick();
        ActivityController<AudioPlayActivityNewSample> replay = cover(history, waitForStart(history.get()), AudioPlayActivityNewSample.class);
        assertEquals("Speaking sample: describing a photo", text(replay.get().getWindow().getDecorView(), R.id.textViewTitle));
        samplePlays();
        // The replay counts as a listen too, which takes the history to two entries.
        waitUntil("two listens", () -> listens.getAdapter().getItemCount() == 2);
        back(replay, history);
    }

    /**
     * Listens are kept per user and sample: another user's listens count for nobody else, and a
     * sample the server no longer has is refused with its message.
     */
    @Test
    public void listensAreCountedForEachUserAndSample() {
        // A second user created in the store directly, outside the app. Two posts record two
        // listens of sample 601 for that user only.
        Store.User other = Store.createUser("91", "9876509004", "secret12");
        JsonObject sample = new JsonObject();
        sample.addProperty("ActivitySampleID", "601");
        String token = Store.newLogin(other).token;
        SpeakingScreens.post(token, "Home/CapturelistenHistroy", sample);
        SpeakingScreens.post(token, "Home/CapturelistenHistroy", sample);

        ActivityController<MainActivity> home = login("9876509003", "Zoya");
        MainActivity main = home.get();
        openTab(main, GETS_HIGHER, 3);
        RecyclerView list = shownFragment(main, PlayaudioFragment.class).getView().findViewById(R.id.recycler_writing_list);
        List<View> rows = rows(list, 2);
        // The logged-in user sees none of the other user's listens, and the row stays in its
        // unheard state.
        assertEquals("0 Times", text(rows.get(0), R.id.textview_total_attempt));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.layoutDetail).getVisibility());

        token = Store.newLogin(Store.userByMobile("9876509003")).token;
        SpeakingScreens.post(token, "Home/CapturelistenHistroy", sample);
        // Pausing and resuming makes the screen reload, picking up the listen that was posted
        // directly.
        home.pause().resume();
        waitUntil("my own listen", () -> text(rows(list, 2).get(0), R.id.textview_total_attempt).equals("1 Times"));
        // The listen counts only for its own sample; the next row stays at "0 Times".
        assertEquals("0 Times", text(rows(list, 2).get(1), R.id.textview_total_attempt));

        // A sample id the server has no sample for; the history screen shows the server's message
        // in an alert.
        Intent stale = new Intent(main, SamplePlayAudioReDoActivity.class).putExtra("activitySampleID", "999")
                .putExtra("activityName", "Gone").putExtra("activityTypeName", "Speaking");
        start(stale, SamplePlayAudioReDoActivity.class);
        assertEquals("This sample does not exist.", TestSupport.waitForAlert());
    }

    /** The sample player starts 300 ms after it is shown. */
    private static void samplePlays() {
        // Advances the main looper past the 300 ms delay. mp is static on this player class, so it
        // is read through the class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitUntil("the sample playing", () -> AudioPlayActivityNewSample.mp != null && AudioPlayActivityNewSample.mp.isPlaying());
    }

    private static String copyUrl(Intent intent) {
        return intent.getStringExtra("mStringactivityFilePath");
    }

    /** Opens the screen the intent names over the one in front, as the host does. */
    private static <T extends android.app.Activity> ActivityController<T> cover(ActivityController<?> below, Intent intent, Class<T> type) {
        // Pausing the lower screen, starting the new one and then stopping the lower one follows
        // the order Android uses when one activity covers another.
        below.pause();
        ActivityController<T> above = start(intent, type);
        below.stop();
        return above;
    }

    /** Closes the screen in front, back to the one below. */
    private static void back(ActivityController<?> above, ActivityController<?> below) {
        // Same order as pressing back: the resume of the lower screen is what reloads its lists in
        // these tests; the closed screen is then stopped and destroyed.
        above.pause();
        below.restart().start().resume();
        above.stop().destroy();
    }
}
