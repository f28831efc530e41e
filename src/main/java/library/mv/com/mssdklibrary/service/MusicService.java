/*
 * Wraps two audio players in a started service: an IjkMediaPlayer for local files and an Android
 * MediaPlayer for network URLs, with the isNetUrl flag deciding which one each command and each
 * progress tick uses. Callers send commands through the static helpers, which put a state code and
 * extras into an Intent for onStartCommand. That method switches on the code and loads, starts,
 * clips, pauses or seeks the chosen player. A main-thread handler polls the active player every
 * 200 ms, reports progress to the ISeekBarCallBack and, when a clip range is set, jumps back to
 * its start. A client binds through Binder to reach the service instance and register the
 * callback.
 */
package library.mv.com.mssdklibrary.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.Utils.ToastUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicService extends Service {
    /**
     * Command codes carried in the STATE extra; the last accepted one is also kept in the state
     * field.
     */
    public static final int InitState = 0;
    public static final int StartState = 1;
    public static final int PauseState = 2;
    public static final int ClipState = 3;
    public static final int SeekToState = 4;
    /**
     * Intent extra keys shared by the static helpers and onStartCommand.
     */
    public static final String STATE = "state";
    public static final String FILEPATH = "filePath";
    public static final String STARTPOSITION = "startPosition";
    public static final String ENDPOSITION = "endPosition";
    public static final String FILEPATHNew = "FILEPATHNew";
    public static final String FILEISNETURL = "fileIsNetURL";
    /**
     * Last accepted command code, used to drop a repeated non-init command; the prepared listeners
     * also set it to StartState once playback begins.
     */
    private int state;
    /**
     * Only read when a source is loaded, so a change takes effect on the next load, not on the
     * track already playing.
     */
    private boolean isLooping = true;
    private IjkMediaPlayer mediaPlayer;//本地
    private MediaPlayer onlineMediaPlayer;//网络
    private ISeekBarCallBack mISeekBarCallBack;
    /**
     * Path or URL of the current source; player() and netPlayer() do nothing while it is null.
     */
    private String url;
    /**
     * Clip bounds in milliseconds; -1 in either field turns off the loop-back check in the
     * handler.
     */
    private int startPosition;
    private int endPosition;
    /**
     * Chooses the player for start, pause, seek and the progress tick; InitState sets it from the
     * FILEISNETURL extra and ClipState forces it to false.
     */
    private boolean isNetUrl = false;
    /**
     * Progress loop on the main looper: each message reschedules itself 200 ms later until
     * removeMessages(0) or the early return below stops it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isNetUrl) {
                if (mISeekBarCallBack != null) {
                    // A negative duration here makes the tick toast and return without
                    // rescheduling, which ends polling until another sendEmptyMessage(0), such as
                    // the one from onPrepared, starts it again.
                    if (mediaPlayer.getDuration() < 0) {
                        ToastUtils.showShort("播放失败");
                        return;
                    }
                    mISeekBarCallBack.progress((int) mediaPlayer.getCurrentPosition(), (int) mediaPlayer.getDuration());
                }
                // Clip loop: with start 3000 and end 8000, a tick that reads a position of 8100
                // seeks back to 3000, so the end can be passed by up to one 200 ms tick.
                if (startPosition != -1 && endPosition != -1) {
                    if (endPosition <= mediaPlayer.getCurrentPosition()) {
                        mediaPlayer.seekTo((long) startPosition);
                    }
                }
                handler.sendEmptyMessageDelayed(0, 200);
            } else {
                if (mISeekBarCallBack != null) {
                    // The network branch also treats a zero duration as failure, where the local
                    // branch accepts zero.
                    if (onlineMediaPlayer.getDuration() <= 0) {
                        ToastUtils.showShort("播放失败");
                        return;
                    }
                    mISeekBarCallBack.progress(onlineMediaPlayer.getCurrentPosition(), onlineMediaPlayer.getDuration());
                }
                if (startPosition != -1 && endPosition != -1) {
                    if (endPosition <= onlineMediaPlayer.getCurrentPosition()) {
                        onlineMediaPlayer.seekTo(startPosition);
                    }
                }
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }
    };
    /**
     * True once a source has been handed to a player; cleared when an error listener replaces a
     * player, which makes a network StartState reload the URL instead of calling start().
     */
    private boolean isInit = false;

    public boolean isLooping() {
        return isLooping;
    }

    /**
     * Takes effect only on the next call to player() or netPlayer(), which pass it to setLooping.
     */
    public void setLooping(boolean looping) {
        isLooping = looping;
    }

    /**
     * Lets a bound client overwrite the stored code, for example so that a command equal to the
     * current state is no longer dropped as a repeat.
     */
    public void setState(int state) {
        this.state = state;
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Loads a local source; onStartCommand treats a missing FILEISNETURL extra as false.
     */
    public static void initPlayer(Context context, String filePath) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.FILEPATH, filePath);
        intent.putExtra(MusicService.STATE, MusicService.InitState);
        context.startService(intent);
    }

    public static void initNetPlayer(Context context, String filePath) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.FILEPATH, filePath);
        intent.putExtra(MusicService.STATE, MusicService.InitState);
        intent.putExtra(MusicService.FILEISNETURL, true);
        context.startService(intent);
    }

    /**
     * Resumes whichever player isNetUrl selects; it is dropped when the stored state is already
     * StartState, which the prepared listeners set once playback begins.
     */
    public static void startPlayer(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.STATE, MusicService.StartState);
        context.startService(intent);
    }

    /**
     * The target position travels in the STARTPOSITION extra and is passed to seekTo as is.
     */
    public static void seekToPlayer(Context context, int currentPosition) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.STATE, MusicService.SeekToState);
        intent.putExtra(MusicService.STARTPOSITION, currentPosition);
        context.startService(intent);
    }

    /**
     * No FILEPATHNew extra, so ClipState converts these bounds from seconds to milliseconds; an
     * end of 0 plays the whole track instead.
     */
    public static void startPlayer(Context context, int startPosition, int endPosition) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.STARTPOSITION, startPosition);
        intent.putExtra(MusicService.ENDPOSITION, endPosition);
        intent.putExtra(MusicService.STATE, MusicService.ClipState);
        context.startService(intent);
    }

    /**
     * With FILEPATHNew set, the bounds are taken as milliseconds and the path replaces url.
     */
    public static void startPlayer(Context context, int startPosition, int endPosition, String FilePath) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.STARTPOSITION, startPosition);
        intent.putExtra(MusicService.ENDPOSITION, endPosition);
        intent.putExtra(MusicService.FILEPATHNew, FilePath);
        intent.putExtra(MusicService.STATE, MusicService.ClipState);
        context.startService(intent);
    }

    /**
     * Builds the same Intent as the four-argument startPlayer.
     */
    public static void startPlayerN(Context context, int startPosition, int endPosition, String FilePath) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.STARTPOSITION, startPosition);
        intent.putExtra(MusicService.ENDPOSITION, endPosition);
        intent.putExtra(MusicService.FILEPATHNew, FilePath);
        intent.putExtra(MusicService.STATE, MusicService.ClipState);
        context.startService(intent);
    }

    public static void pausePlayer(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MusicService.STATE, MusicService.PauseState);
        context.startService(intent);
    }

    public static void stopMusicService(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh Binder, and every one of them hands back this same service.
        return new Binder();
    }

    public void setISeekBarCallBack(ISeekBarCallBack mISeekBarCallBack) {
        this.mISeekBarCallBack = mISeekBarCallBack;
    }

    public ISeekBarCallBack getmISeekBarCallBack() {
        return mISeekBarCallBack;
    }

    //仅仅用来获取播放器对象，不进行播放
    @Override
    public void onCreate() {
        super.onCreate();
        if (mediaPlayer == null) {
            mediaPlayer = getMediaPlayerNew();
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mediaPlayer) {
                    if (mISeekBarCallBack != null) {
                        // Each player's completion listener checks isNetUrl, so only the player
                        // currently selected reports complete().
                        if (!isNetUrl)
                            mISeekBarCallBack.complete();
                    }
                }
            });
        }
        if (onlineMediaPlayer == null) {
            onlineMediaPlayer = new MediaPlayer();
            onlineMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mISeekBarCallBack != null) {
                        if (isNetUrl)
                            mISeekBarCallBack.complete();
                    }
                }
            });
        }
    }

    /**
     * Builds a configured local player; onCreate and the local error listener both use it, so a
     * rebuilt player gets the same options.
     */
    private IjkMediaPlayer getMediaPlayerNew() {
        IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        // With auto-start off, the prepared listeners have to call start() themselves, after they
        // have checked the duration and updated the callback.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        //播放参数优化
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);
        return mediaPlayer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int state = intent.getIntExtra(MusicService.STATE, -1);
            // A missing code (-1) is ignored, and so is a code equal to the stored state, except
            // InitState; for example a second pause in a row, or a second seek before any other
            // command, does nothing.
            if (state == -1 || (state != MusicService.InitState && state == this.state)) {
                return super.onStartCommand(intent, flags, startId);
            } else {
                this.state = state;
                // Load: stop the other player if it is playing, then prepare the requested source
                // asynchronously.
                if (this.state == MusicService.InitState) {
                    url = intent.getStringExtra(MusicService.FILEPATH);
                    isNetUrl = intent.getBooleanExtra(MusicService.FILEISNETURL, false);
                    // The network path starts no tick here; its onPrepared listener starts polling
                    // once the duration is known.
                    if (isNetUrl) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        netPlayer();
                    } else {
                        if (onlineMediaPlayer.isPlaying()) {
                            onlineMediaPlayer.stop();
                        }
                        player();
                        // This runs after player() has removed pending ticks, so polling begins
                        // during preparation; a callback that sees a negative duration then ends
                        // it until onPrepared restarts it.
                        handler.sendEmptyMessage(0);
                    }
                } else if (this.state == MusicService.StartState) {
                    // Start: silence the other player first so that only one source is audible.
                    if (isNetUrl) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        // Without a loaded source (isInit false) the URL is prepared again, and
                        // that player starts itself in onPrepared.
                        if (isInit) {
                            onlineMediaPlayer.start();
                            handler.sendEmptyMessage(0);
                        } else {
                            netPlayer();
                        }
                    } else {
                        if (onlineMediaPlayer.isPlaying()) {
                            onlineMediaPlayer.stop();
                        }
                        mediaPlayer.start();
                        handler.sendEmptyMessage(0);
                    }
                    // setState(true) is reported at once, even on the network reload path where
                    // playback begins only after preparation.
                    if (mISeekBarCallBack != null) {
                        mISeekBarCallBack.setState(true);
                    }
                } else if (this.state == MusicService.ClipState) {
                    // Both bounds default to 0; an end of 0 then selects full-track playback
                    // below.
                    int startPosition = intent.getIntExtra(MusicService.STARTPOSITION, 0);
                    int endPosition = intent.getIntExtra(MusicService.ENDPOSITION, 0);
                    String filePath = intent.getStringExtra(MusicService.FILEPATHNew);
                    // Clipping always uses the local player, so the network player is stopped and
                    // the flag switched over.
                    isNetUrl = false;
                    if (onlineMediaPlayer.isPlaying()) {
                        onlineMediaPlayer.stop();
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        this.url = filePath;
                    }
                    // player() resets the bounds to -1, so an end of 0 plays the whole file with
                    // no loop-back.
                    if (endPosition == 0) {
                        player();
                    } else {
                        // A new path means the caller gave bounds in milliseconds; without one
                        // they are seconds, so 3 and 8 become 3000 and 8000.
                        if (!TextUtils.isEmpty(filePath)) {
                            player(startPosition, endPosition, true);
                        } else {
                            player(startPosition, endPosition);
                        }
                    }
                    if (mISeekBarCallBack != null) {
                        mISeekBarCallBack.setState(true);
                    }
                    handler.sendEmptyMessage(0);
                } else if (this.state == MusicService.PauseState) {
                    // Pausing also stops the tick loop, so no progress is reported until a start
                    // or load sends message 0 again.
                    if (isNetUrl) {
                        onlineMediaPlayer.pause();
                    } else {
                        mediaPlayer.pause();
                    }
                    if (mISeekBarCallBack != null) {
                        mISeekBarCallBack.setState(false);
                    }
                    handler.removeMessages(0);
                } else if (this.state == MusicService.SeekToState) {
                    // The seek target is in milliseconds and goes to the player isNetUrl selects;
                    // clip bounds are left as they are.
                    int startPosition = intent.getIntExtra(MusicService.STARTPOSITION, 0);
                    if (isNetUrl) {
                        onlineMediaPlayer.seekTo(startPosition);
                    } else {
                        mediaPlayer.seekTo(startPosition);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Loads url into the network player and prepares it asynchronously; start, the duration check
     * and the callback updates happen in onPrepared. Any exception is printed and swallowed, which
     * leaves the player unprepared.
     */
    private void netPlayer() {
        try {
            // Clearing the clip bounds makes a network source play in full; isInit is set before
            // preparing succeeds.
            if (url != null) {
                isInit = true;
                startPosition = -1;
                endPosition = -1;
                if (onlineMediaPlayer.isPlaying()) {
                    onlineMediaPlayer.stop();
                }
                // reset() lets setDataSource accept a new source after any earlier one.
                onlineMediaPlayer.reset();
                onlineMediaPlayer.setDataSource(url);
                onlineMediaPlayer.setLooping(isLooping);
                onlineMediaPlayer.prepareAsync();
                handler.removeMessages(0);
                // Zeroing the max and progress clears values left over from the previous track
                // before the new duration arrives.
                if (mISeekBarCallBack != null) {
                    mISeekBarCallBack.setMax(0);
                    mISeekBarCallBack.progress(0, 0);
                }
                onlineMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 本地播放器正在播放时不启动网络播放
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            return;
                        }
                        if (onlineMediaPlayer != null) {
                            int duration = onlineMediaPlayer.getDuration();
                            // A zero duration counts as an unsupported format: the player is
                            // stopped, a toast asks for MP3, and noSupport() fires.
                            if (duration == 0) {
                                onlineMediaPlayer.stop();
                                ToastUtils.showShort("暂不支持此格式，请尽量转码MP3格式");
                                if (mISeekBarCallBack != null) {
                                    mISeekBarCallBack.noSupport();
                                }
                                return;
                            }
                            if (mISeekBarCallBack != null) {
                                mISeekBarCallBack.setMax(duration);
                                mISeekBarCallBack.setState(true);
                            }
                            onlineMediaPlayer.start();
                            if (mISeekBarCallBack != null) {
                                // shear(0, duration) reports the whole track as the selected
                                // range.
                                mISeekBarCallBack.shear(0, duration);
                            }
                            handler.sendEmptyMessage(0);
                            // Recording StartState here means a startPlayer request that follows
                            // is dropped as a repeat.
                            state = StartState;
                        }
                    }
                });
                // On error the network player is released and replaced with a fresh one that has
                // the same completion listener; isInit goes false so the next StartState prepares
                // the URL again, and polling stops.
                onlineMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer iMediaPlayer, int what, int extra) {
                        if (onlineMediaPlayer != null) {
                            onlineMediaPlayer.reset();
                            onlineMediaPlayer.release();
                            onlineMediaPlayer = new MediaPlayer();
                            isInit = false;
                            onlineMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    if (mISeekBarCallBack != null) {
                                        if (isNetUrl)
                                            mISeekBarCallBack.complete();
                                    }
                                }
                            });
                        }
                        handler.removeMessages(0);
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local counterpart of netPlayer: clears the clip bounds, prepares url in the Ijk player, and
     * checks the duration and starts playback in onPrepared; exceptions are printed and swallowed.
     */
    private void player() {
        try {
            if (url != null) {
                startPosition = -1;
                endPosition = -1;
                isInit = true;
                // reset() drops the previous source so the same player instance can be reused.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setLooping(isLooping);
                mediaPlayer.prepareAsync();
                handler.removeMessages(0);
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        if (mediaPlayer != null) {
                            int duration = (int) mediaPlayer.getDuration();
                            // Same unsupported-format handling as the network path: stop, toast,
                            // then noSupport().
                            if (duration == 0) {
                                mediaPlayer.stop();
                                ToastUtils.showShort("暂不支持此格式，请尽量转码MP3格式");
                                if (mISeekBarCallBack != null) {
                                    mISeekBarCallBack.noSupport();
                                }
                                return;
                            }
                            if (mISeekBarCallBack != null) {
                                mISeekBarCallBack.setMax(duration);
                                mISeekBarCallBack.setState(true);
                            }
                            mediaPlayer.start();
                            if (mISeekBarCallBack != null) {
                                mISeekBarCallBack.shear(0, duration);
                            }
                            handler.sendEmptyMessage(0);
                            state = StartState;
                        }
                    }
                });
                // Replaces a failed local player through getMediaPlayerNew so the options stay the
                // same; the new completion listener reports complete() without checking isNetUrl.
                mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            // The new player has no source, so a StartState that follows calls
                            // start() on an unprepared player until the next load; isInit does not
                            // guard the local branch.
                            mediaPlayer = getMediaPlayerNew();
                            isInit = false;
                            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(IMediaPlayer mediaPlayer) {
                                    if (mISeekBarCallBack != null) {
                                        mISeekBarCallBack.complete();
                                    }
                                }
                            });
                        }
                        handler.removeMessages(0);
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounds given in seconds; the three-argument form converts them.
     */
    private void player(int startPosition, int endPosition) {
        player(startPosition, endPosition, false);
    }

    // inMillis 为 false 时位置以秒为单位，需换算为毫秒
    private void player(int startPosition, int endPosition, boolean inMillis) {
        // The bounds are stored before the null check on url, so they stay set even when loading
        // is skipped.
        if (inMillis) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
        } else {
            this.startPosition = startPosition * 1000;
            this.endPosition = endPosition * 1000;
        }

        try {
            // The player is reset before the null check on url, so a null url leaves it with no
            // source.
            mediaPlayer.reset();
            if (url == null) {
                return;
            }
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.prepareAsync();
            handler.removeMessages(0);
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Playback begins at the clip start; with bounds 3000 and 8000 it starts at
                    // 3000, and the handler sends it back there once the position reaches 8000.
                    mediaPlayer.seekTo((long) MusicService.this.startPosition);
                    mediaPlayer.start();
                    state = StartState;
                    // Polling starts only after the seek, so the first tick reads a position
                    // inside the clip.
                    handler.sendEmptyMessage(0);
                    if (mISeekBarCallBack != null) {
                        // shear reports the clip bounds in milliseconds, whatever unit the caller
                        // passed in.
                        mISeekBarCallBack.shear(MusicService.this.startPosition, MusicService.this.endPosition);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned from onBind so a bound client can call getService() and then register a callback or
     * change looping.
     */
    public class Binder extends android.os.Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Implemented by the UI; every call arrives on the main thread, from the handler or from the
     * player listeners.
     */
    public interface ISeekBarCallBack {
        /**
         * Both values are in milliseconds, as read from the active player every 200 ms.
         */
        void progress(int currentPosition, int max);

        void complete();

        void setState(boolean state);

        void setMax(int duration);

        /**
         * Receives the playable range in milliseconds: 0 to the duration for full playback, or the
         * clip bounds.
         */
        void shear(int startPosition, int endPosition);

        void noSupport();
    }

    /**
     * The callback is cleared first so that teardown does not report to the client; both players
     * are then paused, released and set to null, and pending ticks are removed last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mISeekBarCallBack = null;
        mediaPlayer.pause();
        mediaPlayer.release();
        mediaPlayer = null;
        onlineMediaPlayer.pause();
        onlineMediaPlayer.release();
        onlineMediaPlayer = null;
        handler.removeMessages(0);
    }
}
