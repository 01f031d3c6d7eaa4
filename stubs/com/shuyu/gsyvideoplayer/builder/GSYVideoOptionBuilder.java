// Stand-in for GSYVideoPlayer (not served by any registry here): collects a player's options and
// hands them to the player in build.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Map;

public class GSYVideoOptionBuilder {
    private int mEnlargeImageRes, mShrinkImageRes;
    private boolean mIsTouchWiget, mIsTouchWigetFull, mRotateWithSystem, mNeedLockFull, mStartAfterPrepared;
    private Map<String, String> mMapHeadData;
    private String mVideoTitle, mUrl;
    private long mSeekOnStart;
    private GSYSampleCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;
    private GSYVideoProgressListener mGSYVideoProgressListener;

    public GSYVideoOptionBuilder setEnlargeImageRes(int res) { mEnlargeImageRes = res; return this; }
    public GSYVideoOptionBuilder setShrinkImageRes(int res) { mShrinkImageRes = res; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean value) { mIsTouchWiget = value; return this; }
    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean value) { mIsTouchWigetFull = value; return this; }
    /**
     * In this stub, setRotateViewAuto, setLockLand, setAutoFullWithSize, setShowFullAnimation and
     * setCacheWithPlay ignore their argument, unlike GSYVideoPlayer, whose builder keeps each one
     * and applies it to the player in build.
     */
    public GSYVideoOptionBuilder setRotateViewAuto(boolean value) { return this; }
    public GSYVideoOptionBuilder setRotateWithSystem(boolean value) { mRotateWithSystem = value; return this; }
    public GSYVideoOptionBuilder setLockLand(boolean value) { return this; }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean value) { return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean value) { return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean value) { mNeedLockFull = value; return this; }
    public GSYVideoOptionBuilder setMapHeadData(Map<String, String> value) { mMapHeadData = value; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean value) { return this; }
    public GSYVideoOptionBuilder setStartAfterPrepared(boolean value) { mStartAfterPrepared = value; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String value) { mVideoTitle = value; return this; }
    public GSYVideoOptionBuilder setSeekOnStart(long value) { mSeekOnStart = value; return this; }
    public GSYVideoOptionBuilder setUrl(String value) { mUrl = value; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack value) { mVideoAllCallBack = value; return this; }
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener value) { mLockClickListener = value; return this; }
    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener value) { mGSYVideoProgressListener = value; return this; }

    /** Gives the player the options it uses; the rotation, animation and cache options need no work here. */
    public void build(StandardGSYVideoPlayer player) {
        player.setUp(mUrl, mVideoTitle, mMapHeadData, mSeekOnStart, mStartAfterPrepared);
        player.setOptions(mEnlargeImageRes, mShrinkImageRes, mIsTouchWiget, mIsTouchWigetFull, mRotateWithSystem, mNeedLockFull);
        player.setListeners(mVideoAllCallBack, mLockClickListener, mGSYVideoProgressListener);
    }
}
