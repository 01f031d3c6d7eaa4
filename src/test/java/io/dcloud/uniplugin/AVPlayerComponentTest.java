/*
 * Drives the video component inside a Robolectric activity against a shadowed media player and
 * checks the event stream it sends through UniSDKInstance. Time moves in two ways: the main
 * looper's fake clock, which the shadow player follows, and real sleeps for the component's own
 * timer. Each test interleaves both through run(). Events are read back in order from
 * instance.getEvents(), so the tests assert on positions in that list and on the last detail of a
 * given type.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONException;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AVPlayerComponentTest {
    private static final String SRC = "https://video.example/clip.mp4";
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final UniSDKInstance instance = new UniSDKInstance(host);
    private final WSLAVPlayerComponent component = new WSLAVPlayerComponent(instance, null, new AbsComponentData());

    @Before
    public void setUp() {
        // Each test's clip lasts 3000 ms and takes 100 ms of looper time to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(3000, 100));
    }

    /**
     * Builds the videoList JSON from src and initialTime in milliseconds. With autoplay on, the
     * tests expect playback to start without any further call.
     */
    private void play(String src, long initialTime) {
        host.setContentView(component.getHostView());
        component.setVideoAutoPlay(true);
        component.setVideoPath("{\"videoDetails\":[{\"title\":\"clip\",\"src\":\"" + src + "\",\"initialTime\":" + initialTime + "}]}");
    }

    /** Lets the player's clock run, then the component's real timer. */
    private void run(long playMillis, long timerMillis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(playMillis));
        Thread.sleep(timerMillis);
        // Drains whatever the timer posted to the main thread while the test slept.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> types() {
        List<String> types = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> event : instance.getEvents()) {
            types.add(event.getKey());
        }
        return types;
    }

    private Map<String, Object> lastDetail(String type) {
        Map<String, Object> detail = null;
        for (Map.Entry<String, Map<String, Object>> event : instance.getEvents()) {
            if (event.getKey().equals(type)) {
                detail = (Map<String, Object>) event.getValue().get("detail");
            }
        }
        return detail;
    }

    private SeekBar seekBar() {
        SampleVideoPlayer player = component.getHostView();
        // Searches only the player's direct children and assumes a SeekBar is among them.
        for (int i = 0; ; i++) {
            if (player.getChildAt(i) instanceof SeekBar) {
                return (SeekBar) player.getChildAt(i);
            }
        }
    }

    @Test
    public void autoPlayFromInitialTimeToTheEnd() throws Exception {
        play(SRC, 1000);
        run(500, 600);
        List<String> types = types();
        assertEquals("play", types.get(0));
        assertEquals("loadedmetadata", types.get(1));
        assertEquals("timeupdate", types.get(2));
        double currentTime = (Double) lastDetail("timeupdate").get("currentTime");
        // An initialTime of 1000 ms plus about half a second of play gives a currentTime between
        // 1.0 and 2.0, which shows the detail is in seconds and playback began at the initial
        // time.
        assertTrue(currentTime >= 1.0 && currentTime < 2.0);
        // 3000 more fake milliseconds carry the 3000 ms clip past its end.
        run(3000, 0);
        assertEquals("ended", types().get(types().size() - 1));
    }

    @Test
    public void pauseStopsTimeUpdatesAndResumePlays() throws Exception {
        play(SRC, 0);
        run(800, 0);
        component.pauseVideo();
        int pauseTime = (Integer) lastDetail("pause").get("pauseTime");
        // Playback started at 0 and had at most 800 ms of looper time, so pauseTime is in
        // milliseconds and bounded by 800.
        assertTrue(pauseTime > 0 && pauseTime <= 800);
        run(0, 0); // a tick posted before the pause
        int events = instance.getEvents().size();
        run(0, 600);
        // 600 real milliseconds with the timer stopped must add no event.
        assertEquals(events, instance.getEvents().size());
        component.resumeVideo();
        assertEquals("play", types().get(events));
    }

    @Test
    public void failingSourceSendsErrorAndMalformedListThrows() {
        // The shadow player throws IOException when this URI is set, and the test expects that to
        // surface as an error event.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SRC + "?gone"), new IOException("gone"));
        play(SRC + "?gone", 0);
        assertTrue(types().contains("error"));
        assertThrows(JSONException.class, () -> component.setVideoPath("{\"videoDetails\":["));
    }

    @Test
    public void seekBarSeeksOnlyWhenProgressGestureIsEnabled() throws Exception {
        component.setIsCanMoveProgress(false);
        play(SRC, 0);
        run(500, 0);
        SampleVideoPlayer player = component.getHostView();
        // The test takes progress 80 to mean 80 percent of the clip: 0.8 × 3000 ms = 2400 ms.
        seekBar().setProgress(80);
        player.onStopTrackingTouch(seekBar());
        assertFalse(types().contains("choosetime"));
        // The position is still near the half second played, so the disabled bar did not seek.
        assertTrue(GSYVideoManager.instance().getPlayer().getCurrentPosition() < 1000);

        component.setIsCanMoveProgress(true);
        seekBar().setProgress(80);
        player.onStopTrackingTouch(seekBar());
        // Lets the seek requested on release run before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(types().contains("choosetime"));
        assertTrue(GSYVideoManager.instance().getPlayer().getCurrentPosition() >= 2400);
    }

    @Test
    public void fullscreenTurnsLandscapeAndBack() {
        play(SRC, 0);
        component.getHostView().getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
        assertEquals("fullscreenchange", types().get(types().size() - 1));
        component.quitFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        // One event for entering fullscreen and one for leaving it.
        assertEquals(2, types().stream().filter("fullscreenchange"::equals).count());
    }

    @Test
    public void activityPauseStopsTimeUpdatesAndDestroyReleases() throws Exception {
        play(SRC, 0);
        run(500, 0);
        component.onActivityPause();
        run(0, 0);
        int events = instance.getEvents().size();
        run(0, 600);
        assertEquals(events, instance.getEvents().size());
        component.onActivityDestroy();
        // Destroy is expected to release the shared manager's player, not just pause it.
        assertNull(GSYVideoManager.instance().getPlayer());
    }
}
