package com.pelmelix.Gets.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.Fragment.WritingPracticeFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import gets.backend.Store;
import gets.backend.WritingApi;

/** The steps of the writing screens that the writing tests share. */
final class WritingScreens {
    /** MainActivity's "GETS Primary" and "GETS Secondary" entries. */
    static final int PRIMARY = 5, SECONDARY = 6;

    private WritingScreens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The date the lists show for an attempt made today. */
    static String today() {
        return DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH).format(LocalDate.now());
    }

    /** Opens GETS Primary from the menu and its Practice tab; returns the tab's list. */
    static RecyclerView openPractice(MainActivity main) {
        return openPractice(main, PRIMARY, 2);
    }

    /** Opens a product from the menu and its tab that holds the writing practice list. */
    static RecyclerView openPractice(MainActivity main, int entry, int tab) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, entry, entry);
        idle();
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
        idle();
        Fragment[] shown = new Fragment[1];
        TestSupport.waitUntil("the practice tab", () -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WritingPracticeFragment && fragment.getView() != null) {
                    shown[0] = fragment;
                }
            }
            return shown[0] != null;
        });
        return shown[0].getView().findViewById(R.id.recycler_writing_list);
    }

    /** Lays the list out again where it is, so the rows that came with a reply exist. */
    static void layOut(RecyclerView list) {
        int width = list.getWidth() > 0 ? list.getWidth() : 1080;
        int height = list.getHeight() > 0 ? list.getHeight() : 1920;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps a view and builds the screen it starts from host. */
    static <T extends Activity> T open(Activity host, View tapped, Class<T> screen) {
        drainStarted(host);
        assertTrue(tapped.performClick());
        idle();
        return TestSupport.launch(TestSupport.waitForStart(host), screen);
    }

    /** Forgets the screens the activity started so far (camera, share), so the next one is found. */
    static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drained
        }
    }

    /** Waits for the introduction, presses Let's go and waits for the first question. */
    static void letsGo(WritingTestActivity test, String introduction, int questions) {
        TestSupport.waitUntil("the introduction", () -> text(test, R.id.textViewContent).contains(introduction));
        TestSupport.click(test, R.id.textViewLetsGo);
        waitForQuestion(test, 1, questions);
        assertEquals(View.GONE, test.findViewById(R.id.letsGoLayout).getVisibility());
    }

    static void waitForQuestion(WritingTestActivity test, int number, int of) {
        TestSupport.waitUntil("question " + number, () -> text(test, R.id.textviewCounter).equals(number + "/" + of));
    }

    static void type(WritingTestActivity test, String answer) {
        TestSupport.type(test, R.id.editTextWriting, answer);
        idle();
    }

    static String answer(WritingTestActivity test) {
        return text(test, R.id.editTextWriting);
    }

    /** Next (or Previous) and the question the reply shows. */
    static void next(WritingTestActivity test, int number, int of) {
        TestSupport.click(test, R.id.nextLayout);
        waitForQuestion(test, number, of);
    }

    static void previous(WritingTestActivity test, int number, int of) {
        TestSupport.click(test, R.id.previusLayout);
        waitForQuestion(test, number, of);
    }

    /** "Add a photo", then an entry of its dialog; returns what that started. */
    static IntentForResult choosePhoto(WritingTestActivity test, int entry) {
        drainStarted(test);
        TestSupport.click(test, R.id.tv_uploadWriting);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(entry).performClick();
        idle();
        return shadowOf(test).getNextStartedActivityForResult();
    }

    /**
     * The camera hands back a photo of width x height (red left half, blue right half) that it
     * took turned, with this EXIF orientation, written where the app asked (temp.jpg).
     */
    static void takePhoto(WritingTestActivity test, int width, int height, int orientation) throws IOException {
        IntentForResult camera = choosePhoto(test, R.id.takepicture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelmelix.Gets.provider", output.getAuthority());
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        writeImage(photo, width, height);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        shadowOf(test).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** The gallery hands back a picture of width x height. */
    static void pickPhoto(WritingTestActivity test, int width, int height) throws IOException {
        IntentForResult gallery = choosePhoto(test, R.id.choosegalery);
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        Intent inner = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        File picked = new File(test.getCacheDir(), "picked-" + System.nanoTime() + ".jpg");
        writeImage(picked, width, height);
        shadowOf(test).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    /** The photo shown in thumbnail slot 1..5. */
    static Bitmap thumbnail(WritingTestActivity test, int slot) {
        int[] ids = {R.id.ivCompItem1, R.id.ivCompItem2, R.id.ivCompItem3, R.id.ivCompItem4, R.id.ivCompItem5};
        ImageView view = test.findViewById(ids[slot - 1]);
        assertEquals(View.VISIBLE, ((View) view.getParent()).getVisibility());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The photos the backend kept with the answer to a question of the user's latest attempt. */
    static List<String> keptPhotos(String mobile, String activityId, String questionId) {
        return WritingApi.pictures(Store.userByMobile(mobile), activityId, questionId);
    }

    /** A photo the backend keeps, as its /Content/ URL serves it. */
    static Bitmap kept(String url) {
        byte[] bytes = Store.file(url.substring(url.indexOf("/Content/") + "/Content/".length()));
        assertNotNull(url, bytes);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static void writeImage(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    static void assertColour(int expected, int pixel) {
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel)) < 60
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 60);
    }
}
