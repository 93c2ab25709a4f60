package com.pelmelix.Gets.history;

import static com.pelmelix.Gets.history.HistoryScreens.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.*;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Fragment.*;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShotProbeHistTest {
    static void shot(Activity a, String name) throws Exception {
        idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/hist-shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        TestSupport.freshBackend();
        AppData.useractivityID = "";
        MainActivity main = TestSupport.loginActivatedUser("9876509997", "Meera");
        menu(main, PLACEMENT);
        LetsGoFragment f = fragment(main, LetsGoFragment.class);
        TestSupport.waitUntil("intro", () -> text(f.getView(), R.id.textViewContent).startsWith("Six"));
        shot(main, "placement_intro");
        takeTest("7", PLACEMENT_ALL_RIGHT);
        takeTest("7", PLACEMENT_TWO_RIGHT);
        takeTest("21", READING_ONE_RIGHT);
        takeTest("21", READING_ALL_RIGHT);
        takeTest("22", LISTENING_SIX_RIGHT);
        menu(main, 0);
        menu(main, PLACEMENT);
        LetsGoFragment g = fragment(main, LetsGoFragment.class);
        rows(g.getView().findViewById(R.id.revisionscorelist), 2);
        shot(main, "placement_scores");
        menu(main, LIGHT);
        RecyclerView tests = fragment(main, ReadingListeningPracticeFragment.class).getView().findViewById(R.id.recycler_writing_list);
        click(row(tests, 0), 0);
        ActivityExerciseAction h = TestSupport.launch(started(main, ActivityExerciseAction.class), ActivityExerciseAction.class);
        rows(h.findViewById(R.id.revisionscorelist), 2);
        shot(h, "history");
        menu(main, PERFORMANCE);
        RecyclerView m = fragment(main, ParticipateTestFragment.class).getView().findViewById(R.id.revisionmodellist);
        rows(m, 4);
        shot(main, "overview");
        click(row(m, 1), R.id.revisionaction_layout);
        TestTypeActivity t = TestSupport.launch(started(main, TestTypeActivity.class), TestTypeActivity.class);
        rows(t.findViewById(R.id.revisionModelRecycleView), 3);
        shot(t, "testtype");
        android.content.Intent i = new android.content.Intent(main, ActivityExerciseActionSpeakingWriting.class);
        i.putExtra("activityID", "21"); i.putExtra("activityName", "Light Reading Test 1"); i.putExtra("mStringToken", token()); i.putExtra("moduleName", "Speaking");
        ActivityExerciseActionSpeakingWriting sw = org.robolectric.Robolectric.buildActivity(ActivityExerciseActionSpeakingWriting.class, i).setup().get();
        rows(sw.findViewById(R.id.recyclerAttemptsList), 2);
        shot(sw, "speaking_history");
    }
}
