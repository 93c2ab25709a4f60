package com.pelmelix.Gets.writing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WritingShotTmp {
    @Test
    public void shots() throws Exception {
        TestSupport.freshBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestSupport.loginActivatedUser("9876500899", "Shot");
        android.support.v7.widget.RecyclerView list = WritingScreens.openPractice(main);
        WritingScreens.row(list, "Primary Writing Test 1");
        shot(main, "practice");
        WritingTestActivity test = WritingScreens.open(main, WritingScreens.row(list, "Primary Writing Test 1"), WritingTestActivity.class);
        TestSupport.waitUntil("intro", () -> WritingScreens.text(test, R.id.textViewContent).contains("report"));
        shot(test, "intro");
        TestSupport.click(test, R.id.textViewLetsGo);
        WritingScreens.waitForQuestion(test, 1, 2);
        WritingScreens.type(test, "Visits to the City and Science museums rose by about 60,000 each.");
        WritingScreens.pickPhoto(test, 200, 100);
        WritingScreens.pickPhoto(test, 100, 200);
        shot(test, "question");
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/write/shots", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
