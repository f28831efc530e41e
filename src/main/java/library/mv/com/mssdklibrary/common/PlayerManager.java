/*
 * Wraps one MSVideoView in a small state machine (idle, preparing, prepared, playing, paused,
 * completed, error). The state is held in currentState and changed both by the public calls and by
 * the player callbacks installed in the constructor. setURL loads a source and arms
 * startWhenPrepared, so onPrepared starts playback; start, pause, stop and suspend move between
 * states from there. While playing, a Runnable on the main-thread Handler re-posts itself every
 * 500 ms to copy position and buffering onto an optional SeekBar and two time TextViews, and
 * dragging the SeekBar seeks the video in the other direction.
 */
package library.mv.com.mssdklibrary.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import library.mv.com.mssdklibrary.ui.MSVideoView;
import library.mv.com.mssdklibrary.widget.Interface.PreparedPlayerStateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放管理：给 MSVideoView 设置地址、控制播放，并把进度同步到进度条和时间文字
 */
public class PlayerManager {
    /**
     * Only this class writes these states; getDuration and getCurrentPosition answer 0 in states
     * where the view has no usable source.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    /**
     * 画面缩放方式，对应 setScaleType 的取值
     */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_MATCH_PARENT = 3;

    /**
     * Progress refresh period in milliseconds.
     */
    private static final int PROGRESS_INTERVAL = 500;

    public interface PlayerStateListener {
        void onComplete();

        void onError();

        void onLoading();

        void onPlay();
    }

    public interface SeekProgressChange {
        void onProgressChanged(int progress, int secondaryProgress);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private final Activity activity;
    private final MSVideoView videoView;
    /**
     * Bound to the main looper so progress updates touch views on the UI thread, whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;
    private int currentState = STATE_IDLE;
    /**
     * Set by setURL, and by start during loading. onPrepared plays only while it is true, and
     * pause, stop, suspend, completion and errors all clear it.
     */
    private boolean startWhenPrepared;
    private PlayerStateListener playerStateListener;
    private PreparedPlayerStateListener preparedPlayerStateListener;
    private SeekProgressChange seekListener;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * When false, updateProgress leaves the buffering bar untouched.
     */
    private boolean sencondaryProgress = true;
    /**
     * Kept so onPrepared can apply it again to each newly prepared source.
     */
    private float speed = 1f;

    /**
     * Re-posts itself only while the state is PLAYING, so any state change ends the loop at its
     * next run even if nothing removes it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == STATE_PLAYING) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PlayerManager(Activity activity, MSVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
        // Starts from whatever path the view already holds, so start can load it without a prior
        // setURL.
        this.url = videoView.getNewsVideoPath();
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                PlayerManager.this.videoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                currentState = STATE_PREPARED;
                PlayerManager.this.videoView.setSpeed(speed);
                if (preparedPlayerStateListener != null) {
                    preparedPlayerStateListener.onPrepared();
                }
                updateProgress();
                // Autoplay happens here only if setURL or start asked for it and no pause came in
                // between.
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                currentState = STATE_COMPLETED;
                startWhenPrepared = false;
                // Stops the loop and draws one final update, which shows the full duration because
                // the state is now COMPLETED.
                handler.removeCallbacks(progressTask);
                updateProgress();
                if (playerStateListener != null) {
                    playerStateListener.onComplete();
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                startWhenPrepared = false;
                handler.removeCallbacks(progressTask);
                if (playerStateListener != null) {
                    playerStateListener.onError();
                }
                return true;
            }
        });
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    public void setPreparedPlayerStateListener(PreparedPlayerStateListener preparedPlayerStateListener) {
        this.preparedPlayerStateListener = preparedPlayerStateListener;
    }

    public void setSeekListener(SeekProgressChange seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * 进度条按比例对应视频时长，拖动时跳到对应位置
     */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar == null) {
            return;
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls from updateProgress also land here
                // but must not seek back.
                if (fromUser) {
                    int duration = getDuration();
                    if (duration > 0 && bar.getMax() > 0) {
                        // Maps the bar proportionally: duration 60000 ms, max 1000 and progress
                        // 250 seek to 15000 ms. The long cast keeps duration * progress from
                        // overflowing an int on long videos.
                        videoView.seekTo((int) ((long) duration * progress / bar.getMax()));
                    }
                    showTime();
                }
                // The listener hears every change, whether from the user or from code.
                if (seekListener != null) {
                    seekListener.onProgressChanged(progress, bar.getSecondaryProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(bar);
                }
            }
        });
    }

    public void setTimeText(TextView currentTimeText, TextView totalTimeText) {
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
    }

    /**
     * 是否在进度条上显示缓冲进度
     */
    public void setSencondaryProgress(boolean sencondaryProgress) {
        this.sencondaryProgress = sencondaryProgress;
    }

    /**
     * fitParent 等比适应，fillParent 等比铺满，fitXY 拉伸铺满
     */
    public void setScaleType(String scaleType) {
        // Any other string, null included, falls back to fit-parent.
        if ("fitXY".equals(scaleType)) {
            setAspectRatio(AR_MATCH_PARENT);
        } else if ("fillParent".equals(scaleType)) {
            setAspectRatio(AR_ASPECT_FILL_PARENT);
        } else {
            setAspectRatio(AR_ASPECT_FIT_PARENT);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        videoView.setAspectRatio(aspectRatio);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        videoView.setSpeed(speed);
    }

    /**
     * 设置新地址并开始加载，准备好后自动播放；null 只停止当前播放
     */
    public void setURL(String url) {
        this.url = url;
        // Cancels the old source's progress loop before switching.
        handler.removeCallbacks(progressTask);
        if (TextUtils.isEmpty(url)) {
            videoView.stopPlayback();
            currentState = STATE_IDLE;
            startWhenPrepared = false;
            return;
        }
        currentState = STATE_PREPARING;
        // Arming autoplay here means every new URL plays as soon as it is prepared, unless pause
        // is called first.
        startWhenPrepared = true;
        videoView.setVideoPath(url);
        if (playerStateListener != null) {
            playerStateListener.onLoading();
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isURLEmpty() {
        return TextUtils.isEmpty(url);
    }

    public void start() {
        // Still loading: only remember to play once onPrepared runs.
        if (currentState == STATE_PREPARING) {
            startWhenPrepared = true;
            return;
        }
        // With no live source, this reloads the saved URL, which re-arms autoplay; with no URL it
        // does nothing.
        if (currentState == STATE_ERROR || currentState == STATE_IDLE) {
            if (!TextUtils.isEmpty(url)) {
                setURL(url);
            }
            return;
        }
        // Restarts from the beginning after the video ended.
        if (currentState == STATE_COMPLETED) {
            videoView.seekTo(0);
        }
        videoView.start();
        currentState = STATE_PLAYING;
        // Removing before posting keeps a single progress loop even if start is called while
        // already playing.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (playerStateListener != null) {
            playerStateListener.onPlay();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // Only a playing video is paused. In PREPARED or PREPARING the state stays as it is, but
        // clearing startWhenPrepared cancels the pending autoplay.
        if (currentState == STATE_PLAYING) {
            videoView.pause();
            currentState = STATE_PAUSED;
        }
        handler.removeCallbacks(progressTask);
    }

    /**
     * 页面不可见时暂停，保留当前地址和位置
     */
    public void onPauseNew() {
        pause();
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        startWhenPrepared = false;
        videoView.stopPlayback();
        currentState = STATE_IDLE;
    }

    /**
     * Like stop, this leaves the state IDLE, so a later start reloads the saved URL.
     */
    public void suspend() {
        handler.removeCallbacks(progressTask);
        startWhenPrepared = false;
        videoView.suspend();
        currentState = STATE_IDLE;
    }

    public void onDestroy() {
        handler.removeCallbacks(progressTask);
        startWhenPrepared = false;
        videoView.stopPlayback();
        currentState = STATE_IDLE;
        // Listeners are dropped so no callback reaches the caller after destruction.
        playerStateListener = null;
        preparedPlayerStateListener = null;
        seekListener = null;
    }

    public boolean isPlaying() {
        // Both checks must agree, because the state alone could still say PLAYING after the view
        // stopped on its own.
        return currentState == STATE_PLAYING && videoView.isPlaying();
    }

    public boolean isLoadding() {
        return currentState == STATE_PREPARING;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getCurrentPosition() {
        return currentState == STATE_IDLE || currentState == STATE_ERROR ? 0 : videoView.getCurrentPosition();
    }

    public int getDuration() {
        // PREPARING also answers 0, which keeps updateProgress and seeks from using a duration
        // before the source is ready.
        return currentState == STATE_IDLE || currentState == STATE_ERROR || currentState == STATE_PREPARING
                ? 0 : videoView.getDuration();
    }

    private void updateProgress() {
        // Skips updates once the activity is finishing, so a late callback does not touch its
        // views.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        int duration = getDuration();
        // After completion the position is pinned to the duration so the bar and the time show the
        // end.
        int position = currentState == STATE_COMPLETED ? duration : getCurrentPosition();
        if (seekBar != null && duration > 0) {
            // For example, position 30000 of 120000 ms on a bar with max 1000 gives progress 250.
            seekBar.setProgress((int) ((long) position * seekBar.getMax() / duration));
            if (sencondaryProgress) {
                // The buffer percentage is scaled to the bar: 40 percent with max 1000 gives 400.
                seekBar.setSecondaryProgress(videoView.getBufferPercentage() * seekBar.getMax() / 100);
            }
        }
        showTime();
    }

    private void showTime() {
        int duration = getDuration();
        int position = getCurrentPosition();
        if (seekBar != null && duration > 0 && seekBar.getMax() > 0) {
            // The shown time follows the bar rather than the player, so during a drag it matches
            // the thumb before the seek lands.
            position = (int) ((long) duration * seekBar.getProgress() / seekBar.getMax());
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(duration));
        }
    }

    private static String formatTime(int ms) {
        // Negative input shows 00:00, and 125000 ms gives 125 s and "02:05". Minutes are not
        // capped, so 6000 s shows "100:00".
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
