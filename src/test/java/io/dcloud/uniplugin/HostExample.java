/*
 * Acts out a whole session in one test and prints what each module returns instead of asserting,
 * so a person reads the output. The ID-card part runs the full camera round trip with a made-up
 * picture. The face part runs until HomeActivity logs where it stops. The player part plays a
 * made-up clip until it ends. All three share the page's single UniSDKInstance.
 */
package io.dcloud.uniplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/**
 * The host's part, as uni-app plays it: one page (an Activity) with its UniSDKInstance, each JS
 * method and prop called by its JS name, activity and permission results handed to the modules.
 * The camera app and the media are answered with made-up input. Run: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final UniSDKInstance instance = new UniSDKInstance(page);
    /**
     * Stands in for a JS callback by printing whatever it receives.
     */
    private final UniJSCallback print = data -> System.out.println("callback: " + data);

    /** Calls what uni-app finds by its JS name: a @UniJSMethod by its own name, a prop by @UniComponentProp's. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // getMethods covers public methods only, inherited ones included, and the first match
        // wins.
        for (Method method : target.getClass().getMethods()) {
            UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
            // A prop is matched only by its annotation's name, never by its Java name; a plain
            // method must carry @UniJSMethod and match by its Java name.
            if (prop != null ? prop.name().equals(name)
                    : method.isAnnotationPresent(UniJSMethod.class) && method.getName().equals(name)) {
                // args must match the method's parameters in number and type, or invoke throws.
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WSLFaceRecordModule face = new WSLFaceRecordModule();
        WSLIDCardPhotoModule idCard = new WSLIDCardPhotoModule();
        face.mUniSDKInstance = instance;
        idCard.mUniSDKInstance = instance;

        System.out.println("== module self-test");
        // The sync method's return value is printed; the async one gets print as its callback.
        print.invoke(call(face, "testSyncFunc"));
        call(face, "testAsyncFunc", new JSONObject(), print);
        print.invoke(call(idCard, "testSyncFunc"));
        call(idCard, "testAsyncFunc", new JSONObject(), print);

        System.out.println("== ID-card photo");
        JSONObject options = new JSONObject();
        options.put("isFront", true);
        call(idCard, "takeIDCardPhotoFunc", options, print);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        System.out.println("module asks " + Arrays.toString(asked.requestedPermissions) + ": all granted");
        // Granting in the shadow application makes the system's own permission checks agree with
        // the answer below.
        shadowOf(page.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission is
        // answered as granted.
        idCard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        ShadowActivity.IntentForResult toCamera = shadowOf(page).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        Intent toCameraApp = shadowOf(camera).getNextStartedActivityForResult().intent;
        try (OutputStream out = camera.getContentResolver().openOutputStream(
                (Uri) toCameraApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write("made-up picture".getBytes());
        }
        // Delivers the camera app's OK to CameraActivity, which sets its own result and finishes;
        // that result is then passed to the module.
        shadowOf(camera).receiveResult(toCameraApp, Activity.RESULT_OK, null);
        idCard.onActivityResult(toCamera.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        System.out.println("== face capture (permissions granted above)");
        call(face, "takeFaceRecordFunc", new JSONObject(), print);
        Intent toHome = shadowOf(page).getNextStartedActivityForResult().intent;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        // Runs whatever HomeActivity posted to the main looper before its log is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HomeActivity")) {
            System.out.println("HomeActivity: " + item.msg + " (the licence check refuses; capture stops here)");
        }

        System.out.println("== video player");
        String src = "https://video.example/made-up.mp4";
        // A 1500 ms clip with 100 ms preparation; starting at 500 ms leaves 1000 ms to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src), new ShadowMediaPlayer.MediaInfo(1500, 100));
        WSLAVPlayerComponent player = new WSLAVPlayerComponent(instance, null, new AbsComponentData());
        page.setContentView(player.getHostView());
        // Props are called by their JS names, with isAutoPlay set before videoList.
        call(player, "isAutoPlay", true);
        call(player, "videoList", "{\"videoDetails\":[{\"title\":\"made-up\",\"src\":\"" + src + "\",\"initialTime\":500}]}");
        // Runs at most 20 rounds of 100 ms on both clocks, about two seconds, which is ample for
        // the 1000 ms left of the clip. The loop stops early once an ended event appears.
        for (int i = 0; i < 20 && !instance.getEvents().toString().contains("ended"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        instance.getEvents().forEach(event -> System.out.println("event: " + event));
        // Releases the player so no playback outlives the test.
        player.onActivityDestroy();
    }
}
