/*
 * Everything is forwarded to the platform MediaPlayer, so ijkplayer's native options and log level
 * have no effect here.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.IOException;

/**
 * Stand-in for the ijkplayer library's native player: a small replacement that hands playback on
 * to android.media.MediaPlayer. Positions and durations are in milliseconds.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int IJK_LOG_DEBUG = 3;

    /** FourCC of the RV32 overlay format ("RV32"). */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer mPlayer = new MediaPlayer();

    private boolean mPrepared;

    private OnPreparedListener mOnPreparedListener;

    private OnCompletionListener mOnCompletionListener;

    private OnErrorListener mOnErrorListener;

    public IjkMediaPlayer() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                return mOnErrorListener != null && mOnErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    /** The native engine's log level; the platform player has none. */
    public static void native_setLogLevel(int level) {
    }

    /** An option of the native engine; the platform player takes none of them. */
    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    /** Starts once the source is prepared; before that there is nothing to play. */
    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPrepared) {
            mPlayer.stop();
        }
        mPrepared = false;
    }

    public void reset() {
        mPlayer.reset();
        mPrepared = false;
    }

    public void release() {
        mPlayer.release();
        mPrepared = false;
    }

    public void seekTo(long msec) {
        if (mPrepared) {
            // The position is narrowed to int because the platform player's seekTo takes an int,
            // whereas ijkplayer passes the long on.
            mPlayer.seekTo((int) msec);
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    /** Position in milliseconds; 0 before the source is prepared. */
    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    /** Duration in milliseconds; 0 before the source is prepared. */
    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    /** Playback speed; the platform player takes it once prepared. */
    public void setSpeed(float speed) {
        // Before preparation the speed is dropped and not kept for later, whereas ijkplayer sets
        // it as a player property at any time.
        if (mPrepared) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
