/*
 * Runs the face-capture flow through real activities. The module starts HomeActivity, HomeActivity
 * starts FaceLivenessExpActivity, and each result is handed back by hand in reverse order, as the
 * host would do it. The face SDK's completion callback is invoked directly with made-up images, so
 * the tests cover what the screens do with a result, the permission answers, a missing quality
 * level and the timeout dialog. Callbacks to JS land in a list, and an empty list means the module
 * sent nothing.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.uniplugin.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uni.dcloud.io.uniplugin_module_baiduface.R;

@RunWith(RobolectricTestRunner.class)
public class FaceRecordModuleTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final WSLFaceRecordModule module = new WSLFaceRecordModule();
    private final List<Object> callbacks = new ArrayList<>();

    @Before
    public void setUp() {
        // The module is used without the framework, so its instance field is set by hand.
        module.mUniSDKInstance = new UniSDKInstance(host);
        // Mounted storage gives the saved images a location under the external directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private HomeActivity startHome() {
        module.takeFaceRecordFunc(new JSONObject(), callbacks::add);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WSLFaceRecordModule.REQUEST_CODE, started.requestCode);
        // Clearing the recorded starts keeps later getNextStartedActivity checks limited to what
        // HomeActivity itself starts.
        shadowOf(host).clearNextStartedActivities();
        return Robolectric.buildActivity(HomeActivity.class, started.intent).setup().get();
    }

    private void answerPermissions(HomeActivity home, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Robolectric records a permission request as a started activity with this action. Taking
        // it off here means a later null check shows that no other screen was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Grants only on a granted answer, so permission checks inside HomeActivity agree with
            // the results passed below.
            shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs the work HomeActivity posted while it handled the answer.
        shadowOf(home.getMainLooper()).idle();
    }

    private FaceLivenessExpActivity startLiveness(HomeActivity home) {
        home.startCollect();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeActivity.REQUEST_CODE_HOME, started.requestCode);
        return Robolectric.buildActivity(FaceLivenessExpActivity.class, started.intent).setup().get();
    }

    /** Hands the liveness screen's result back through HomeActivity to the module, as the host does. */
    private void returnThroughHome(HomeActivity home, FaceLivenessExpActivity liveness) {
        assertTrue(liveness.isFinishing());
        home.onActivityResult(HomeActivity.REQUEST_CODE_HOME, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        assertTrue(home.isFinishing());
        module.onActivityResult(WSLFaceRecordModule.REQUEST_CODE, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
    }

    private static ImageInfo png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // A blank size×size PNG as Base64 without line breaks; its width later tells which image
        // was saved.
        return new ImageInfo(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    @Test
    public void highestScoringFaceComesBackAsFilePath() {
        HomeActivity home = startHome();
        FaceLivenessExpActivity liveness = startLiveness(home);
        HashMap<String, ImageInfo> best = new HashMap<>();
        best.put("Eye_0_0.6", png(2));
        best.put("Eye_1_0.9", png(3));
        // The three keys differ in their last part, 0.6, 0.9 and 0.7. The test expects the 0.9
        // entry, the 3-pixel image, to be the one saved, and checks its width of 3.
        best.put("Eye_2_0.7", png(4));
        liveness.onLivenessCompletion(FaceStatusNewEnum.OK, "", new HashMap<>(best), best, 3);
        returnThroughHome(home, liveness);

        String path = ((JSONObject) callbacks.get(0)).getString("filePath");
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/ZJTeach/") && path.endsWith(".png"));
        assertEquals(3, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void faceThatCannotBeSavedGivesNoFilePath() throws Exception {
        // A plain file where the folder should be makes the write fail.
        new File(Environment.getExternalStorageDirectory(), "ZJTeach").createNewFile();
        HomeActivity home = startHome();
        FaceLivenessExpActivity liveness = startLiveness(home);
        HashMap<String, ImageInfo> best = new HashMap<>();
        best.put("Eye_0_0.9", png(3));
        liveness.onLivenessCompletion(FaceStatusNewEnum.OK, "", new HashMap<>(best), best, 1);
        returnThroughHome(home, liveness);
        // When the image cannot be written, the module sends no callback at all rather than one
        // without a path.
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void grantedPermissionsReachTheLicenceWhichRefuses() {
        HomeActivity home = startHome();
        answerPermissions(home, PackageManager.PERMISSION_GRANTED);
        // Granted permissions lead HomeActivity to set up three liveness actions in the shared
        // settings.
        assertEquals(3, ExampleApplication.livenessList.size());
        // No toast, no next screen and an open HomeActivity: the flow stops without telling the
        // user, which is the point the licence refusal is expected to reach.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void deniedPermissionsFinishHome() {
        HomeActivity home = startHome();
        answerPermissions(home, PackageManager.PERMISSION_DENIED);
        assertTrue(home.isFinishing());
        // Denial only closes HomeActivity; no capture screen opens.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void savedQualityLevelMissingFromTheFileToasts() {
        // Saves level 9 under quality_save, a level the test expects quality_config.json not to
        // contain.
        host.getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE).edit().putInt("quality_save", 9).commit();
        HomeActivity home = startHome();
        answerPermissions(home, PackageManager.PERMISSION_GRANTED);
        assertEquals("初始化失败 = json配置文件解析出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeoutDialogRecollectsOrReturnsEmpty() {
        HomeActivity home = startHome();
        FaceLivenessExpActivity liveness = startLiveness(home);
        // A timeout with no images and a zero count is expected to open the timeout dialog instead
        // of finishing.
        liveness.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_recollect).performClick();
        assertFalse(dialog.isShowing());
        // Recollect closes the dialog and keeps the capture screen open for another try.
        assertFalse(liveness.isFinishing());

        // A second timeout opens a fresh dialog, and this time it is answered with return.
        liveness.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_return).performClick();
        // Returning sets respond to an empty string, which the module then passes over without a
        // callback.
        assertEquals("", shadowOf(liveness).getResultIntent().getStringExtra("respond"));
        returnThroughHome(home, liveness);
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void backKeyReturnsEmptyWithoutCallback() {
        HomeActivity home = startHome();
        FaceLivenessExpActivity liveness = startLiveness(home);
        // The back key takes the same empty-result path as the dialog's return button.
        liveness.onBackPressed();
        assertEquals("", shadowOf(liveness).getResultIntent().getStringExtra("respond"));
        returnThroughHome(home, liveness);
        assertTrue(callbacks.isEmpty());
    }
}
