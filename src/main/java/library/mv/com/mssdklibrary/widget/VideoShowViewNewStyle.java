/*
 * Newer preview widget that plays a local video or audio file through a PlayerManager. It layers a
 * loading overlay, a centred play key, a thumbnail or cover image and a music icon over the
 * player. Shared flags coordinate the callbacks: isPrepared gates taps until onPrepared, isMusic
 * suppresses the centred key and thumbnail, isPlayed keeps a late thumbnail from covering
 * playback, and isComplete swallows one onPlay after a completion reset. setURL must precede
 * setVideoThumbnail, and setIsMusic is what shows the loading overlay that onPrepared or onError
 * later hides.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.image.MSImageLoader;
import com.veltatix.util.ToastUtil;

import library.mv.com.mssdklibrary.Interface.IPopMediaCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.MSVideoView;
import library.mv.com.mssdklibrary.utils.MSGetVideoParamsUtils;
import library.mv.com.mssdklibrary.widget.Interface.PreparedPlayerStateListener;

/**
 * Description:
 * 视频预览View
 */
public class VideoShowViewNewStyle extends RelativeLayout implements PlayerManager.PlayerStateListener, PreparedPlayerStateListener, View.OnClickListener {

    private MSVideoView msvv_video_live;
    private ImageView video_bottom_pause;
    private TextView video_play_time;
    private TextView video_play_totaltime;
    private SeekBar video_timeline;
    private PlayerManager playMananger;
    private TextView iv_video_top_title;
    private IPopMediaCallBack mIPopMediaCallBack;
    private RelativeLayout rl_video_loading;
    private ImageView video_loading;
    private ImageView music_icon_bg;
    private boolean isMusic;
    /**
     * Stays false until onPrepared, and onClick ignores every tap before then.
     */
    private boolean isPrepared = false;
    private ImageView video_pause_key;
    /**
     * Cached once loaded, so later setVideoThumbnail calls return at once.
     */
    private Bitmap localVideoThumbnail;
    private ImageView video_image;
    /**
     * Set only by setURL; setMeidaInfo leaves it untouched, so setVideoThumbnail depends on
     * setURL.
     */
    private String filePath;
    /**
     * Set by the first onPlay that is not swallowed, after which an arriving thumbnail stays
     * hidden.
     */
    private boolean isPlayed = false;
    /**
     * Set by the delayed completion reset and cleared by the next onPlay, which it makes return
     * early.
     */
    private boolean isComplete = false;

    public VideoShowViewNewStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VideoShowViewNewStyle(Context context) {
        this(context, null);
    }

    public VideoShowViewNewStyle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        //初始化
        inflate(getContext(), R.layout.video_show_info_new_style, this);
        music_icon_bg = (ImageView) findViewById(R.id.music_icon_bg);
        video_pause_key = (ImageView) findViewById(R.id.video_pause_key);
        iv_video_top_title = (TextView) findViewById(R.id.iv_video_top_title);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        video_bottom_pause = (ImageView) findViewById(R.id.video_bottom_pause);
        video_image = (ImageView) findViewById(R.id.video_image);
        video_play_time = (TextView) findViewById(R.id.video_play_time);
        video_play_totaltime = (TextView) findViewById(R.id.video_play_totaltime);
        video_timeline = (SeekBar) findViewById(R.id.video_timeline);
        rl_video_loading = (RelativeLayout) findViewById(R.id.rl_video_loading);
        video_loading = (ImageView) findViewById(R.id.video_loading);
        msvv_video_live.setRender(2);
        // The hosting context must be an Activity, or this cast throws.
        playMananger = new PlayerManager((Activity) getContext(), msvv_video_live);
        playMananger.setPlayerStateListener(this);
        // Registers this view for the preparation callback, onPrepared below.
        playMananger.setPreparedPlayerStateListener(this);
        playMananger.setSeekBar(video_timeline);
        playMananger.setScaleType("fitParent");
        playMananger.setTimeText(video_play_time, video_play_totaltime);
        //初始化监听器
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        video_bottom_pause.setOnClickListener(this);
        video_pause_key.setOnClickListener(this);
    }

    public void setIPopMediaCallBack(IPopMediaCallBack iPopMediaCallBack) {
        this.mIPopMediaCallBack = iPopMediaCallBack;
    }

    public void setMeidaInfo(MSMediaInfo mediaInfo) {
        //播放本地视频
        playMananger.setURL(mediaInfo.getFilePath());
        String perform = MSTimeUtils.changeDataTimeStr(mediaInfo.getFileTime());
        iv_video_top_title.setText(perform);
    }

    public void setURL(String videoPath) {
        playMananger.setURL(videoPath);
        this.filePath = videoPath;
    }

    public void setAspectRatio(int screenAspectRatio) {
        playMananger.setAspectRatio(screenAspectRatio);
    }

    public void start() {
        playMananger.start();
    }

    /**
     * Unlike start(), this updates the icons itself, and it does nothing when the player is not
     * playing.
     */
    public void pause() {
        if(playMananger.isPlaying()){
            playMananger.pause();
            video_bottom_pause.setImageResource(R.mipmap.preview_play);
            if(!isMusic){
                video_pause_key.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isPlaying() {
        return playMananger.isPlaying();
    }

    public void stop() {
        playMananger.stop();
    }

    @Override
    public void onComplete() {
        video_bottom_pause.setImageResource(R.mipmap.preview_play);
        if(!isMusic){
            video_pause_key.setVisibility(View.VISIBLE);
            video_pause_key.setImageResource(R.mipmap.video_pause_key);
        }
        // Rewinds the seek bar and video after 200 ms rather than at once. The icons are already
        // set, and the flag it sets makes the next onPlay skip its icon and thumbnail changes.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                video_timeline.setProgress(0);
                msvv_video_live.seekTo(0);
                isComplete = true;
            }
        },200);
        
    }

    @Override
    public void onError() {
        video_bottom_pause.setImageResource(R.mipmap.preview_play);
        // Hides the loading overlay shown by setIsMusic, which would otherwise remain, then
        // restores the play key and shows a fixed toast.
        rl_video_loading.setVisibility(GONE);
        if(!isMusic){
            video_pause_key.setVisibility(View.VISIBLE);
            video_pause_key.setImageResource(R.mipmap.video_pause_key);
        }
        ToastUtil.showToast("预览失败");
    }

    @Override
    public void onLoading() {
        video_bottom_pause.setImageResource(R.mipmap.preview_play);
    }

    @Override
    public void onPlay() {
        // Example: after completion the delayed task sets isComplete, so the next onPlay only
        // clears it and leaves isPlayed and the icons as they were.
        if(isComplete){
            isComplete =false;
            return;
        }
        isPlayed = true;
        video_bottom_pause.setImageResource(R.mipmap.preview_play_false);
        if(!isMusic){
            video_pause_key.setVisibility(View.GONE);
            // Hides the thumbnail or cover so the video shows through; music mode keeps the image.
            video_image.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // The manager is destroyed here and never rebuilt, so the view cannot play after detach.
        if (playMananger.isPlaying()) {
            playMananger.stop();
        }
        //销毁播放资源
        playMananger.onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if(!isPrepared){
            return;
        }
        // The bottom button and the centred key act the same: they toggle on the player's real
        // state and set the icons directly.
        if (v == video_bottom_pause || v == video_pause_key) {
            if (playMananger.isPlaying()) {
                playMananger.pause();
                video_bottom_pause.setImageResource(R.mipmap.preview_play);
                if(!isMusic){
                    video_pause_key.setVisibility(View.VISIBLE);
                }
            } else {
                playMananger.start();
                video_bottom_pause.setImageResource(R.mipmap.preview_play_false);
                if(!isMusic){
                    video_pause_key.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both true and false hide the centred key and show the loading GIF until onPrepared or
     * onError. True also shows the music icon, and false does not hide it again.
     */
    public void setIsMusic(boolean isMusic) {
        this.isMusic = isMusic;
        if (isMusic) {
            music_icon_bg.setVisibility(View.VISIBLE);
        }
        video_pause_key.setVisibility(GONE);
        rl_video_loading.setVisibility(VISIBLE);
        Glide.with(getContext()).load(Integer.valueOf(R.drawable.bind_loadding_progress)).asGif().into(video_loading);
    }

    @Override
    public void onPrepared() {
        isPrepared = true;
        rl_video_loading.setVisibility(GONE);
        if(!isMusic){
            video_pause_key.setVisibility(View.VISIBLE);
            video_pause_key.setImageResource(R.mipmap.video_pause_key);
        }
    }

    public void setVideoThumbnail() {
        // Does nothing once a thumbnail is cached or in music mode. Otherwise it extracts a frame
        // from filePath on a pool task and posts the result to the UI thread.
        if (localVideoThumbnail != null || isMusic) {
            return;
        }
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                localVideoThumbnail = MSGetVideoParamsUtils.getLocalVideoThumbnail(filePath);
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (localVideoThumbnail != null) {
                            // Skips showing the thumbnail if playback has already started, so the
                            // still frame never covers the video.
                            if (!isPlayed) {
                                video_image.setVisibility(VISIBLE);
                                video_image.setImageBitmap(localVideoThumbnail);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Shows the cover at once, regardless of isPrepared; onPlay hides it for video.
     */
    public void setCoverUrl(String coverUrl){
        video_image.setVisibility(VISIBLE);
        MSImageLoader.displayImage(coverUrl, video_image);
    }
}
