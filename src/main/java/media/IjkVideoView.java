/*
 * Runs one IjkMediaPlayer at a time, draws it on a TextureView child, and sizes that child for the
 * video and the chosen mode. Two state fields drive playback: currentState is what the player has
 * reached, and targetState is what the caller last asked for. Calls such as start or seekTo made
 * before preparation finishes are saved and replayed in the prepared callback. The texture's
 * Surface and the player can each appear first: whichever arrives second attaches the surface to
 * the player. Touches are read as taps or swipes and passed to two optional callbacks.
 */
package media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's video view: plays a file or a network address with the ijk player on a texture,
 * scaled by the aspect ratio mode (0: fit inside, 1: fill and crop, 3: stretch to the view).
 * Swipes and taps on it are reported to the touch callbacks.
 */
public class IjkVideoView extends FrameLayout {
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_MATCH_PARENT = 3;

    /**
     * currentState only reaches PREPARED, PLAYING, PAUSED or COMPLETED once a player exists and
     * preparation has finished; isInPlaybackState relies on this.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final TextureView textureView;
    private Surface surface;
    private IjkMediaPlayer player;
    private String path;
    private int currentState = STATE_IDLE;
    /**
     * Records the caller's last request, so start() before preparation is honoured later.
     * release() never changes it, which lets suspend and resume keep playing.
     */
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared; 0 means no pending seek, so a request to seek to
     * exactly 0 is never replayed.
     */
    private int seekWhenPrepared;
    /**
     * Kept so the rate survives a new player: onPrepared applies it again every time.
     */
    private float speed = 1f;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    private int render;
    private int videoWidth;
    private int videoHeight;
    private int bufferPercentage;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    private UpAndDownCallback touchCallback;
    private LeftAndRightCallback touchLeftRightCallback;
    /**
     * The smallest movement in pixels that counts as a swipe; anything shorter in both directions
     * is a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // If the player already exists it is attached now; otherwise openVideo attaches
                // this surface when it builds the player.
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The player is detached first so it stops drawing before the Surface is released.
                // Returning true lets the TextureView release the SurfaceTexture itself.
                if (player != null) {
                    player.setSurface(null);
                }
                surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // The texture starts by filling the view and is centred; applySize later changes only its
        // width and height.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The kind of surface to draw on (1: surface view, 2: texture view); this view always draws
     * on a texture.
     */
    public void setRender(int render) {
        this.render = render;
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new address drops any seek left over from the previous video.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        // Only one player exists at a time: the old one is reset and released before a new one is
        // made.
        release();
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The state must be PREPARED before seekTo and start run below; otherwise
                // isInPlaybackState would send both back into the pending fields.
                currentState = STATE_PREPARED;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                applySize();
                player.setSpeed(speed);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // The seek runs after the listener, and seekTo clears seekWhenPrepared once it
                // reaches the player.
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                // Playback starts only if start() was asked for earlier; a pause() called in the
                // meantime set targetState to PAUSED and prevents it.
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                currentState = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        // Cleared for each new player, so a percentage from the last video is never shown for this
        // one.
        bufferPercentage = 0;
        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                // The error counts as handled only when a listener exists and returns true.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        // Attaches the surface only if the texture is already there; if not,
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
            // Set after prepareAsync returns. If the data source is refused, the catch below sets
            // ERROR instead and tells the error listener with fixed codes.
            currentState = STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(player, 1, 0);
            }
        }
    }

    private void release() {
        if (player != null) {
            // reset comes before release. currentState returns to IDLE, but targetState stays as
            // it was, so a later resume can still play.
            player.reset();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
    }

    private boolean isInPlaybackState() {
        // Accepts PREPARED, PLAYING, PAUSED and COMPLETED; rejects a missing player and the ERROR,
        // IDLE and PREPARING states.
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        // targetState is set even when the player is not ready, so a call made during preparation
        // takes effect in onPrepared.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // The player is paused only if it is actually playing. targetState becomes PAUSED either
        // way, which cancels a pending start.
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /** Stops playing and lets the player go; setVideoPath starts again. */
    public void stopPlayback() {
        release();
        // Unlike suspend, this also clears targetState, so a later openVideo will prepare the
        // video but not start it.
        targetState = STATE_IDLE;
    }

    /** Lets the player go but keeps the address and position, for a later resume(). */
    public void suspend() {
        // The position is read before release, because getCurrentPosition returns 0 once the state
        // is IDLE.
        seekWhenPrepared = getCurrentPosition();
        release();
    }

    public void resume() {
        // openVideo reopens the saved address; onPrepared then seeks back to the saved position
        // and starts again if targetState is still PLAYING.
        openVideo();
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            // Goes straight to the player and clears the pending seek; before preparation the
            // value is only saved for onPrepared.
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // Returns -1 while there is no prepared player, and the current position returns 0 in the
        // same case, so callers can tell "unknown" from a real length.
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    /** How much of the video is loaded, in percent. */
    public int getBufferPercentage() {
        // Returns 0 until the first buffering update after each openVideo, and 0 whenever no
        // player exists.
        return player == null ? 0 : bufferPercentage;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // The rate is stored first; if the player is not ready, onPrepared applies it later.
        if (isInPlaybackState()) {
            player.setSpeed(speed);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        applySize();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing the view sizes the texture again for the new bounds.
        applySize();
    }

    /** Sizes the texture for the video and the aspect ratio mode. */
    private void applySize() {
        int w = getWidth();
        int h = getHeight();
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        // The texture just fills the view when either the view or the video has no size yet, or in
        // stretch mode.
        if (w == 0 || h == 0 || videoWidth == 0 || videoHeight == 0 || aspectRatio == AR_MATCH_PARENT) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            // Example: a 1080x1920 view and a 1920x1080 video give ratios 0.5625 and 1.778. Fit
            // uses 0.5625, giving 1080x608. Fill uses 1.778, giving 3413x1920, which is centred
            // and cropped by the view.
            float scaleFit = Math.min((float) w / videoWidth, (float) h / videoHeight);
            float scaleFill = Math.max((float) w / videoWidth, (float) h / videoHeight);
            // Any mode other than FILL, including values that are not declared here, gets the fit
            // scale.
            float scale = aspectRatio == AR_ASPECT_FILL_PARENT ? scaleFill : scaleFit;
            lp.width = Math.round(videoWidth * scale);
            lp.height = Math.round(videoHeight * scale);
        }
        // Centring matters in fill mode: the overflow is then cut equally from both sides.
        lp.gravity = Gravity.CENTER;
        textureView.setLayoutParams(lp);
    }

    public void setTouchCallback(UpAndDownCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setTouchLeftRightCallback(LeftAndRightCallback touchLeftRightCallback) {
        this.touchLeftRightCallback = touchLeftRightCallback;
    }

    /**
     * A tap calls click(); a swipe calls up() or down(), or toLeft() or toRight(), by the way it
     * mostly went.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Returning true on DOWN keeps the view receiving this gesture, so the matching UP
                // arrives here.
                return true;
            case MotionEvent.ACTION_UP:
                // Only the start and end points count, not the path. A swipe that goes out and
                // comes back is read as a tap.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A tap fires click() and also performClick, so click listeners and accessibility
                // see it too.
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    if (touchCallback != null) {
                        touchCallback.click();
                    }
                    performClick();
                } else if (Math.abs(dy) > Math.abs(dx)) {
                    // With no vertical callback, a vertical swipe is dropped. It does not fall
                    // through to the horizontal callback.
                    if (touchCallback != null) {
                        if (dy < 0) {
                            touchCallback.up();
                        } else {
                            touchCallback.down();
                        }
                    }
                } else if (touchLeftRightCallback != null) {
                    if (dx < 0) {
                        touchLeftRightCallback.toLeft();
                    } else {
                        touchLeftRightCallback.toRight();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface UpAndDownCallback {
        void up();

        void down();

        void click();
    }

    public interface LeftAndRightCallback {
        void toLeft();

        void toRight();
    }
}
