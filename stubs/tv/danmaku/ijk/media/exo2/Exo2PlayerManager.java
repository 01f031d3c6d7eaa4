// Stand-in for GSYVideoPlayer's ExoPlayer manager (not served by any registry here): plays through
// android.media.MediaPlayer, with ExoPlayer's SeekParameters mapped to MediaPlayer's seek modes.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.SeekParameters;

import java.io.IOException;
import java.util.Map;

/**
 * Seek tolerances here only pick a MediaPlayer mode: any nonzero tolerance sends a seek to a sync
 * frame however far away, whereas ExoPlayer seeks exactly when no sync frame lies within the
 * tolerance.
 */
public class Exo2PlayerManager {
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private int mSeekMode = MediaPlayer.SEEK_CLOSEST;

    public void prepare(Context context, String url, Map<String, String> headers,
                        MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnCompletionListener onCompletion,
                        MediaPlayer.OnErrorListener onError) throws IOException {
        mMediaPlayer.setOnPreparedListener(onPrepared);
        mMediaPlayer.setOnCompletionListener(onCompletion);
        mMediaPlayer.setOnErrorListener(onError);
        mMediaPlayer.setDataSource(context, Uri.parse(url), headers);
        mMediaPlayer.prepareAsync();
    }

    public void setSeekParameter(SeekParameters seekParameters) {
        if (seekParameters.toleranceBeforeUs == 0) {
            mSeekMode = seekParameters.toleranceAfterUs == 0 ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_NEXT_SYNC;
        } else {
            mSeekMode = seekParameters.toleranceAfterUs == 0 ? MediaPlayer.SEEK_PREVIOUS_SYNC : MediaPlayer.SEEK_CLOSEST_SYNC;
        }
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void seekTo(long time) {
        mMediaPlayer.seekTo(time, mSeekMode);
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    public void release() {
        mMediaPlayer.release();
    }
}
