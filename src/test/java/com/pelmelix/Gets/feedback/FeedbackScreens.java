package com.pelmelix.Gets.feedback;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ActivityNewFeedback;
import com.pelmelix.Gets.Activity.DiscardSaveImageActivity;
import com.pelmelix.Gets.Activity.FeedbackCameraActivity;
import com.pelmelix.Gets.Activity.FeedbackDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

/** What the feedback tests do on the screens: menu entries, the title list, camera and gallery. */
final class FeedbackScreens {
    static final int FEEDBACK = 14;
    static final int CONTACT_US = 15;

    private FeedbackScreens() {
    }

    /**
     * A fresh backend and device for each test: the static state a process would keep between
     * app starts (attached pictures and drafts, FileProvider's roots of the last test's storage,
     * the camera list) is emptied. External storage is mounted, as on a phone.
     */
    static void freshStart() {
        TestSupport.freshBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppData.mListFeedbackImageBitmap.clear();
        AppData.mListFeedbackImageString.clear();
        AppData.myFeedbackStoredMessageList.clear();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ShadowCamera.clearCameraInfo();
    }

    /** Taps a MainActivity menu entry, as the user does. */
    static void openEntry(MainActivity main, int index) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen an intent names and keeps its controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until no "Please wait" dialog is showing. */
    static void waitForReply() {
        waitUntil("the server's reply", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return !(latest instanceof ProgressDialog && latest.isShowing());
        });
    }

    /** Lays the list out and returns its rows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** FeedbackFragment's "New feedback" → ActivityNewFeedback, once its titles have come. */
    static ActivityController<ActivityNewFeedback> newFeedback(MainActivity main) {
        click(main, R.id.newfeedback);
        ActivityController<ActivityNewFeedback> controller = start(waitForStart(main), ActivityNewFeedback.class);
        waitForReply();
        return controller;
    }

    /** Opens the title list and picks the entry shown as title. */
    static void pickTitle(Activity screen, String title) {
        click(screen, R.id.layoutDate);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the title list", popup);
        ListView list = popup.getContentView().findViewById(R.id.popup_listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row).getText().toString().equals(title)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no title " + title);
    }

    /** Fills in and sends new feedback with photos from the camera. */
    static void sendFeedback(MainActivity main, String title, String text, int photos) {
        ActivityNewFeedback screen = newFeedback(main).get();
        pickTitle(screen, title);
        ((EditText) screen.findViewById(R.id.edit_query)).setText(text);
        for (int i = 0; i < photos; i++) {
            cameraPhoto(screen, R.id.layoutCamera, 0);
        }
        click(screen, R.id.tv_submit);
        waitUntil("the feedback to be sent", screen::isFinishing);
    }

    /**
     * Taps the view that starts the camera app (then the dialog's option, if one is given) and
     * hands back a photo it "took".
     */
    static void cameraPhoto(Activity host, int trigger, int option) {
        click(host, trigger);
        if (option != 0) {
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
        }
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writeJpeg(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 400, 300);
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu's Feedback list → its first thread in FeedbackDetailActivity, loaded. */
    static ActivityController<FeedbackDetailActivity> openFirstThread(MainActivity main) {
        openEntry(main, FEEDBACK);
        RecyclerView threads = main.findViewById(R.id.recycler_view);
        waitUntil("the threads", () -> threads.getAdapter() != null && threads.getAdapter().getItemCount() > 0);
        rows(threads).get(0).performClick();
        ActivityController<FeedbackDetailActivity> detail = start(waitForStart(main), FeedbackDetailActivity.class);
        waitForReply();
        return detail;
    }

    /**
     * In FeedbackCameraActivity: the shutter, autofocus and the picture, then Save or Discard on
     * DiscardSaveImageActivity, and back to the camera.
     */
    static void inAppShot(ActivityController<FeedbackCameraActivity> camera, boolean keep) {
        click(camera.get(), R.id.imageView_foto);
        Camera device = ReflectionHelpers.getField(camera.get(), "camera");
        shadowOf(device).invokeAutoFocusCallback(true, device);
        DiscardSaveImageActivity choice = launch(waitForStart(camera.get()), DiscardSaveImageActivity.class);
        assertNotNull(((ImageView) choice.findViewById(R.id.img)).getDrawable());
        click(choice, keep ? R.id.tv_save : R.id.tv_retake);
        assertTrue(choice.isFinishing());
        camera.pause().resume();
    }

    /** Hands back a picture picked in the gallery for the chooser the host has started. */
    static void galleryPhoto(Activity host) {
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(jpeg(500, 400)));
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device has a back camera (Robolectric's camera stands in for it). */
    static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(x % 256, y % 256, 128).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void writeJpeg(File file, int width, int height) {
        try {
            java.nio.file.Files.write(file.toPath(), jpeg(width, height));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
