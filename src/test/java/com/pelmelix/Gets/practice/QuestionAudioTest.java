/*
 * Follows the GETS Light listening test, four questions with recordings, through the question
 * engine on a tall screen. It checks that the Play buttons end as Finished or disabled, and that
 * the second question's recording is written to the app's IELTSCureData directory and replayed
 * from there. It also checks that a played recording stays locked after going back to it. Engine
 * supplies the navigation and the answering, and the run ends with a full score and the cached
 * file still present.
 */
package com.pelmelix.Gets.practice;

import static com.pelmelix.Gets.exam.ExamScreens.fragment;
import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.practice.Engine.choose;
import static com.pelmelix.Gets.practice.Engine.listen;
import static com.pelmelix.Gets.practice.Engine.next;
import static com.pelmelix.Gets.practice.Engine.pick;
import static com.pelmelix.Gets.practice.Engine.play;
import static com.pelmelix.Gets.practice.Engine.question;
import static com.pelmelix.Gets.practice.Engine.result;
import static com.pelmelix.Gets.practice.Engine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.MainTestActivity;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Fragment.FillingTheBlankAudioParagraphFraagment;
import com.pelmelix.Gets.Fragment.FillingTheBlankThreeTypeAudioParagraphFraagment;
import com.pelmelix.Gets.Fragment.ListiningTypeFragment;
import com.pelmelix.Gets.Fragment.MultipleChoiceWithAudioFromListFragmnet;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;
import com.pelmelix.Gets.exam.ExamScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Question audio, served by the replacement, cached and played once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class QuestionAudioTest {

    @Before
    public void setUp() {
        // Fixes recordings at 1.2 seconds, so each press of Play runs to its end.
        Engine.setUp();
    }

    @Test
    public void questionAudioIsServedCachedAndPlayedOnce() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        ExamScreens.menu(main, ExamScreens.LIGHT);
        RecyclerView tests = fragment(main, ReadingListeningPracticeFragment.class).getView().findViewById(R.id.recycler_writing_list);
        // Row 1 of the Light list is the listening test.
        MainTestActivity test = Engine.start(main, row(tests, 1), "Four recordings, each played once. Read the questions before you press Play.");

        ListiningTypeFragment conversation = question(test, "1/4", ListiningTypeFragment.class);
        Button play = play(conversation);
        assertEquals("Finished", play.getText().toString());
        assertFalse(play.isEnabled());
        assertEquals(99, AppData.audioPlayTime);
        // Two groups of choices: one in the first, two in the second.
        listen(conversation, new String[]{"Cambridge"}, new String[]{"A return ticket", "A coffee"});
        next(test);

        MultipleChoiceWithAudioFromListFragmnet pool = question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class);
        play(pool);
        File cached = new File(test.getDir("IELTSCureData", Context.MODE_PRIVATE), "22_2202_0_pool.wav");
        // The cached copy is checked by its exact length, so a partly written file does not pass.
        TestSupport.waitUntil("the cached recording", () -> cached.length() == 6444);
        assertEquals(99, AppData.audioPlayTime);
        // The next press plays the stored copy, and the streaming player is let go.
        MediaPlayer streaming = ReflectionHelpers.getField(pool, "mediaplayer");
        play(pool);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(streaming).getState());
        choose(pool, "Tuesday", "Thursday");
        Engine.previous(test);

        // The replacement kept "played" (99) for the conversation: it can't be played again.
        conversation = question(test, "1/4", ListiningTypeFragment.class);
        play = conversation.getView().findViewById(R.id.btn_play);
        assertEquals("Finished", play.getText().toString());
        assertFalse(play.isEnabled());
        next(test);
        pool = question(test, "2/4", MultipleChoiceWithAudioFromListFragmnet.class);
        RecyclerView choices = pool.getView().findViewById(R.id.recycler_question);
        assertEquals(4, choices.getAdapter().getItemCount());
        row(choices, 3);
        next(test);

        Fragment bus = question(test, "3/4", FillingTheBlankThreeTypeAudioParagraphFraagment.class);
        assertEquals("Finished", play(bus).getText().toString());
        type(bus, "7", "library");
        next(test);
        Fragment lecture = question(test, "4/4", FillingTheBlankAudioParagraphFraagment.class);
        // On the fourth question Play also ends disabled.
        assertFalse(play(lecture).isEnabled());
        pick(lecture, "tennis", "weekend");
        next(test);
        // Nine marks, one for each of the nine answers given across the four questions.
        assertEquals("100% | Your Score is 9 out of 9", result(test));
        // The cached recording is still there when the test is over.
        assertTrue(new File(test.getDir("IELTSCureData", Context.MODE_PRIVATE), "22_2202_0_pool.wav").exists());
    }
}
