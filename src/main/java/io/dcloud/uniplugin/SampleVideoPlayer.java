package io.dcloud.uniplugin;

import android.content.Context;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * A StandardGSYVideoPlayer whose seek bar and drag on the picture move the position only while
 * ISCANMOVEPROGRESS is true.
 */
public class SampleVideoPlayer extends StandardGSYVideoPlayer {
    public static Boolean ISCANMOVEPROGRESS = true;

    public SampleVideoPlayer(Context context) {
        super(context);
    }

    public void setIsCanMoveProgress() {
        mProgressBar.setEnabled(ISCANMOVEPROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (ISCANMOVEPROGRESS) {
            super.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    protected void touchSurfaceUp() {
        if (ISCANMOVEPROGRESS) {
            super.touchSurfaceUp();
        }
    }
}
