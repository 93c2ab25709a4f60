/*
 * Tests the change-photo flow of the edit-profile screen, with Robolectric returning results in
 * place of the camera, gallery and crop screens. Each test writes an image file, hands a result
 * back to the edit screen, runs the CropImage activity that screen started, and passes the crop's
 * result back. The camera case writes a 300×200 JPEG tagged EXIF rotate-90. It expects the edit
 * screen to show it upright at 200×300 and the stored picture to be 200×200. The gallery case
 * first cancels the crop, which must leave the profile picture empty, then saves an 80×80 crop of
 * a 120×80 PNG. The stored file is found from the URL in the user's profilePic and decoded to
 * check its size.
 */
package com.pelmelix.Gets.profile;

import static com.pelmelix.Gets.profile.ProfileSteps.login;
import static com.pelmelix.Gets.profile.ProfileSteps.openEditProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.openProfile;
import static com.pelmelix.Gets.profile.ProfileSteps.storedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.pelmelix.Gets.Activity.ActivityEditProfile;
import com.pelmelix.Gets.Activity.MainActivity;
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
import java.lang.reflect.Field;
import java.util.Map;

import gets.backend.Store;

/**
 * Change profile photo: camera or gallery (Robolectric hands back the image), the upright turn,
 * the square crop, the upload; the backend then keeps the picture at the profile's URL.
 */
@RunWith(RobolectricTestRunner.class)
// LEGACY: real sizes and JPEG files; NATIVE pixels would need --add-opens java.base/java.io for
// BitmapFactory.decodeFile.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfilePhotoTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.freshBackend();
        // External storage is marked mounted before any screen is opened, because the camera test
        // writes temp.jpg into that folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the folders it resolved in a static cache, while each test has its
        // own storage folder: an earlier test's entry would refuse this test's temp.jpg.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it, and get(null) reads it because the field is
        // static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aCameraPhotoIsTurnedUprightCroppedSquareAndBecomesTheProfilePicture() throws IOException {
        Store.User user = storedUser("9876500041", "Asha");
        ActivityEditProfile edit = openEdit("9876500041");

        IntentForResult camera = choose(edit, R.id.takepicture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT names the file the camera should write, so the test writes its own photo to
        // temp.jpg in the external storage folder.
        assertTrue(output.toString().endsWith("temp.jpg"));
        // The camera writes a landscape photo taken turned: EXIF "rotate 90".
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        writeImage(photo, 300, 200, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes writes the orientation tag into the file; without this the edit screen
        // would read no rotation.
        exif.saveAttributes();
        // A null data intent matches a camera that wrote to EXTRA_OUTPUT and returned nothing
        // else.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The edit screen shows it upright.
        Bitmap upright = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_myProfile)).getDrawable()).getBitmap();
        assertEquals(200, upright.getWidth());
        // Width and height swap places: 300×200 turned by 90 degrees gives 200×300.
        assertEquals(300, upright.getHeight());

        Bitmap stored = cropAndUpload(edit, user);
        assertEquals(200, stored.getWidth());
        // In both tests the square side equals the shorter edge: 200 from 200×300 here, and 80
        // from 120×80 in the gallery test.
        assertEquals(200, stored.getHeight());
    }

    @Test
    public void aGalleryPictureIsUploadedOnlyWhenTheCropIsSaved() throws IOException {
        storedUser("9876500042", "Ravi");
        // A second user is stored first so the last assertion can show that only the signed-in
        // user received the picture.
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
        // The gallery result carries the picked file's URI as its data, the way a content picker
        // would return it.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        TestSupport.click(cropper, R.id.cropCancel);
        // The result code and intent are copied from the crop screen, so the edit screen receives
        // exactly what a cancel returns.
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(cropper.isFinishing());
        // An empty profilePic means nothing was uploaded for this user.
        assertEquals("", user.profilePic);

        gallery = choose(edit, R.id.choosegalery);
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap stored = cropAndUpload(edit, user);
        assertEquals(80, stored.getWidth());
        assertEquals(80, stored.getHeight());
        // The assertion message reads the -1 suffix as the first upload, so the cancelled crop
        // must not have sent one.
        assertTrue("the cancelled crop sent nothing", user.profilePic.endsWith("-1.jpg"));
        assertEquals("", Store.userByMobile("9876500042").profilePic);
    }

    private static ActivityEditProfile openEdit(String mobileNo) {
        MainActivity main = login(mobileNo, TestSupport.PASSWORD).get();
        openProfile(main);
        return openEditProfile(main);
    }

    /** The camera icon, then an entry of the photo dialog; returns what it started. */
    private static IntentForResult choose(ActivityEditProfile edit, int entry) {
        TestSupport.click(edit, R.id.cameraicon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(entry).performClick();
        assertFalse(dialog.isShowing());
        // Each call takes the next intent from the shadow's queue, so one chosen entry yields one
        // started activity.
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /**
     * Runs the crop screen the edit screen started (the preview is square), saves it, hands the
     * result back and waits for the upload; returns the picture the backend keeps.
     */
    private static Bitmap cropAndUpload(ActivityEditProfile edit, Store.User user) {
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // CropImage is built from the same intent the edit screen started, so it receives the
        // extras the edit screen supplied.
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        Bitmap preview = ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.cropPreview)).getDrawable()).getBitmap();
        assertEquals(preview.getWidth(), preview.getHeight());
        TestSupport.click(cropper, R.id.cropSave);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // profilePic starts empty and is set by the upload, so a non-empty value means the upload
        // has finished.
        TestSupport.waitUntil("the uploaded picture", () -> !user.profilePic.isEmpty());

        String url = user.profilePic;
        // The key Store.file looks up is the part of the URL after "/Content/"; for example, a URL
        // ending in /Content/abc.jpg gives "abc.jpg".
        byte[] bytes = Store.file(url.substring(url.indexOf("/Content/") + "/Content/".length()));
        assertNotNull(url, bytes);
        // Decoding the stored bytes checks the real size of the picture the backend keeps, not the
        // size shown on screen.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void writeImage(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single solid colour is enough, because the tests check only sizes and orientation,
        // never pixel content.
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
    }
}
