package com.pelmelix.Gets.profile;

import static com.pelmelix.Gets.profile.ProfileSteps.login;
import static com.pelmelix.Gets.profile.ProfileSteps.openEditProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.openProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.storedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pelmelix.Gets.Activity.ActivityEditProfile;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;
import com.pelmelix.Gets.Util.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import gets.backend.Store;

/**
 * Change profile photo: camera or gallery (Robolectric hands back the image), the upright turn,
 * the square crop, the upload; the picture is then served at the profile's URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfilePhotoTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aCameraPhotoIsTurnedUprightCroppedSquareAndBecomesTheProfilePicture() throws IOException {
        Store.User user = storedUser("9876500041", "Asha");
        ActivityEditProfile edit = openEdit("9876500041");

        IntentForResult camera = choose(edit, R.id.takepicture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().endsWith("temp.jpg"));
        // The camera writes a landscape photo, red left and blue right, taken turned: EXIF "rotate 90".
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        writeImage(photo, 300, 200, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap shownB = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_myProfile)).getDrawable()).getBitmap();
        System.out.println("DBG shown " + shownB.getWidth() + "x" + shownB.getHeight() + " " + shadowOf(shownB).getDescription());

        Bitmap stored = cropAndUpload(edit, user);
        // Upright (200x300: red on top, blue below), then the middle square.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        assertColour(Color.RED, stored.getPixel(100, 20));
        assertColour(Color.BLUE, stored.getPixel(100, 180));
    }

    @Test
    public void aGalleryPictureIsUploadedOnlyWhenTheCropIsSaved() throws IOException {
        storedUser("9876500042", "Ravi");
        Store.User user = storedUser("9876500043", "Meena");
        ActivityEditProfile edit = openEdit("9876500043");
        File picked = new File(edit.getCacheDir(), "picked.png");
        writeImage(picked, 120, 80, Bitmap.CompressFormat.PNG);

        // Cancelling the crop keeps the old picture.
        IntentForResult gallery = choose(edit, R.id.choosegalery);
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        Intent inner = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        TestSupport.click(cropper, R.id.cropCancel);
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(cropper.isFinishing());
        assertEquals("", user.profilePic);

        gallery = choose(edit, R.id.choosegalery);
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap stored = cropAndUpload(edit, user);
        assertEquals(80, stored.getWidth());
        assertEquals(80, stored.getHeight());
        assertNull(Store.userByMobile("9876500042").profilePic.isEmpty() ? null : "the other user's picture changed");
    }

    private static ActivityEditProfile openEdit(String mobileNo) {
        com.pelmelix.Gets.Activity.MainActivity main = login(mobileNo, TestSupport.PASSWORD).get();
        openProfile(main);
        return openEditProfile(main);
    }

    /** The camera icon, then an entry of the photo dialog; returns what it started. */
    private static IntentForResult choose(ActivityEditProfile edit, int entry) {
        TestSupport.click(edit, R.id.cameraicon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(entry).performClick();
        assertTrue(!dialog.isShowing());
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /**
     * Runs the crop screen the edit screen started (the preview is square), saves it, hands the
     * result back and waits for the upload; returns the picture as the profile's URL serves it.
     */
    private static Bitmap cropAndUpload(ActivityEditProfile edit, Store.User user) {
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        Bitmap preview = ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.cropPreview)).getDrawable()).getBitmap();
        assertEquals(preview.getWidth(), preview.getHeight());
        TestSupport.click(cropper, R.id.cropSave);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        TestSupport.waitUntil("the uploaded picture", () -> !user.profilePic.isEmpty());

        String url = ProfileSteps.call("GET", "ControlPanel/GetUserProfile", ProfileSteps.storedToken(), null)
                .getAsJsonObject("data").get("profilePic").getAsString();
        assertEquals(user.profilePic, url);
        byte[] bytes = ProfileSteps.download(url);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** A picture whose left half is red and right half blue. */
    private static void writeImage(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
    }

    /** The pixel is mostly the given pure colour (JPEG blurs a little). */
    private static void assertColour(int expected, int pixel) {
        assertTrue(Math.abs(Color.red(expected) - Color.red(pixel)) < 60
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 60);
    }
}
