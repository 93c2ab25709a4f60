/*
 * Robolectric tests that drive the speaking-question screen against a backend reset before each
 * test. The screen is reached either through the menu, tabs, lists and the "Let's go"
 * introduction, or directly with an attempt that takeSpeakingTest creates through backend calls.
 * The tests play, record and listen to answers, check the back-press pause dialog and the
 * microphone permission flow, and confirm the saved recordings by downloading the ZIP the backend
 * serves. They read the screen's private player, recorder and ring animator by reflection. They
 * move Robolectric's main-looper clock on by hand so that players, animations and the answer
 * countdown advance.
 */
package com.pelmelix.Gets.speaking;

import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.speaking.SpeakingScreens.GETS_HIGHER;
import static com.pelmelix.Gets.speaking.SpeakingScreens.GETS_INTERMEDIATE;
import static com.pelmelix.Gets.speaking.SpeakingScreens.contentUrl;
import static com.pelmelix.Gets.speaking.SpeakingScreens.download;
import static com.pelmelix.Gets.speaking.SpeakingScreens.freshStart;
import static com.pelmelix.Gets.speaking.SpeakingScreens.login;
import static com.pelmelix.Gets.speaking.SpeakingScreens.openTab;
import static com.pelmelix.Gets.speaking.SpeakingScreens.playable;
import static com.pelmelix.Gets.speaking.SpeakingScreens.rows;
import static com.pelmelix.Gets.speaking.SpeakingScreens.shownFragment;
import static com.pelmelix.Gets.speaking.SpeakingScreens.start;
import static com.pelmelix.Gets.speaking.SpeakingScreens.takeSpeakingTest;
import static com.pelmelix.Gets.speaking.SpeakingScreens.unzip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigherWritingSpeaking;
import com.pelmelix.Gets.Activity.PreviewImageActivity;
import com.pelmelix.Gets.Activity.ShareSpeakingActivity;
import com.pelmelix.Gets.Activity.SpeakingQuestionsLetGoActivity;
import com.pelmelix.Gets.Activity.SpeakingQuestionsNewActivity;
import com.pelmelix.Gets.Activity.SpeakingWritingReDoActivity;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeHigherFragment;
import com.pelmelix.Gets.Fragment.WritingPracticeFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import gets.backend.ExamApi;
import gets.backend.Store;

/**
 * Runs under Robolectric, so the views, main looper, media player, recorder, dialogs and toasts
 * are all shadows the test can inspect and drive.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTestTest {

    @Before
    public void setUp() {
        // Clears the backend and the static player fields that AudioPlayActivityNew keeps, so no
        // earlier test leaves a player or a running task behind.
        freshStart();
    }

    /**
     * From the practice list to the share screen: each question's audio is played, the answer
     * recorded (stopped by the user, or by the answer time running out) and listened to, then
     * saved; the picture of a question opens large.
     */
    @Test
    public void recordAnswersToTwoSpeakingQuestions() throws Exception {
        ActivityController<MainActivity> home = login("9876509101", "Tara");
        // Grants the user activity 61 in the ACTIVITY scope before the test screen is opened.
        ExamApi.grant(Store.userByMobile("9876509101"), ExamApi.Scope.ACTIVITY, "61");
        SpeakingQuestionsNewActivity test = openSpeakingTest(home.get(), 0);
        // Questions load asynchronously, so this polls until the counter shows the first of two
        // questions.
        waitUntil("the first question", () -> text(test, R.id.tvCounter).equals("1/2"));
        assertTrue(text(test, R.id.textViewParentQuestion).startsWith("Part 1: Your home town"));
        // The countdown shows minutes and seconds with spaces around the colon; when it expires it
        // shows "00:00" without them (see answer).
        assertEquals("00 : 30", text(test, R.id.textViewAnswerTime));
        // The first question has no picture, so its image view stays gone.
        assertEquals(View.GONE, test.findViewById(R.id.imageViewQuestion).getVisibility());

        byte[] first = "first answer".getBytes(StandardCharsets.UTF_8);
        // An answerSeconds of 0 means the user taps Stop right after starting the recording.
        answer(test, "speaking/prompt-home-town.wav", first, 0);
        // Save sends the answer and moves on to the next question, which the counter then shows as
        // 2/2.
        test.findViewById(R.id.btn_save).performClick();
        waitUntil("the second question", () -> text(test, R.id.tvCounter).equals("2/2"));
        assertTrue(text(test, R.id.textViewParentQuestion).startsWith("Part 2: A picture"));
        assertEquals("00 : 45", text(test, R.id.textViewAnswerTime));
        // Tapping the picture opens PreviewImageActivity with the picture's content URL in the
        // "ImageUrl" extra.
        test.findViewById(R.id.imageViewQuestion).performClick();
        Intent picture = waitForStart(test);
        assertEquals(PreviewImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(contentUrl("speaking/picture-market.png"), picture.getStringExtra("ImageUrl"));

        byte[] second = "second answer".getBytes(StandardCharsets.UTF_8);
        // An answerSeconds of 45 matches the "00 : 45" just shown, so here the recording ends
        // because the answer time runs out rather than by a tap.
        answer(test, "speaking/prompt-picture.wav", second, 45);
        test.findViewById(R.id.btn_save).performClick();
        // Saving the last question opens the share screen instead of another question; its
        // "userActivityId" extra names the attempt.
        Intent done = waitForStart(test);
        assertEquals(ShareSpeakingActivity.class.getName(), done.getComponent().getClassName());
        String attempt = done.getStringExtra("userActivityId");
        // The backend serves the attempt's recordings as a ZIP with entries answer-1.3gp and
        // answer-2.3gp, and each must match the bytes written where the recorder put its output.
        Map<String, byte[]> stored = unzip(download(speakingFileUrl("9876509101", attempt)));
        assertArrayEquals(first, stored.get("answer-1.3gp"));
        assertArrayEquals(second, stored.get("answer-2.3gp"));
    }

    /**
     * GETS Intermediate, Practice tab: its speaking sets. The free one is taken and then opens its
     * history; the paid one is refused at "Let's go".
     */
    @Test
    public void getsIntermediateListsItsSpeakingSetsTakesTheFreeOneAndRefusesThePaidOne() throws Exception {
        ActivityController<MainActivity> home = login("9876509104", "Uma");
        MainActivity main = home.get();
        // Menu entry GETS_INTERMEDIATE (7), tab index 3, which is the Practice tab named in the
        // comment on this test.
        openTab(main, GETS_INTERMEDIATE, 3);
        // Two speaking sets are listed; before any attempt the first shows zero attempts.
        List<View> sets = rows(shownFragment(main, WritingPracticeFragment.class).getView().findViewById(R.id.recycler_writing_list), 2);
        assertEquals("Total Attempts: 0", SpeakingScreens.text(sets.get(0), R.id.textview_total_attempt));
        sets.get(0).performClick();
        // Tapping a set with no attempts opens its introduction, and "Let's go" from there starts
        // the question screen.
        SpeakingQuestionsNewActivity test = start(waitForStart(letsGo(main, "Two speaking parts.")), SpeakingQuestionsNewActivity.class).get();
        waitUntil("the first question", () -> text(test, R.id.tvCounter).equals("1/2"));
        answer(test, "speaking/prompt-free-time.wav", "weekends".getBytes(StandardCharsets.UTF_8), 0);
        test.findViewById(R.id.btn_save).performClick();
        waitUntil("the second question", () -> text(test, R.id.tvCounter).equals("2/2"));
        answer(test, "speaking/prompt-home-town.wav", "home town".getBytes(StandardCharsets.UTF_8), 0);
        test.findViewById(R.id.btn_save).performClick();
        assertEquals(ShareSpeakingActivity.class.getName(), waitForStart(test).getComponent().getClassName());

        // Reopening the tab makes the list fetch the sets again, so the new attempt count can
        // show.
        openTab(main, GETS_INTERMEDIATE, 3);
        RecyclerView list = shownFragment(main, WritingPracticeFragment.class).getView().findViewById(R.id.recycler_writing_list);
        // The count updates only after the reload, so each poll lays the rows out again and reads
        // the first row afresh.
        waitUntil("the attempt counted", () -> SpeakingScreens.text(rows(list, 2).get(0), R.id.textview_total_attempt).equals("Total Attempts: 1"));
        sets = rows(list, 2);
        sets.get(0).performClick();
        // A set that already has an attempt opens its history screen instead of the introduction.
        SpeakingWritingReDoActivity history = start(waitForStart(main), SpeakingWritingReDoActivity.class).get();
        RecyclerView attempts = history.findViewById(R.id.recyclerAttemptsList);
        // The adapter stays null until the attempts arrive, hence the null check before counting.
        waitUntil("the attempt", () -> attempts.getAdapter() != null && attempts.getAdapter().getItemCount() == 1);

        // The paid set still opens its introduction, but "Let's go" brings up an alert instead of
        // starting a screen.
        sets.get(1).performClick();
        letsGo(main, "One speaking part.");
        assertEquals("\"Intermediate Speaking Set 2\" has to be bought first. Please use an activation code or buy it.",
                TestSupport.waitForAlert());
    }

    /**
     * Back pauses what sounds or records and asks whether to leave: "No" carries on where it
     * stopped (rings, player, recorder and answer time), "Yes" leaves the test.
     */
    @Test
    public void backPausesTheQuestionUntilTheUserChoosesToStayOrLeave() throws Exception {
        login("9876509102", "Dev");
        ExamApi.grant(Store.userByMobile("9876509102"), ExamApi.Scope.ACTIVITY, "61");
        // No recordings are passed, so takeSpeakingTest only creates the attempt and fetches its
        // first question, and the screen is opened directly for that attempt.
        SpeakingQuestionsNewActivity test = questionScreen(takeSpeakingTest("9876509102", "61"));
        playable(contentUrl("speaking/prompt-home-town.wav"), 2000);
        test.findViewById(R.id.btn_PlayNew).performClick();
        // The screen's private player, read by reflection so its shadow state can be checked.
        MediaPlayer question = ReflectionHelpers.getField(test, "mediaplayer");
        // Runs tasks one at a time, because idling would play the 2000 ms prompt straight to its
        // end before back could be pressed.
        untilPlaying(question);
        // Back shows the exit dialog, pauses the player and drops the ring animator, leaving it
        // null.
        test.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit without completing this activity?", text(exit, R.id.tvDesc));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(question).getState());
        assertNull(ReflectionHelpers.getField(test.findViewById(R.id.ripple), "animator"));
        // "No" resumes the player from where it paused and brings the rings back.
        exit.findViewById(R.id.tvNo).performClick();
        untilPlaying(question);
        assertNotNull(ReflectionHelpers.getField(test.findViewById(R.id.ripple), "animator"));
        // Idling lets the rest of the prompt play out, after which Play turns into Re-Play.
        idle();
        assertEquals("Re-Play", text(test, R.id.tvPlayText));

        allowMicrophone();
        test.findViewById(R.id.btn_recordNew).performClick();
        // The first question allows 30 seconds, so 10 seconds of recording leave "00 : 20".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00 : 20", text(test, R.id.textViewAnswerTime));
        test.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // While the dialog is open, another 10 seconds pass without changing the countdown, which
        // shows that it is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00 : 20", text(test, R.id.textViewAnswerTime));
        exit.findViewById(R.id.tvNo).performClick();
        // After "No", five more seconds should bring 20 down to about 15.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The text "00 : 15" keeps "15" after its first five characters are dropped; the 14 to 16
        // range allows for one tick either way.
        int left = Integer.parseInt(text(test, R.id.textViewAnswerTime).substring(5));
        assertTrue("counts down from where it stopped: " + left, left >= 14 && left <= 16);
        assertEquals("Stop", text(test, R.id.tvRecordText));

        test.onBackPressed();
        // "tvOk" is the leave choice in the dialog; it finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(test.isFinishing());
    }

    /** Record needs the microphone (and storage): without them it asks, and records nothing. */
    @Test
    public void recordingWaitsForTheMicrophonePermission() {
        login("9876509103", "Anu");
        ExamApi.grant(Store.userByMobile("9876509103"), ExamApi.Scope.ACTIVITY, "61");
        SpeakingQuestionsNewActivity test = questionScreen(takeSpeakingTest("9876509103", "61"));
        playable(contentUrl("speaking/prompt-home-town.wav"), 2000);
        test.findViewById(R.id.btn_PlayNew).performClick();
        // Lets the prompt play before Record is tried.
        idle();
        // The permissions come in this order, storage first and then audio, and the assertion
        // below compares the arrays in this order.
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Each tap on Record asks for the permissions again and creates no recorder; the denial is
        // then fed back to the screen with request code 1.
        for (int attempt = 1; attempt <= 2; attempt++) {
            test.findViewById(R.id.btn_recordNew).performClick();
            assertArrayEquals(asked, shadowOf(test).getLastRequestedPermission().requestedPermissions);
            assertEquals("Record", text(test, R.id.tvRecordText));
            assertNull(ReflectionHelpers.getField(test, "mediaRecorder"));
            test.onRequestPermissionsResult(1, asked, denied);
        }
        // After two denials, the latest toast points the user to the system settings.
        assertEquals("Go to settings and enable microphone permissions", ShadowToast.getTextOfLatestToast());

        // Once both permissions are granted, a single tap starts recording.
        allowMicrophone();
        test.findViewById(R.id.btn_recordNew).performClick();
        assertEquals("Stop", text(test, R.id.tvRecordText));
    }

    /** Where the backend serves the attempt's recordings (what Share would send). */
    private static String speakingFileUrl(String mobileNo, String attempt) {
        // Asks the backend, with a fresh login token for the same user, where it serves the
        // attempt's recordings; post has already asserted that the reply reports success, and
        // "data" holds the URL.
        JsonObject request = new JsonObject();
        request.addProperty("UserActivityId", attempt);
        String token = Store.newLogin(Store.userByMobile(mobileNo)).token;
        return SpeakingScreens.post(token, "Activity/GetSpeakingFileUrl", request).get("data").getAsString();
    }

    /** The question screen for an attempt, as "Let's go" opens it. */
    private static SpeakingQuestionsNewActivity questionScreen(String attempt) {
        // Builds the same intent that "Let's go" would send, carrying only the attempt id; start
        // also asserts that the intent names this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakingQuestionsNewActivity.class)
                .putExtra("userActivityID", attempt);
        SpeakingQuestionsNewActivity test = start(intent, SpeakingQuestionsNewActivity.class).get();
        waitUntil("the first question", () -> text(test, R.id.tvCounter).equals("1/2"));
        return test;
    }

    /**
     * Runs the screen's tasks one by one until the player plays (idling would run it to its end:
     * Robolectric moves the clock on while the rings are animated).
     */
    private static void untilPlaying(MediaPlayer player) {
        // Gives up after 20 tasks, and the assertion after the loop then fails if the player never
        // started.
        for (int i = 0; i < 20 && shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    private static void allowMicrophone() {
        // Grants both permissions the Record button asks for (see the permission test).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** GETS Higher, Practice, Speaking: the test in this row of the list, its intro and "Let's go". */
    private static SpeakingQuestionsNewActivity openSpeakingTest(MainActivity main, int row) {
        // Menu entry GETS_HIGHER (3), tab index 1; the module list is expected to hold four rows,
        // and the fourth (index 3) is Speaking, whose practice area opens the list of tests.
        openTab(main, GETS_HIGHER, 1);
        RecyclerView modules = shownFragment(main, ReadingListeningPracticeHigherFragment.class).getView()
                .findViewById(R.id.recycler_reading_lesting_writing);
        rows(modules, 4).get(3).findViewById(R.id.practice_layout).performClick();
        Activity list = start(waitForStart(main), PracticeTestListActivityForHigherWritingSpeaking.class).get();
        rows(list.findViewById(R.id.recycler_writing_list), 2).get(row).performClick();
        // The introduction is started from the list screen, so letsGo watches the list for the
        // start.
        return start(waitForStart(letsGo(list, "Three speaking parts.")), SpeakingQuestionsNewActivity.class).get();
    }

    /** The introduction a tap in host opened, once it shows its text, after "Let's go". */
    private static SpeakingQuestionsLetGoActivity letsGo(Activity host, String introduction) {
        // Waits until host starts the introduction, then until the introduction's text has loaded
        // and contains the expected words.
        SpeakingQuestionsLetGoActivity intro = start(waitForStart(host), SpeakingQuestionsLetGoActivity.class).get();
        waitUntil("the introduction", () -> text(intro, R.id.textViewContent).contains(introduction));
        // Returns the introduction, so the caller can wait for the screen it starts next or for
        // the alert it shows instead.
        intro.findViewById(R.id.textViewLetsGo).performClick();
        return intro;
    }

    /**
     * Plays the question's audio to its end, records (the microphone's bytes are laid where the
     * recorder writes) until the user stops at once (answerSeconds 0) or until the question's
     * answer time (answerSeconds) runs out, and listens to the recording to its end. (Robolectric moves the clock on while rings
     * or the record light are animated, so idling plays each sound to its end.)
     */
    private static void answer(SpeakingQuestionsNewActivity test, String audio, byte[] recording, int answerSeconds) throws IOException {
        // The prompt is registered as lasting 2000 ms; one idle then plays it to the end because
        // the rings keep moving the clock.
        playable(contentUrl(audio), 2000);
        test.findViewById(R.id.btn_PlayNew).performClick();
        assertEquals("Playing", text(test, R.id.tvPlayText));
        // While the prompt plays, the ripple holds an animator; once the prompt ends, it is null
        // again.
        assertNotNull("rings around Play", ReflectionHelpers.getField(test.findViewById(R.id.ripple), "animator"));
        idle();
        assertEquals("Re-Play", text(test, R.id.tvPlayText));
        assertNull(ReflectionHelpers.getField(test.findViewById(R.id.ripple), "animator"));

        allowMicrophone();
        test.findViewById(R.id.btn_recordNew).performClick();
        assertEquals("Stop", text(test, R.id.tvRecordText));
        // The record light is visible only while recording.
        assertEquals(View.VISIBLE, test.findViewById(R.id.fade_in_image).getVisibility());
        MediaRecorder recorder = ReflectionHelpers.getField(test, "mediaRecorder");
        // Writes the given bytes to the recorder's output file, so the saved answer holds known
        // content.
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write(recording);
        }
        if (answerSeconds == 0) {
            test.findViewById(R.id.btn_recordNew).performClick();
        } else {
            // For example, with 45 seconds the clock first moves 44 seconds, leaving "00 : 01" and
            // still recording, and then one more second ends the recording at "00:00".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(answerSeconds - 1));
            assertEquals("00 : 01", text(test, R.id.textViewAnswerTime));
            assertEquals("Stop", text(test, R.id.tvRecordText));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("00:00", text(test, R.id.textViewAnswerTime));
        }
        assertEquals("Re-Record", text(test, R.id.tvRecordText));
        assertEquals(View.INVISIBLE, test.findViewById(R.id.fade_in_image).getVisibility());

        // Registers the recording's bytes as a Base64 data URI of 1500 ms, the source that the
        // listen button is expected to play.
        playable("data:audio/mp3;base64," + Base64.encodeToString(recording, Base64.DEFAULT), 1500);
        test.findViewById(R.id.btn_rePlayNew).performClick();
        idle();
        assertEquals("Re-Listen", text(test, R.id.tvListenText));
    }

    private static void idle() {
        // Moves the clock only 50 ms, but running animations move it further, so a playing sound
        // reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Overloads for an Activity and a Dialog, beside the View version in SpeakingScreens.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
