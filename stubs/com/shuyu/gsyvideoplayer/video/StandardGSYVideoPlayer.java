// Stand-in for GSYVideoPlayer (not served by any registry here): a player view with back, start,
// fullscreen and lock buttons and a seek bar, made in code. It plays through the GSYVideoManager's
// player and fires GSYSampleCallBack's callbacks, each with the title and the player as extras.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import java.util.Map;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class StandardGSYVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPAREING = 1;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 5;
    private static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    private static final int CURRENT_STATE_ERROR = 7;
    private static final int PROGRESS_INTERVAL = 300;

    private final ImageView mBackButton, mStartButton, mFullscreenButton, mLockScreen;
    protected final SeekBar mProgressBar;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    private boolean mIfCurrentIsFullscreen, mLockCurScreen;

    private String mUrl, mTitle;
    private Map<String, String> mMapHeadData;
    private long mSeekOnStart;
    private boolean mStartAfterPrepared, mIsTouchWiget, mIsTouchWigetFull, mRotateWithSystem, mNeedLockFull;
    private int mEnlargeImageRes, mShrinkImageRes;
    private GSYSampleCallBack mVideoAllCallBack = new GSYSampleCallBack();
    private LockClickListener mLockClickListener;
    private GSYVideoProgressListener mGSYVideoProgressListener;
    private Exo2PlayerManager mPlayer;
    private float mDownX;
    private long mSeekTimePosition = -1;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            int position = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            int progress = duration > 0 ? (int) (100L * position / duration) : 0;
            if (!mProgressBar.isPressed()) {
                mProgressBar.setProgress(progress);
            }
            if (mGSYVideoProgressListener != null) {
                // In this stub secProgress is always 0, while GSYVideoPlayer passes the buffered
                // percentage there.
                mGSYVideoProgressListener.onProgress(progress, 0, position, duration);
            }
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mBackButton = addButton(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        mStartButton = addButton(android.R.drawable.ic_media_play, Gravity.CENTER);
        mFullscreenButton = addButton(0, Gravity.BOTTOM | Gravity.END);
        mLockScreen = addButton(android.R.drawable.ic_lock_idle_lock, Gravity.CENTER_VERTICAL | Gravity.START);
        mLockScreen.setVisibility(GONE);
        mProgressBar = new SeekBar(context);
        mProgressBar.setOnSeekBarChangeListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.rightMargin = (int) (48 * getResources().getDisplayMetrics().density);
        addView(mProgressBar, params);
    }

    private ImageView addButton(int imageRes, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(imageRes);
        button.setOnClickListener(this);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    public void setUp(String url, String title, Map<String, String> mapHeadData, long seekOnStart, boolean startAfterPrepared) {
        mUrl = url;
        mTitle = title;
        mMapHeadData = mapHeadData;
        mSeekOnStart = seekOnStart;
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setOptions(int enlargeImageRes, int shrinkImageRes, boolean isTouchWiget, boolean isTouchWigetFull,
                           boolean rotateWithSystem, boolean needLockFull) {
        mEnlargeImageRes = enlargeImageRes;
        mShrinkImageRes = shrinkImageRes;
        mIsTouchWiget = isTouchWiget;
        mIsTouchWigetFull = isTouchWigetFull;
        mRotateWithSystem = rotateWithSystem;
        mNeedLockFull = needLockFull;
        mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? shrinkImageRes : enlargeImageRes);
    }

    public void setListeners(GSYSampleCallBack callBack, LockClickListener lockClickListener,
                             GSYVideoProgressListener progressListener) {
        mVideoAllCallBack = callBack;
        mLockClickListener = lockClickListener;
        mGSYVideoProgressListener = progressListener;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** This player itself goes fullscreen, so it is always the current one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void startPlayLogic() {
        mPlayer = getGSYVideoManager().prepare();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        try {
            mPlayer.prepare(getContext(), mUrl, mMapHeadData, this, this, this);
        } catch (Exception e) {
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mSeekOnStart > 0) {
            mPlayer.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        if (mStartAfterPrepared) {
            mPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
        mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
        return true;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        getGSYVideoManager().releaseMediaPlayer();
        mPlayer = null;
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) {
            post(mProgressTask);
        }
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setImageResource(mLockCurScreen ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
            int visibility = mLockCurScreen ? INVISIBLE : VISIBLE;
            mStartButton.setVisibility(visibility);
            mFullscreenButton.setVisibility(visibility);
            mProgressBar.setVisibility(visibility);
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        }
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickResumeFullscreen(mUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
            }
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            startPlayLogic();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            startPlayLogic();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            mPlayer.seekTo((long) seekBar.getProgress() * mPlayer.getDuration() / seekBar.getMax());
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mUrl, mTitle, this);
            }
        }
    }

    /** A horizontal drag on the picture seeks by the dragged share of the width. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In this stub only a horizontal drag does anything, unlike GSYVideoPlayer, where a
        // vertical drag also changes brightness or volume.
        boolean touchWiget = mIfCurrentIsFullscreen ? mIsTouchWigetFull : mIsTouchWiget;
        if (!touchWiget || mLockCurScreen || (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE)) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mSeekTimePosition = -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaX = event.getX() - mDownX;
            if (mSeekTimePosition >= 0 || Math.abs(deltaX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                int duration = mPlayer.getDuration();
                long position = mPlayer.getCurrentPosition() + (long) (deltaX * duration / Math.max(getWidth(), 1));
                mSeekTimePosition = Math.max(0, Math.min(duration, position));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && mSeekTimePosition >= 0) {
            touchSurfaceUp();
        }
        return true;
    }

    protected void touchSurfaceUp() {
        mPlayer.seekTo(mSeekTimePosition);
        mVideoAllCallBack.onTouchScreenSeekPosition(mUrl, mTitle, this);
    }

    /** Hides the bars as asked and shows the shrink image and, when wanted, the lock button. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // In this stub this view is marked fullscreen and nothing is returned, unlike
        // GSYVideoPlayer, which builds a second player in the window's decor view and returns that
        // player.
        Activity activity = (Activity) context;
        if (actionBar && activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = true;
        mFullscreenButton.setImageResource(mShrinkImageRes);
        mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
    }

    public void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mLockCurScreen) {
            onClick(mLockScreen);
        }
        mIfCurrentIsFullscreen = false;
        mFullscreenButton.setImageResource(mEnlargeImageRes);
        mLockScreen.setVisibility(GONE);
        mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
    }
}
