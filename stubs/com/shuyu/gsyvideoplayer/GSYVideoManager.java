// Stand-in for GSYVideoPlayer (not served by any registry here): holds the one media player in use.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private Exo2PlayerManager mPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Raw resources (android.resource:// urls) already play through MediaPlayer's Uri data source. */
    public void enableRawPlay(Context context) {
    }

    public Exo2PlayerManager getPlayer() {
        return mPlayer;
    }

    /** Releases the player in use and makes a new one of PlayerFactory's kind. */
    public Exo2PlayerManager prepare() {
        releaseMediaPlayer();
        mPlayer = PlayerFactory.getPlayManager();
        return mPlayer;
    }

    public void releaseMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
