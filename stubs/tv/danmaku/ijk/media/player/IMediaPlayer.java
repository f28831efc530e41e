/*
 * Declares only the video size, whereas ijkplayer's interface also declares the playback methods.
 */
package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer library's player interface: the video size and the listener types
 * the project uses.
 */
public interface IMediaPlayer {

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
