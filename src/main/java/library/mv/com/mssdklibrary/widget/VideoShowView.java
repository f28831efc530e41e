/*
 * Local video preview widget with a back button, a play/pause button, a seek bar and time labels.
 * The constructor inflates the layout and hands the video view, seek bar and labels to a
 * PlayerManager, registering this view as its state listener; the public playback methods only
 * forward to that manager. State callbacks and taps both set the play/pause icon, and the back
 * button reports to an IPopMediaCallBack. Detaching from the window stops and destroys the
 * manager, which is not recreated, so the view cannot play again after detach.
 */
package library.mv.com.mssdklibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.baselibrary.core.Utils.MSTimeUtils;

import library.mv.com.mssdklibrary.Interface.IPopMediaCallBack;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.common.PlayerManager;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.ui.MSVideoView;

/**
 * Description:
 * 视频预览View
 */
public class VideoShowView extends RelativeLayout implements PlayerManager.PlayerStateListener, View.OnClickListener {

    private MSVideoView msvv_video_live;
    private ImageView video_bottom_pause;
    private TextView video_play_time;
    private TextView video_play_totaltime;
    private SeekBar video_timeline;
    private PlayerManager playMananger;
    private ImageView iv_video_top_back;
    private TextView iv_video_top_title;
    private IPopMediaCallBack mIPopMediaCallBack;

    public VideoShowView(Context context) {
        this(context, null);
    }

    public VideoShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //初始化
        inflate(getContext(), R.layout.video_show_info, this);
        iv_video_top_back = (ImageView) findViewById(R.id.iv_video_top_back);
        iv_video_top_title = (TextView) findViewById(R.id.iv_video_top_title);
        msvv_video_live = (MSVideoView) findViewById(R.id.msvv_video_live);
        video_bottom_pause = (ImageView) findViewById(R.id.video_bottom_pause);
        video_play_time = (TextView) findViewById(R.id.video_play_time);
        video_play_totaltime = (TextView) findViewById(R.id.video_play_totaltime);
        video_timeline = (SeekBar) findViewById(R.id.video_timeline);
        msvv_video_live.setRender(2);
        // The hosting context must be an Activity, otherwise this cast throws while the view is
        // being built.
        playMananger = new PlayerManager((Activity) getContext(), msvv_video_live);
        playMananger.setPlayerStateListener(this);
        playMananger.setSeekBar(video_timeline);
        playMananger.setScaleType("fitParent");
        // From here on, the manager drives the seek bar and both time labels.
        playMananger.setTimeText(video_play_time, video_play_totaltime);
        //初始化监听器
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        iv_video_top_back.setOnClickListener(this);
        video_bottom_pause.setOnClickListener(this);
    }

    public void setIPopMediaCallBack(IPopMediaCallBack iPopMediaCallBack) {
        this.mIPopMediaCallBack = iPopMediaCallBack;
    }

    /**
     * Plays the media's file path and titles the view with its file time formatted by MSTimeUtils;
     * mediaInfo must not be null.
     */
    public void setMeidaInfo(MSMediaInfo mediaInfo) {
        //播放本地视频
        playMananger.setURL(mediaInfo.getFilePath());
        String perform = MSTimeUtils.changeDataTimeStr(mediaInfo.getFileTime());
        iv_video_top_title.setText(perform);
    }

    public void setURL(String videoPath) {
        playMananger.setURL(videoPath);
    }

    public void setAspectRatio(int screenAspectRatio) {
        playMananger.setAspectRatio(screenAspectRatio);
    }

    /**
     * Unlike a tap, start() and pause() do not change the play/pause icon themselves.
     */
    public void start() {
        playMananger.start();
    }

    public void pause() {
        playMananger.pause();
    }

    public boolean isPlaying() {
        return playMananger.isPlaying();
    }

    public void stop() {
        playMananger.stop();
    }

    /**
     * Completion, error and loading all show the play icon, so the button offers play again.
     */
    @Override
    public void onComplete() {
        video_bottom_pause.setImageResource(R.mipmap.edit_preview_play);
    }

    @Override
    public void onError() {
        video_bottom_pause.setImageResource(R.mipmap.edit_preview_play);
    }

    @Override
    public void onLoading() {
        video_bottom_pause.setImageResource(R.mipmap.edit_preview_play);
    }

    @Override
    public void onPlay() {
        video_bottom_pause.setImageResource(R.mipmap.player_pause);
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop() is issued only while playing, but onDestroy always runs, and initView is the only
        // place the manager is built.
        if (playMananger.isPlaying()) {
            playMananger.stop();
        }
        //销毁播放资源
        playMananger.onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Without a callback set, the back button does nothing.
        if (v == iv_video_top_back) {
            if (mIPopMediaCallBack != null) {
                mIPopMediaCallBack.dismissPop();
            }

        } else if (v == video_bottom_pause) {
            // Decides from the player's actual state, not the icon, and sets the icon directly
            // instead of waiting for a callback.
            if (playMananger.isPlaying()) {
                playMananger.pause();
                video_bottom_pause.setImageResource(R.mipmap.edit_preview_play);
            } else {
                playMananger.start();
                video_bottom_pause.setImageResource(R.mipmap.player_pause);
            }
        }
    }
}
