/*
 * Wraps a GSY video player as a uni-app view component: the videoList property parses a JSON
 * description, configures the player from its first entry, and maps player callbacks to component
 * events such as play, pause, ended, error and fullscreenchange. A progress listener stores the
 * latest playback position in currentPlayTime. A daemon timer reads that field every 250 ms and
 * fires timeupdate on the UI thread. Play-like callbacks start the timer, and pause, stop, error,
 * completion and activity pause stop it. The isAutoPlay property only matters if it is set before
 * videoList, because init reads it once at its end.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.SeekParameters;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

import uni.dcloud.io.uniplugin_component_videoplayer.R;

/**
 * The host view is one SampleVideoPlayer created in initComponentHostView; every later call
 * reaches it through getHostView().
 */
public class WSLAVPlayerComponent extends UniVContainer<SampleVideoPlayer> {
    /**
     * Timer and task are replaced on each start, because a cancelled java.util.Timer or TimerTask
     * cannot be scheduled again.
     */
    private Timer mTimer;
    private MyTimerTask mMyTimerTask;
    /**
     * Context captured when the host view is created; init, the timer task and the fullscreen
     * button cast it to Activity, so the component must be hosted in an Activity.
     */
    private Context context;
    private static final String TAG = "WSLAVPlayerComponent";

    /**
     * Latest position reported by the progress listener; the timer task multiplies it by 0.001
     * before sending it.
     */
    private int currentPlayTime = 0;
    /**
     * Last value sent as currentTime in timeupdate, already rounded to three decimals.
     */
    private double currentTime = 0;
    private OrientationUtils orientationUtils; //旋转工具类

    private GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();  //视频配置

    /**
     * Read only at the end of init, so it must be set before videoList to start playback
     * automatically.
     */
    private Boolean isAutoPlay = false;

    /**
     * Rounds the seconds value to three decimals, so 12345 gives 12.345.
     */
    private DecimalFormat df = new DecimalFormat("0.000");


    /**
     * Parsed videoList payload; init reads only videoDetails.get(0), so the list must hold at
     * least one entry.
     */
    private VideoDetailBean videoBean; //视频详情参数


    public WSLAVPlayerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WSLAVPlayerComponent(UniSDKInstance instance, AbsVContainer parent, String componentType, boolean isLazy, AbsComponentData basicComponentData) {
        super(instance, parent, componentType, isLazy, basicComponentData);
    }

    public WSLAVPlayerComponent(UniSDKInstance instance, AbsVContainer parent, boolean isLazy, AbsComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected SampleVideoPlayer initComponentHostView(Context context) {
        // Kept because init and the timer task run later and need this Activity.
        this.context = context;
        SampleVideoPlayer videoView = new SampleVideoPlayer(context);
        videoView.getBackButton().setVisibility(View.GONE);
        return videoView;
    }


    @UniComponentProp(name = "videoList")
    public void setVideoPath(String videoPath) {
        // The fastjson result is discarded; malformed JSON throws here, before Gson runs, so a bad
        // payload never reaches init.
        JSONObject.parseObject(videoPath);
        Gson gson = new Gson();
        // Each new videoList value runs init again, which rebuilds the player options, callbacks
        // and orientation helper.
        this.videoBean = gson.fromJson(videoPath, VideoDetailBean.class);
        //初始化视频播放组件
        init(getHostView(), this.context);

    }

    /**
     * 禁止拖动进度
     *
     * @param isCanMoveProgress 是否允许拖动进度
     */
    @UniComponentProp(name = "enableProgressGesture")
    public void setIsCanMoveProgress(Boolean isCanMoveProgress) {
        // The flag is a static field, so it applies to every SampleVideoPlayer in the process;
        // setIsCanMoveProgress then applies it to this view.
        SampleVideoPlayer.ISCANMOVEPROGRESS = isCanMoveProgress;
        getHostView().setIsCanMoveProgress();
    }

    @UniComponentProp(name = "isAutoPlay")
    public void setVideoAutoPlay(Boolean autoPlay) {
        this.isAutoPlay = autoPlay;
    }

    @UniJSMethod()
    public void startVideo() {
        //开始播放
        getHostView().startPlayLogic();
        // play is fired as soon as the start is requested, before preparation; loadedmetadata
        // follows later from onPrepared.
        Map<String, Object> playData = new HashMap<>();
        this.fireEvent("play", playData);
    }

    @UniJSMethod()
    public void pauseVideo() {
        // The timer stops first, so no timeupdate follows the pause event.
        stopTimerTask();
        getHostView().getCurrentPlayer().onVideoPause();

        Map<String, Object> detail = new HashMap<>();
        // pauseTime is the raw currentPlayTime, not scaled by 0.001 as timeupdate is; 12345 is
        // sent here where timeupdate sends 12.345.
        detail.put("pauseTime", this.currentPlayTime);
        Map<String, Object> pauseData = new HashMap<>();
        pauseData.put("detail", detail);
        this.fireEvent("pause", pauseData);
    }

    @UniJSMethod()
    public void resumeVideo() {
        // The timer restarts so that timeupdate events resume together with playback.
        startTimerTask();
        getHostView().getCurrentPlayer().onVideoResume();
        Map<String, Object> resumeData = new HashMap<>();
        this.fireEvent("play", resumeData);
    }

    @UniJSMethod()
    public void quitFullScreen() {
        getHostView().clearFullscreenLayout();
    }

    /**
     * 初始化详情播放页播放器
     */
    private void init(SampleVideoPlayer videoPlayer, Context context) {
        // GSYVideoManager is a singleton, and the player and cache factories below are static
        // settings, so these choices are process-wide for every GSY player.
        GSYVideoManager.instance().enableRawPlay(context);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.video_cover);

        // Throws ClassCastException unless the component's context is an Activity.
        Activity activity = (Activity) context;
        //外部辅助的旋转，帮助全屏
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // The previous helper's listener is released above because init can run more than once; a
        // new helper is then bound to this player.
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        //EXOPlayer内核，支持格式更多
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        //exo缓存模式，支持m3u8，只支持exo
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        // These headers go with the player's media requests through setMapHeadData.
        Map<String, String> headRequest = new HashMap<>();
        headRequest.put("ee", "33");
        headRequest.put("allowCrossProtocolRedirects", "true");
        headRequest.put("User-Agent", "GSY");
        // Only the first videoDetails entry supplies the title, start position and URL, and
        // initialTime must be non-null because intValue() is called on it. Automatic rotation is
        // off, fullscreen direction follows the video's size, and playback starts after prepare.
        gsyVideoOption.setEnlargeImageRes(R.drawable.full_screen)
                .setShrinkImageRes(R.drawable.quit_fullscreen)
                .setIsTouchWiget(true)
                .setIsTouchWigetFull(true)
                .setRotateViewAuto(false)  //不自动旋转界面方向
                .setRotateWithSystem(false)
                .setLockLand(true)
                .setAutoFullWithSize(true) //根据视频尺寸自动选择全屏方向
                .setShowFullAnimation(false)
                .setNeedLockFull(true) //全屏时可锁定屏幕
                .setMapHeadData(headRequest)
                .setCacheWithPlay(false)
                .setStartAfterPrepared(true)//视频预加载完成后自动播放
                .setVideoTitle(this.videoBean.videoDetails.get(0).title)
                .setSeekOnStart(this.videoBean.videoDetails.get(0).initialTime.intValue())
                .setUrl(this.videoBean.videoDetails.get(0).src)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        // Rotation is enabled only after prepare and mirrors the host view's
                        // isRotateWithSystem value, which setRotateWithSystem above configures.
                        // The timer then starts. When the Exo manager is in use, NEXT_SYNC makes
                        // seeks land on the next sync frame at or after the target.
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(getHostView().isRotateWithSystem());
                        //开启定时任务
                        startTimerTask();
                        //设置 seek 参数为 NEXT_SYNC
                        if (getHostView().getGSYVideoManager().getPlayer() instanceof Exo2PlayerManager) {
                            ((Exo2PlayerManager) getHostView().getGSYVideoManager().getPlayer()).setSeekParameter(SeekParameters.NEXT_SYNC);
                            Debuger.printfError("***** setSeekParameter **** ");
                        }

                        // loadedmetadata carries an empty map and only signals that preparation
                        // finished.
                        Map<String, Object> hashMap = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("loadedmetadata", hashMap);
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        // Each play-like callback restarts the timer; startTimerTask cancels any
                        // running timer first, so repeated calls never stack two timers.
                        super.onClickStartIcon(url, objects);
                        //开启定时任务
                        startTimerTask();
                        Map<String, Object> startData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("play", startData);

                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        // Resume from the small player and resume from fullscreen fire the same
                        // play event, so the page cannot tell them apart.
                        super.onClickResume(url, objects);
                        //开启定时任务
                        startTimerTask();
                        Map<String, Object> resumeData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("play", resumeData);
                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {
                        super.onClickResumeFullscreen(url, objects);
                        //开启定时任务
                        startTimerTask();
                        Map<String, Object> resumeData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("play", resumeData);
                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        // This pause event has no detail, unlike pauseVideo, which adds pauseTime.
                        super.onClickStop(url, objects);
                        //关闭定时任务
                        stopTimerTask();
                        Map<String, Object> pauseData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("pause", pauseData);
                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {
                        super.onClickStopFullscreen(url, objects);
                        //关闭定时任务
                        stopTimerTask();
                        Map<String, Object> pauseData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("pause", pauseData);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        // fullscreenchange is sent with an empty map for both entering and leaving
                        // fullscreen, so listeners must track the state themselves.
                        super.onEnterFullscreen(url, objects);
                        Map<String, Object> changeData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("fullscreenchange", changeData);

                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        // The timer stops, so no timeupdate follows the error event.
                        super.onPlayError(url, objects);
                        //关闭定时任务
                        stopTimerTask();
                        Map<String, Object> errorData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("error", errorData);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // End of playback stops the timer before ended is sent.
                        super.onAutoComplete(url, objects);
                        //关闭定时任务
                        stopTimerTask();
                        Map<String, Object> endedData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("ended", endedData);

                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        // A retry after a start error is reported as play, and the timer restarts
                        // as on a normal start.
                        super.onClickStartError(url, objects);
                        //开启定时任务
                        startTimerTask();
                        Map<String, Object> resumeData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("play", resumeData);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        // Restores portrait through the helper when it exists.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                        Map<String, Object> changeData = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("fullscreenchange", changeData);
                    }

                    @Override
                    public void onTouchScreenSeekPosition(String url, Object... objects) {
                        // Seeking by screen drag, and by the seekbar in either mode, fires
                        // choosetime with an empty map and restarts the timer; the timer fires
                        // regardless of play state, so timeupdate resumes even when playback is
                        // paused.
                        super.onTouchScreenSeekPosition(url, objects);
                        //开启定时任务
                        startTimerTask();
                        Map<String, Object> chooseChange = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("choosetime", chooseChange);
                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {
                        // Seekbar click in the small player; it is handled like the screen-drag
                        // seek above.
                        super.onClickSeekbar(url, objects);
                        //开启定时任务
                        startTimerTask();
                        Map<String, Object> chooseChange = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("choosetime", chooseChange);
                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {
                        // Seekbar click in fullscreen; it is handled the same way.
                        super.onClickSeekbarFullscreen(url, objects);
                        //开启定时任务
                        startTimerTask();
                        Map<String, Object> chooseChange = new HashMap<>();
                        WSLAVPlayerComponent.this.fireEvent("choosetime", chooseChange);
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {


                // While the screen is locked, the orientation helper is disabled so device
                // rotation changes nothing; unlocking enables it again.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }


            }
        }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {

                // Only stores the position; the timer sends events, so this listener's rate does
                // not set the timeupdate rate.
                currentPlayTime = currentPosition;
            }
        }).build(videoPlayer);


        // Replaces the default fullscreen click, so orientationUtils rotates to landscape before
        // the window switches to fullscreen with the action bar and status bar hidden.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                getHostView().startWindowFullscreen(context, true, true);
            }
        });

        // Checked once per init, so autoplay also reruns each time videoList changes.
        if (this.isAutoPlay) {
            //开始播放
            startVideo();
        }
    }


    //使用定时器来回调视频播放进度
    private void startTimerTask() {
        // Cancels and clears any old pair first; because of that, the null checks below always
        // create a fresh timer and task.
        stopTimerTask();
        if (mTimer == null) {
            // true makes the timer a daemon thread, so it does not keep the process alive.
            mTimer = new Timer(true);
        }
        if (mMyTimerTask == null) {
            mMyTimerTask = new MyTimerTask();
        }
        // First tick after 250 ms, then one every 250 ms, which gives about four timeupdate events
        // per second.
        mTimer.schedule(mMyTimerTask, 250, 250);
    }

    /**
     * Runs on the Timer thread and posts each tick to the UI thread, where fireEvent is called; it
     * reads currentPlayTime as written by the progress listener.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Milliseconds to seconds through df's string: 1500 gives 1.5, and 12345 gives
                    // 12.345.
                    currentTime = Double.parseDouble(df.format(currentPlayTime * 0.001));
                    Log.e(TAG, "currentTime = " + currentTime);

                    Map<String, Object> detail = new HashMap<>();
                    detail.put("currentTime", currentTime);
                    Map<String, Object> timeData = new HashMap<>();
                    timeData.put("detail", detail);
                    WSLAVPlayerComponent.this.fireEvent("timeupdate", timeData);
                }

            });
        }
    }


    /**
     * Skips null fields, so calling it when no timer runs does nothing; both fields end up null.
     */
    public void stopTimerTask() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMyTimerTask != null) {
            mMyTimerTask.cancel();
            mMyTimerTask = null;
        }
    }

    @Override
    public void onActivityPause() {
        // Only the timer stops here; timeupdate resumes when a play-like callback restarts it.
        super.onActivityPause();
        //关闭定时任务
        stopTimerTask();
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Releases the current player when the activity is destroyed, then detaches the
        // orientation listener.
        getHostView().getCurrentPlayer().release();

        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

}
