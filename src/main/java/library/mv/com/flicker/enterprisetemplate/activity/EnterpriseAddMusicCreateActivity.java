/*
 * Shows a video preview with a seek bar, a play/pause button, a music picker, a volume panel and a
 * publish button, on top of an editing session held by the MSMaterilControl singleton. onCreate
 * takes that singleton's streaming context and timeline, initView binds the views, and initData
 * connects the timeline to the LiveWindow, registers this activity for progress and playback
 * callbacks, and starts the preview. The callbacks are cleared in onPause and set again in
 * onResume, so progress reaches the UI only while the screen is in front. Music picked in
 * SelectMusicActivity comes back through onActivityResult, is written into the shared EditData and
 * is then added to the timeline.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.Utils.MSSharePreference;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.user.UserInfo;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.JGStatistical;

import library.mv.com.flicker.enterprisetemplate.interfaces.ISubmitCallback;
import library.mv.com.flicker.enterprisetemplate.view.EnterpriseVolControlView;
import library.mv.com.mssdklibrary.FinishActicityEvent;
import library.mv.com.mssdklibrary.Interface.ICurrentProgress;
import library.mv.com.mssdklibrary.PublishVideoActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.AlphaImageView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.RectFoucsView;
import library.mv.com.mssdklibrary.ui.VolumeProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 企业模板音乐主页
 */
public class EnterpriseAddMusicCreateActivity extends BaseAcivity implements MSMaterilControl.InstallMSCompleteLisenter,
        View.OnClickListener,
        MSMaterilControl.IVideoProgress,
        NvsStreamingContext.PlaybackCallback,
        ICurrentProgress,
        VolumeProgressView.VolumeProgressListener {
    /**
     * Public code for the music entry; nothing in this class reads it.
     */
    public static final int MUSIC = 5;// 音乐
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    private long currentTime;
    /**
     * Set only by setSelect; starts at -1, meaning no selection yet.
     */
    private int checkType = -1;
    protected NvsStreamingContext m_streamingContext;

    protected NvsTimeline m_timeline;

    protected LiveWindow lw_ms_create_play;// 播放view

    private RelativeLayout mstt_top_ms_create;
    protected AlphaImageView video_ms_create_pause;
    protected SeekBar seekBar;
    protected LinearLayout ll_ms_create_music;

    protected ImageView iv_create_volume_set;
    private EnterpriseVolControlView volcontrol_v;
    /**
     * Orientation flag taken from the "VideoFlag" extra, defaulting to 1, and handed to the
     * LiveWindow in initView.
     */
    protected int videoFlag;
    private TextView video_ms_create_play_time;
    private TextView video_ms_create_play_totaltime;

    private boolean isShowCardTip;
    private ImageView iv_top_ms_create_back;
    private ImageView guide_iv;
    private RectFoucsView rfv_create_foucs;
    MSMaterilControl msMaterilControl;
    protected int sceneType = 7;
    private Button btn_top_create_publish;
    private RelativeLayout hs_create_bottom_title;
    /**
     * Tied to the main looper, so posted work runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected RelativeLayout video_bottom_rl;
    private View volume_edit_layout;
    private VolumeProgressView vpv_edit_volume;
    private String activityId, activityName;
    private LinearLayout.LayoutParams params;
    private NvsVideoTrack m_videoTrack;

    /**
     * @param mContext
     * @param videoFlag 视频方向标记
     */
    public static void startMSCreate(Context mContext, int videoFlag) {
        Intent intent = new Intent(mContext, EnterpriseAddMusicCreateActivity.class);
        intent.putExtra("VideoFlag", videoFlag);
        mContext.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turn on the full-screen display
        videoFlag = getIntent().getIntExtra("VideoFlag", 1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity is removed from the same manager again in onDestroy.
        NvsContextManager.getInstance().addActivity(this);
        msMaterilControl = MSMaterilControl.getInstance();
        //获取NvsStreamingContext
        m_streamingContext = msMaterilControl.getM_streamingContext();
        //给自己的实例初始化
        msMaterilControl.init(m_streamingContext);
        // The context and timeline are set before super.onCreate runs, so they already hold values
        // if the base class calls initView or initData from there.
        m_timeline = msMaterilControl.getM_timeline();
        super.onCreate(savedInstanceState);
        // Registration lets onEvent finish this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);


    }

    @Override
    /**
     * 布局文件
     */
    public int initLayoutResouceId() {
        return R.layout.activity_enterprise_addmusic_create;
    }

    @Override
    /**
     * 初始化控件
     */
    public void initView() {
        //调节音量布局
        volume_edit_layout = View.inflate(this, R.layout.volume_edit_layout, null);
        vpv_edit_volume = (VolumeProgressView) volume_edit_layout.findViewById(R.id.vpv_edit_volume);
        vpv_edit_volume.setVolumeProgressListener(this);

        lw_ms_create_play = (LiveWindow) findViewById(R.id.lw_ms_create_play);
        ll_ms_create_music = (LinearLayout) findViewById(R.id.ll_ms_create_music);
        mstt_top_ms_create = (RelativeLayout) findViewById(R.id.mstt_top_ms_create);
        //底部的布局
        video_bottom_rl = (RelativeLayout) findViewById(R.id.video_bottom_rl);

        iv_top_ms_create_back = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        iv_create_volume_set = (ImageView) findViewById(R.id.iv_create_volume_set);
        video_ms_create_play_time = (TextView) findViewById(R.id.video_ms_create_play_time);
        rfv_create_foucs = (RectFoucsView) findViewById(R.id.rfv_create_foucs);
        rfv_create_foucs.setCancle(true);
        video_ms_create_play_totaltime = (TextView) findViewById(R.id.video_ms_create_play_totaltime);
        video_ms_create_pause = (AlphaImageView) findViewById(R.id.video_ms_create_pause);
        btn_top_create_publish = (Button) findViewById(R.id.btn_top_create_publish);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        lw_ms_create_play.setVideoFlag(videoFlag);
        hs_create_bottom_title = (RelativeLayout) findViewById(R.id.hs_create_bottom_title);

        guide_iv = (ImageView) findViewById(R.id.guide_iv);//音乐的引导
        volcontrol_v = (EnterpriseVolControlView) findViewById(R.id.volcontrol_v);
        //初始化视频
        initVideoView();
    }

    @Override
    public void initListener() {
        ll_ms_create_music.setOnClickListener(this);
        video_ms_create_pause.setOnClickListener(this);
        btn_top_create_publish.setOnClickListener(this);
        iv_top_ms_create_back.setOnClickListener(this);
        iv_create_volume_set.setOnClickListener(this);
        /**
         * 进度条
         */
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from the playback callbacks also fire this listener. The
                // isPlay check stops those calls from seeking, so the timeline moves only when the
                // user drags while playback is paused.
                if (msMaterilControl != null && !msMaterilControl.isPlay()) {
                    if (m_timeline != null) {
                        //当前的进度
                        long total = progress * m_timeline.getDuration() / seekBar.getMax();
                        msMaterilControl.setTimeLine(total);
                        // The position is divided by 1000 before it is formatted.
                        video_ms_create_play_time.setText(MSTimeUtils.generateTime(total / 1000));
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (msMaterilControl != null) {
                    // Pausing on touch lets onProgressChanged seek while the finger moves.
                    msMaterilControl.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (msMaterilControl != null) {
                    // Playback resumes once the finger lifts.
                    msMaterilControl.start(false);
                }
            }
        });
        // The panel's submit button undoes what the volume button did: it hides the panel, brings
        // back the bottom title bar and restores the icon.
        volcontrol_v.setOnSubmitCallback(new ISubmitCallback() {
            @Override
            public void submit() {
                volcontrol_v.setVisibility(View.GONE);
                hs_create_bottom_title.setVisibility(View.VISIBLE);
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            }
        });
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the top bar and shows the bottom controls, keeping the chosen type in checkType.
     */
    public void setSelect(int checkType) {
        this.checkType = checkType;
        mstt_top_ms_create.setVisibility(View.GONE);
        video_bottom_rl.setVisibility(View.VISIBLE);
    }

    @Override
    public void initParams(Bundle bundle) {
        // Missing keys fall back to empty strings and false. The id and name are forwarded only to
        // PublishVideoActivity.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        isShowCardTip = bundle.getBoolean("isFromCard", false);
    }

    @Override
    public void initData() {
        MSMaterilControl.getInstance().setlw_ms_create_play(lw_ms_create_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        // The callbacks are registered here and again in onResume, because onPause sets both to
        // null.
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        // Slider reset and playback are posted to the main handler, so they run after the current
        // setup pass.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(0);
                // A maximum of 100 matches the percentage that progress and onCurrentProgress
                // compute.
                seekBar.setMax(100);
                msMaterilControl.playView();
            }
        });
        // The guide image shows until the preference flag turns false.
        if (isShowNewComeGuideView()) {
            guide_iv.setVisibility(View.VISIBLE);
        } else {
            guide_iv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        super.onResume();
        // Resets the live-window change marker each time the screen comes to the front.
        MSMaterilControl.getInstance().setChangeLive(0);
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
    }

    @Override
    public void onClick(View v) {
        if (v == ll_ms_create_music) {
            SelectMusicActivity.startActivity(this, true);
        } else if (v == video_ms_create_pause) {
            // Toggles playback and swaps the icon to show the next action. Before starting,
            // clearTime is called.
            if (msMaterilControl.isPlay()) {
                msMaterilControl.pause();
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            } else {
                msMaterilControl.clearTime();
                msMaterilControl.start();
                video_ms_create_pause.setImageResource(R.mipmap.player_pause);
            }
        } else if (v == iv_create_volume_set) {
            //第一次加载的时候应该是要显示图片。
            if (guide_iv.getVisibility() == View.VISIBLE) {
                // The first tap on the volume button also marks the guide as seen for good.
                MSSharePreference.getInstance().saveBoolean("isShowMusicComeEnterprise", false);
                guide_iv.setVisibility(View.GONE);
            }
            if (volcontrol_v.getVisibility() == View.VISIBLE) {
                volcontrol_v.setVisibility(View.GONE);
                hs_create_bottom_title.setVisibility(View.VISIBLE);
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            } else {
                hs_create_bottom_title.setVisibility(View.GONE);
                volcontrol_v.setVisibility(View.VISIBLE);
                // setData is posted to the panel, so it runs only after the panel has been made
                // visible and laid out.
                volcontrol_v.post(new Runnable() {
                    @Override
                    public void run() {
                        volcontrol_v.setData();
                    }
                });
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
            }
        } else if (v == btn_top_create_publish) {
            // Stops here when checkAndLogin returns false; otherwise opens publishing with a time
            // string built from the current clock.
            if (!UserInfo.getUser().checkAndLogin(this)) return;
            PublishVideoActivity.startActivity(this, activityId, activityName, sceneType, MSTimeUtils.changeTimeStr(System.currentTimeMillis()));
        } else if (v == iv_top_ms_create_back) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch depends on resultCode alone, whatever the requestCode was.
        switch (resultCode) {
            case 1:
                // Missing positions come back as -1 and are stored unchanged in MusicInfo.
                long inPoint = data.getLongExtra("startPosition", -1);
                long outPoint = data.getLongExtra("endPosition", -1);
                String filePath = data.getStringExtra("filePath");
                String fileName = data.getStringExtra("fileName");
                String audioId = data.getStringExtra("audioID");
                // An empty path clears every music field in EditData.
                if (TextUtils.isEmpty(filePath)) {
                    if (EditDataManager.getInstance().getEditData() != null) {
                        EditDataManager.getInstance().getEditData().setSingleMusic(null);
                        EditDataManager.getInstance().getEditData().setMutilMusics(null);
                        EditDataManager.getInstance().getEditData().setFileName(null);
                        EditDataManager.getInstance().getEditData().setAudioID(null);
                    }
                } else {
                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setFilePath(filePath);
                    musicInfo.setInPoint(inPoint);
                    musicInfo.setOutPoint(outPoint);
                    // A non-empty path sets one single track and clears the multi-music list. An
                    // empty audio id is stored as null.
                    if (EditDataManager.getInstance().getEditData() != null) {
                        EditDataManager.getInstance().getEditData().setSingleMusic(musicInfo);
                        EditDataManager.getInstance().getEditData().setFileName(fileName);
                        EditDataManager.getInstance().getEditData().setMutilMusics(null);
                        EditDataManager.getInstance().getEditData().setAudioID(TextUtils.isEmpty(audioId) ? null : audioId);
                    }
                }
                // Rebuilds the background music from EditData and replays, whichever branch ran.
                // Both EditData writes are skipped when no EditData exists.
                MSMaterilControl.getInstance().addBackMusicNew();
                MSMaterilControl.getInstance().playView();
                break;
            case 5:
                // Result code 5 reconnects the timeline to this LiveWindow and replays from the
                // start.
                reInitLiveWindow();
                break;
        }
    }

    /**
     * Fetches the context and timeline from the singleton again rather than using this activity's
     * fields.
     */
    private void reInitLiveWindow() {
        MSMaterilControl.getInstance().getM_streamingContext().connectTimelineWithLiveWindow(MSMaterilControl.getInstance().getM_timeline(), lw_ms_create_play);
        MSMaterilControl.getInstance().setTimeLine(0);
        MSMaterilControl.getInstance().start();
    }

    /**
     * 播放暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (msMaterilControl != null) {
            msMaterilControl.pause();
            // Detaching both callbacks stops progress and playback events from updating this
            // screen while it is in the background.
            msMaterilControl.setIVideoProgress(null);
            msMaterilControl.setPlaybackCallback(null);
        }
        currentTime = msMaterilControl.getCurrentTime();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NvsContextManager.getInstance().removeActivity(this);
        // Allow the display to turn off
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Clear the memory cache of image loader
        ImageUtils.getInstance().clearMemonyCahce();
        EventBus.getDefault().unregister(this);

    }


    @Override
    public void complete(String key, MSMediaInfo value) {
        value.setmMaterialId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");

    }

    /**
     * Updates both time labels and the slider as a percentage. For example, 2,500 of 10,000 gives
     * 25. A total of 0 resets the slider to 0 instead of dividing by zero.
     */
    @Override
    public void progress(long value, long totalValue) {
        video_ms_create_play_time.setText(MSTimeUtils.generateTime(value / 1000));
        video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(totalValue / 1000));
        if (totalValue != 0) {
            int progressValue = (int) (value * 100 / totalValue);
            seekBar.setProgress(progressValue);
        } else {
            seekBar.setProgress(0);
        }
    }

    /*************************回调************************/
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_pause);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        // Posted to the button, so the icon change runs on the UI thread.
        video_ms_create_pause.post(new Runnable() {
            @Override
            public void run() {
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            }
        });
    }


    /**
     * 是否是第一次进来显示提示view
     */
    private boolean isShowNewComeGuideView() {
        // Defaults to true, so the guide shows until a false value has been saved.
        return MSSharePreference.getInstance().getBoolean("isShowMusicComeEnterprise", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen while the guide is visible also counts as having seen it.
        if (guide_iv.getVisibility() == View.VISIBLE) {
            MSSharePreference.getInstance().saveBoolean("isShowMusicComeEnterprise", false);
            guide_iv.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    /**
     * 视频的尺寸
     */
    protected void initVideoView() {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
    }


    /****************************************************************/
    @Override
    public void onCurrentProgress(long currentTime) {
        //播放进度
        if (m_timeline != null && m_timeline.getDuration() > 0) {
            int progressValue = (int) (currentTime * 100 / m_timeline.getDuration());
            seekBar.setProgress(progressValue);
        }
    }

    /**
     * Saves the slider value as the music volume in EditData and applies the same gain to both
     * channels of the singleton's audio track. Returns early when either is missing.
     */
    @Override
    public void onCurrentProgress(float value) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        //保存音量值
        editData.setMusic(value);
        //设置音量
        NvsAudioTrack m_audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
        if (m_audioTrack == null) {
            return;
        }
        m_audioTrack.setVolumeGain(value, value);
    }

    /**
     * Runs on the main thread whenever a FinishActicityEvent is posted while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActicityEvent event) {
        finish();
    }
}
