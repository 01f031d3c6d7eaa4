/*
 * Checks the ID-card module's round trip. The module starts CameraActivity, the test plays the
 * camera app by writing bytes to the URI it was handed, and CameraActivity's result goes back to
 * the module by hand. The tests read the file path each callback reports and compare the file's
 * bytes with what was written. They also check which permission answers let the camera start.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDCardPhotoModuleTest {
    /**
     * Short names for the two permission answers used in the result arrays below.
     */
    private static final int G = android.content.pm.PackageManager.PERMISSION_GRANTED;
    private static final int D = android.content.pm.PackageManager.PERMISSION_DENIED;
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final WSLIDCardPhotoModule module = new WSLIDCardPhotoModule();
    private final List<Object> callbacks = new ArrayList<>();

    @Before
    public void setUp() {
        module.mUniSDKInstance = new UniSDKInstance(host);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void takePhoto(boolean isFront) {
        JSONObject options = new JSONObject();
        options.put("isFront", isFront);
        module.takeIDCardPhotoFunc(options, callbacks::add);
    }

    /** Runs CameraActivity; the camera app writes the picture, or is cancelled when it is null. */
    private void answerCamera(byte[] picture) throws Exception {
        ShadowActivity.IntentForResult toCamera = shadowOf(host).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        // CameraActivity is expected to have launched the system capture intent when it was
        // created.
        ShadowActivity.IntentForResult toApp = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toApp.intent.getAction());
        if (picture != null) {
            Uri output = toApp.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
                out.write(picture);
            }
        }
        // A written picture is answered with OK, a null one with cancel.
        shadowOf(camera).receiveResult(toApp.intent, picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        // The module receives the request code it used itself, passed through unchanged.
        module.onActivityResult(toCamera.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private String filePath(int index) {
        return ((JSONObject) callbacks.get(index)).getString("filePath");
    }

    @Test
    public void photosComeBackAsTheirFilePathsUnlessCancelled() throws Exception {
        // With both permissions already held, the test expects the module to start CameraActivity
        // without asking.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        takePhoto(true);
        answerCamera(new byte[]{1, 2});
        Thread.sleep(1000); // the file name has second precision
        takePhoto(false);
        answerCamera(new byte[]{3});

        assertEquals(2, callbacks.size());
        // Two shots taken a second apart get different names.
        assertNotEquals(filePath(0), filePath(1));
        // The name is a 14-digit timestamp with a .jpg extension, in a photo folder under external
        // storage.
        assertTrue(filePath(0).matches(Environment.getExternalStorageDirectory() + "/photo/\\d{14}\\.jpg"));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(Paths.get(filePath(0))));
        // Each file holds exactly the bytes the camera app wrote.
        assertArrayEquals(new byte[]{3}, Files.readAllBytes(Paths.get(filePath(1))));

        takePhoto(true);
        answerCamera(null);
        // A cancelled capture sends no callback.
        assertEquals(2, callbacks.size());
    }

    @Test
    public void permissionAnswerNeedsStorageAndCamera() throws Exception {
        takePhoto(true);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Drops the recorded permission activity, so the null check below means the camera was not
        // started.
        shadowOf(host).clearNextStartedActivities();

        // A denial in the third slot shows the toast and starts nothing.
        module.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{G, G, D});
        assertEquals("需要拍照和存储权限，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // A denial only in the first slot, with the other two granted, still lets CameraActivity
        // start.
        module.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{D, G, G});
        assertEquals(CameraActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
