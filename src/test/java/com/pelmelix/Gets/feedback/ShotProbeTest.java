package com.pelmelix.Gets.feedback;

import static com.pelmelix.Gets.TestSupport.waitUntil;
import static com.pelmelix.Gets.feedback.FeedbackScreens.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelmelix.Gets.Activity.*;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShotProbeTest {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/fdbk-shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        freshStart();
        MainActivity main = TestSupport.loginActivatedUser("9876509999", "Asha");
        openEntry(main, FEEDBACK);
        ActivityNewFeedback nf = newFeedback(main).get();
        pickTitle(nf, "Other");
        ((EditText) nf.findViewById(R.id.edit_query)).setText("The timer stops when I turn the phone.");
        cameraPhoto(nf, R.id.layoutCamera, 0);
        cameraPhoto(nf, R.id.layoutCamera, 0);
        shot(nf, "new_feedback");
        com.pelmelix.Gets.TestSupport.click(nf, R.id.tv_submit);
        waitUntil("sent", nf::isFinishing);
        FeedbackDetailActivity d = openFirstThread(main).get();
        gets.backend.FeedbackApi.supportReply("1", "Thanks, we are looking into it.", 0);
        ((EditText) d.findViewById(R.id.postEditText)).setText("More details");
        shot(d, "detail_before");
        openEntry(main, FEEDBACK);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitUntil("list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        shot(main, "list");
        FeedbackDetailActivity d2 = openFirstThread(main).get();
        shot(d2, "detail");
        openEntry(main, CONTACT_US);
        shot(main, "contact");
        backCamera();
        shot(Robolectric.buildActivity(FeedbackCameraActivity.class).setup().get(), "camera");
        com.pelmelix.Gets.Entity.AppData.mBitMapFeedbackImage = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot(Robolectric.buildActivity(DiscardSaveImageActivity.class).setup().get(), "discard");
    }
}
