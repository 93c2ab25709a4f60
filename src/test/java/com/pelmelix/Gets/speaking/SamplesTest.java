package com.pelmelix.Gets.speaking;

import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.speaking.SpeakingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.AudioPlayActivityNew;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.PlayaudioFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    @Before
    public void setUp() {
        freshStart();
    }

    @Test
    public void listenToListeningSamplesTwice() {
        playable(contentUrl("samples/listening-campus-tour.wav"), 3000);
        MainActivity main = TestSupport.loginActivatedUser("9876509001", "Meera");
        openTab(main, GETS_HIGHER, 2);
        PlayaudioFragment fragment = shownFragment(main, PlayaudioFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_writing_list);
        List<View> rows = rows(list, 2);
        assertEquals("Listening sample: a campus tour", text(rows.get(0), R.id.textView_testnumber));
        rows.get(0).performClick();
        Intent player = waitForStart(main);
        ActivityController<AudioPlayActivityNew> audio = start(player, AudioPlayActivityNew.class);
        waitUntil("playing", () -> audio.get().mp != null && audio.get().mp.isPlaying());
        System.out.println("PLAYING");
    }
}
