/*
 * Drives ChooseImageFunc end to end. Each test calls apply with a Unity handle and a crop flag,
 * then clicks an item in the latest alert dialog. It plays the started app's part by feeding
 * answers back through receiveResult. It then checks the messages the bridge recorded and the size
 * of MyIcon.png in the external files dir. The gallery path, the CropImage round trip and the
 * camera path with its permission request are covered, along with failures that must send nothing
 * to their handle.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.norrono.unitysdk.cropImage.CropImage;
import com.norrono.unitysdk.plugins.func.ChooseImageFunc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Choose an image from the gallery or the camera, crop it, and hand MyIcon.png to Unity. */
public class ChooseImageTest extends UnityTestBase {

    /**
     * A blank ARGB_8888 bitmap encoded as PNG, so a decode reports exactly width by height.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Picks 手机相册 (0) or 手机拍照 (1) and returns what was started for a result, if anything. */
    private ShadowActivity.IntentForResult choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The click only posts its work; idling the main looper lets the handler start its
        // activity before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The gallery app answers with a content Uri of a width x height picture. */
    private void pickFromGallery(int width, int height) {
        Intent gallery = choose(0).intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        // The Uri path is arbitrary; the shadow content resolver serves the PNG bytes registered
        // for it.
        Uri picked = Uri.parse("content://media/external/images/" + width + "x" + height);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(width, height)));
        // RESULT_OK with the Uri as data is the gallery's answer to the activity that asked.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private BitmapFactory.Options savedIcon() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(activity.getExternalFilesDir(""), "MyIcon.png").getPath(), options);
        return options;
    }

    @Test
    public void galleryWithoutCropSavesMyIconAndAFailedCopySendsNothing() {
        // Without crop, the picked 20x10 picture is saved unchanged, so both sides match.
        ChooseImageFunc.apply(31, false);
        pickFromGallery(20, 10);
        assertEquals("MyIcon.png", awaitMessage(31));
        assertEquals(20, savedIcon().outWidth);
        assertEquals(10, savedIcon().outHeight);

        // A picture whose stream fails on its first read: the copy cannot finish, and no message
        // may reach handle 36.
        ChooseImageFunc.apply(36, false);
        Intent gallery = choose(0).intent;
        Uri unreadable = Uri.parse("content://media/external/images/unreadable");
        shadowOf(activity.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(unreadable));
        // settle gives worker threads and the looper time, so a late answer would already be
        // recorded.
        settle();
        assertFalse(messages.stream().anyMatch(m -> m.startsWith("send 36")));
    }

    @Test
    public void galleryWithCropSavesTheSquareAndCancelSendsNothing() {
        // With crop on, the picked picture goes through CropImage at 3:3, so 40x30 should come
        // back as 30x30.
        ChooseImageFunc.apply(32, true);
        pickFromGallery(40, 30);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The picture is copied to temp.jpg in the internal files dir, and CropImage overwrites
        // that copy in place.
        assertEquals(new File(activity.getFilesDir(), "temp.jpg").getPath(), crop.getStringExtra("image-path"));
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(3, crop.getIntExtra("aspectY", 0));
        // Building CropImage from the same intent plays the system's part of starting it.
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.crop_save_btn).performClick();
        // The cropper's result code and data are handed back as the answer to the crop request.
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals("MyIcon.png", awaitMessage(32));
        // CropImage kept the full height of 30 and cut the width of 40 down to 30.
        assertEquals(30, savedIcon().outWidth);
        assertEquals(30, savedIcon().outHeight);

        // A second request releases the first handle; cancelling its crop sends nothing.
        ChooseImageFunc.apply(33, true);
        pickFromGallery(40, 30);
        crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        cropper.findViewById(R.id.crop_cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        // The cancelled crop comes back with RESULT_CANCELED, which must yield no picture for
        // handle 33.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, shadowOf(cropper).getResultIntent());
        settle();
        assertTrue(messages.contains("release 32"));
        assertFalse(messages.stream().anyMatch(m -> m.startsWith("send 33")));
    }

    @Test
    public void cameraNeedsBothPermissionsThenShootsIntoTheTempFile() throws Exception {
        // Without granted permissions, the camera item requests two permissions instead of
        // starting the camera.
        ChooseImageFunc.apply(34, false);
        choose(1); // the system's permission screen
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // One grant and one denial count as refused, and a toast tells the player.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要授权相机和存储权限", ShadowToast.getTextOfLatestToast());
        // An interrupted request (no results) counts as refused.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // Both refusals showed a toast, and neither started a camera.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With both permissions already granted, the next camera pick starts at once without
        // asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChooseImageFunc.apply(35, false);
        Intent camera = choose(1).intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // "output" is MediaStore's EXTRA_OUTPUT key: the camera writes its photo to this Uri.
        Uri output = camera.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        // The Uri is a content Uri of the app's FileProvider, not a file Uri.
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // The camera app writes the photo through the app's FileProvider.
        try (OutputStream photo = activity.getContentResolver().openOutputStream(output)) {
            photo.write(png(16, 12));
        }
        // The camera answers without a data intent, so the function must read the photo from the
        // Uri it handed out.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("MyIcon.png", awaitMessage(35));
        // A width of 16 shows that the bytes written through the provider are the ones that were
        // saved.
        assertEquals(16, savedIcon().outWidth);
    }
}
