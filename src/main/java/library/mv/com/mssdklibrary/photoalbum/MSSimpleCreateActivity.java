/*
 * Runs a simple video-creation screen: it loads a JSON list of picked media, previews it, lets the
 * user swap background music and its volume, and hands off to publishing. initParams reads the
 * list and seeds EditDataManager, and initData then builds the player on a worker thread and
 * starts preview on the main thread. MSMaterilControl is the shared player: it is driven by the
 * seek bar and buttons, and it calls back through progress, the playback callbacks and CuttingView
 * save/cancel. Callbacks are attached in initData and onResume and detached in onPause. EventBus
 * is registered in onCreate and unregistered in onDestroy.
 */
package library.mv.com.mssdklibrary.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.user.UserInfo;
import com.veltatix.util.JGStatistical;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.AMSCreateActivity;
import library.mv.com.mssdklibrary.FinishActicityEvent;
import library.mv.com.mssdklibrary.Interface.ICurrentProgress;
import library.mv.com.mssdklibrary.PublishVideoActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.ui.AlphaImageView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.RectFoucsView;
import library.mv.com.mssdklibrary.ui.VolumeProgressView;
import library.mv.com.mssdklibrary.widget.CuttingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MSSimpleCreateActivity extends AMSCreateActivity implements MSMaterilControl.InstallMSCompleteLisenter, View.OnClickListener,
        MSMaterilControl.IVideoProgress, CuttingView.CuttingCallBack, NvsStreamingContext.PlaybackCallback, ICurrentProgress,VolumeProgressView.VolumeProgressListener {
    /**
     * Intent extra key whose value is a file path, not the media data itself; initParams reads
     * that file and parses it as a JSON array of MSMediaInfo.
     */
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    public static final int MUSIC = 5;

    /**
     * Holds the tag recorded by setSelect; reInitPalyer resets it to -1.
     */
    private int checkType = -1;
    protected LinearLayout ll_ms_create_music;
    protected AlphaImageView video_ms_create_pause;
    /**
     * 暂停的开始时间
     */
    private long currentTime;
    /**
     * Built in setVolumeView and read later inside a posted Runnable, so it has to outlive that
     * method call.
     */
    private LinearLayout.LayoutParams params;
    protected ImageView iv_create_volume_set;
    protected LinearLayout ll_ms_create_right;
    /**
     * 主轨道
     */
    private NvsVideoTrack m_videoTrack;
    protected LiveWindow lw_ms_create_play;
    private ImageView iv_top_ms_create_back;
    private RelativeLayout mstt_top_ms_create;
    protected RelativeLayout video_bottom_rl;
    private Button btn_top_create_publish;
    protected SeekBar seekBar;
    private TextView video_ms_create_play_time;
    private RectFoucsView rfv_create_foucs;
    private TextView video_ms_create_play_totaltime;
    protected int centerType;

    private View volume_edit_layout;
    private VolumeProgressView vpv_edit_volume;
    private boolean isShowCardTip;
    /**
     * Passed unchanged to PublishVideoActivity as the scene type.
     */
    protected int sceneType = 6;
    private String activityId;
    private String activityName;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the screen with an empty intent, so initParams finds no EXTRA_MEDIA_SELECTED path and
     * returns early.
     */
    public static void startMSCreate(Context context, DraftInfo draftInfo) {
        Intent intent = new Intent(context, MSSimpleCreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it onEvent would never
        // receive FinishActicityEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_simple_create;
    }

    @Override
    public void initView() {
        // Inflated once with no parent; setVolumeView attaches this same view to the right panel
        // only when a single music track exists.
        volume_edit_layout = View.inflate(this, R.layout.volume_edit_layout, null);
        vpv_edit_volume = volume_edit_layout.findViewById(R.id.vpv_edit_volume);
        vpv_edit_volume.setVolumeProgressListener(this);
        lw_ms_create_play = findViewById(R.id.lw_ms_create_play);
        ll_ms_create_music = findViewById(R.id.ll_ms_create_music);
        ll_ms_create_right = findViewById(R.id.ll_ms_create_right);
        mstt_top_ms_create = (RelativeLayout) findViewById(R.id.mstt_top_ms_create);
        video_bottom_rl = findViewById(R.id.video_bottom_rl);
        iv_top_ms_create_back = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        iv_create_volume_set = (ImageView) findViewById(R.id.iv_create_volume_set);
        video_ms_create_play_time = (TextView) findViewById(R.id.video_ms_create_play_time);
        rfv_create_foucs = (RectFoucsView) findViewById(R.id.rfv_create_foucs);
        rfv_create_foucs.setCancle(true);
        video_ms_create_play_totaltime = (TextView) findViewById(R.id.video_ms_create_play_totaltime);
        video_ms_create_pause = (AlphaImageView) findViewById(R.id.video_ms_create_pause);
        btn_top_create_publish = (Button) findViewById(R.id.btn_top_create_publish);
        seekBar = findViewById(R.id.seekBar);
        // videoFlag must reach the preview window before initVideoView runs.
        lw_ms_create_play.setVideoFlag(videoFlag);
        initVideoView();
    }

    @Override
    public void initListener() {
        ll_ms_create_music.setOnClickListener(this);
        video_ms_create_pause.setOnClickListener(this);
        btn_top_create_publish.setOnClickListener(this);
        iv_top_ms_create_back.setOnClickListener(this);
        iv_create_volume_set.setOnClickListener(this);
        //设置进度条的拖动事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seeks only while paused, so setProgress calls made by progress() during playback
                // do not feed back into a seek. A user drag always counts because
                // onStartTrackingTouch pauses first.
                if (msMaterilControl != null && !msMaterilControl.isPlay()) {
                    if (m_timeline != null) {
                        // 设置时间线上的当前时间
                        long currentTime = progress * m_timeline.getDuration() / seekBar.getMax();
                        msMaterilControl.setTimeLine(currentTime);
                        // The label gets the position divided by 1000, e.g. 2,000,000 becomes 2000
                        // before formatting.
                        video_ms_create_play_time.setText(MSTimeUtils.generateTime(currentTime / 1000));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing on touch-down lets onProgressChanged seek while the user drags.
                if (msMaterilControl != null) {
                    msMaterilControl.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (msMaterilControl != null) {
                    msMaterilControl.start(false);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 记录选中的类型，隐藏顶部栏并显示底部栏
     *
     * @param checkTag
     */
    public void setSelect(int checkTag) {
        this.checkType = checkTag;
        mstt_top_ms_create.setVisibility(View.GONE);
        video_bottom_rl.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化传递过来的数据及数据初始化
     *
     * @param savedInstanceState
     */
    @Override
    public void initParams(Bundle savedInstanceState) {
        //取出外部传递过来的参数
        Intent intent = getIntent();
        String filePath = intent.getStringExtra(EXTRA_MEDIA_SELECTED);
        // With no file path, nothing is written to EditDataManager and the method ends before the
        // saved-state values are read.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String mediaInfoList = FileUtil.readFileContent(filePath);
        ArrayList<MSMediaInfo> msMediaInfoList = (ArrayList<MSMediaInfo>) MSJsonUtils.getArrayData(mediaInfoList, MSMediaInfo.class);
        EditData editData = new EditData();
        editData.setMsMediaInfoList(msMediaInfoList);
        editData.setVideoFlag(videoFlag);
        // centerType defaults to 1 and isFristIn to true when the bundle lacks them.
        centerType = savedInstanceState.getInt("centerType", 1);
        boolean isFristIn = savedInstanceState.getBoolean("isFristIn", true);

            if (msMediaInfoList != null) {
                // The loop stops one item short of the list size, so the last item never gets a
                // transition; the list must be non-empty here.
                for (int i = 0; i < msMediaInfoList.size() - 1; i++) {
                    MSMediaInfo mediaInfo = msMediaInfoList.get(i);
                    // Only items with file type 0 get the fixed asset transition.
                    // installVideoTransition is given this activity as listener and the item, and
                    // complete later stamps the item with the material id.
                    if (mediaInfo.getFileType() == 0) {//代表视频类型的
                        VideoTransitionInfo videoTransitionInfo = new VideoTransitionInfo();
                        videoTransitionInfo.setType(2);
                        videoTransitionInfo.setId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
                        videoTransitionInfo.setFilepath("assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.1.videotransition");
                        videoTransitionInfo.setCoverUrl("");
                        mediaInfo.setVideoTransitionInfo(videoTransitionInfo);
                        MSMaterilControl.getInstance().installVideoTransition("assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.1.videotransition", "assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.lic", this, mediaInfo);
                    }
                }

            }



        //非首次进入时沿用之前选择的音乐
        if (centerType == 3 && !isFristIn) {
            EditData data = EditDataManager.getInstance().getEditData();
            if (data != null) {
                editData.setSingleMusic(data.getSingleMusic());
            }

        }

        //设置到editDataManager中
        EditDataManager.getInstance().initData(editData);
        activityId = savedInstanceState.getString("activityId", "");
        activityName = savedInstanceState.getString("activityName", "");
        isShowCardTip = savedInstanceState.getBoolean("isFromCard", false);
    }

    /**
     * 初始化的数据显示
     */
    @Override
    public void initData() {
        // The live window is linked to the timeline before any media is loaded, so playView later
        // renders into it.
        MSMaterilControl.getInstance().setlw_ms_create_play(lw_ms_create_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (editData.getThemeInfo()!=null){
            // Theme id and theme info are copied to the controller only when the edit data carries
            // a theme.
            msMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
            msMaterilControl.setThemeInfo(editData.getThemeInfo());
        }
        final ArrayList<MSMediaInfo> msMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
        if (msMediaInfoList == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        // Dialog id 2 is the same id dismissed in the posted Runnable after loading.
        showLoaddingDialog(2, "素材读取中...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // initSimplePlayer runs on the pool thread, and only the UI work after it is
                // posted to the main-looper handler. The seek bar max is set to 100, the scale
                // that progress and onCurrentProgress(long) use.
                msMaterilControl.initSimplePlayer(msMediaInfoList);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(0);
                        seekBar.setMax(100);
                        msMaterilControl.playView();
                        dissmissLoaddingDialog(2);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the callbacks that onPause clears, so progress updates resume after
        // returning from another screen.
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        MSMaterilControl.getInstance().setChangeLive(0);
        JGStatistical.onPageStart(this, getClass().getCanonicalName());
        // Rebuilds the volume panel each time, since a music choice made on another screen may
        // have added or removed the single track.
        setVolumeView();
    }

    @Override
    public void onClick(View v) {
        if (v == ll_ms_create_music) {
            SelectMusicActivity.startActivity(this, true);
        } else if (v == video_ms_create_pause) {
            // The icon shows the action the next tap will take: play after pausing, pause after
            // starting. clearTime runs before start on resume.
            if (msMaterilControl.isPlay()) {
                msMaterilControl.pause();
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            } else {
                msMaterilControl.clearTime();
                msMaterilControl.start();
                video_ms_create_pause.setImageResource(R.mipmap.player_pause);
            }

        } else if (v == iv_create_volume_set) {
            // Toggles the volume panel and swaps the icon to match its visibility.
            if (ll_ms_create_right.getVisibility() == View.VISIBLE) {
                ll_ms_create_right.setVisibility(View.GONE);
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            } else {
                ll_ms_create_right.setVisibility(View.VISIBLE);
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
            }
        } else if (v == btn_top_create_publish) {
            // Opens the publish screen only when checkAndLogin returns true, passing the activity
            // id, name, scene type and the current time formatted by changeTimeStr.
            if (UserInfo.getUser().checkAndLogin(this)) {
                //跳转到发布页
                PublishVideoActivity.startActivity(this, activityId, activityName, sceneType, MSTimeUtils.changeTimeStr(System.currentTimeMillis()));

            }
        } else if (v == iv_top_ms_create_back) {

            finish();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode rather than requestCode: 1 carries a music choice and 5 asks to
        // reconnect the preview.
        switch (resultCode) {
            case 1:
                // Trim points default to -1 when the picker omits them and are stored unchanged as
                // in and out points.
                long startPosition = data.getLongExtra("startPosition", -1);
                long endPosition = data.getLongExtra("endPosition", -1);
                String filePath = data.getStringExtra("filePath");
                String fileName = data.getStringExtra("fileName");
                String audioID = data.getStringExtra("audioID");
                //判断是否是null
                if (TextUtils.isEmpty(filePath)) {
                    if (EditDataManager.getInstance().getEditData() != null) {
                        EditDataManager.getInstance().getEditData().setSingleMusic(null);
                        EditDataManager.getInstance().getEditData().setMutilMusics(null);
                        EditDataManager.getInstance().getEditData().setFileName(null);
                        EditDataManager.getInstance().getEditData().setAudioID(null);
                    }
                } else {
                    MusicInfo singleMusic = new MusicInfo();
                    singleMusic.setFilePath(filePath);
                    singleMusic.setInPoint(startPosition);
                    singleMusic.setOutPoint(endPosition);
                    if (EditDataManager.getInstance().getEditData() != null) {
                        EditDataManager.getInstance().getEditData().setSingleMusic(singleMusic);
                        EditDataManager.getInstance().getEditData().setFileName(fileName);
                        EditDataManager.getInstance().getEditData().setMutilMusics(null);
                        EditDataManager.getInstance().getEditData().setAudioID(TextUtils.isEmpty(audioID) ? null : audioID);
                    }
                }
                // Rebuilds the background music from the updated EditData and restarts the preview
                // in both branches.
                MSMaterilControl.getInstance().addBackMusic();
                MSMaterilControl.getInstance().playView();
                break;
            case 5:
                //重新连接预览窗口
                reInitLiveWindow();
                break;
            default:
                break;
        }

    }

    /**
     * Reconnects the controller's own timeline to this window, seeks to 0 and starts playback
     * again.
     */
    private void reInitLiveWindow() {
        //重新连接时间线和预览窗口
        MSMaterilControl.getInstance().getM_streamingContext().connectTimelineWithLiveWindow(MSMaterilControl.getInstance().getM_timeline(), lw_ms_create_play);
        //回到起点
        MSMaterilControl.getInstance().setTimeLine(0);
        //重新播放
        MSMaterilControl.getInstance().start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and detaching the callbacks keeps progress and playback events from updating
        // this screen's views while it is in the background.
        if (msMaterilControl != null) {
            msMaterilControl.pause();
            msMaterilControl.setIVideoProgress(null);
            msMaterilControl.setPlaybackCallback(null);
        }
        currentTime = msMaterilControl.getCurrentTime();
        JGStatistical.onPageEnd(this, getClass().getCanonicalName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void progress(long timeline, long duration) {

        video_ms_create_play_time.setText(MSTimeUtils.generateTime(timeline / 1000));
        video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(duration / 1000));
        if (duration != 0) {
            int progress = (int) (timeline * 100 / duration);
            seekBar.setProgress(progress);
        } else {
            seekBar.setProgress(0);
        }

    }


    @Override
    public void cancel() {
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        reInitPalyer();
    }

    @Override
    public void save(ArrayList<MSMediaInfo> msMediaInfoList) {
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            List<MSMediaInfo> msMediaInfoListS = editData.getMsMediaInfoList();
            if (msMediaInfoListS != null) {
                msMediaInfoListS.clear();
                msMediaInfoListS.addAll(msMediaInfoList);
            }
        }
        reInitPalyer();
    }

    /**
     * 点击对号  或者点击 x
     * 重新加载 播放及布局
     */
    @Override
    protected void reInitPalyer() {
        mstt_top_ms_create.setVisibility(View.VISIBLE);
        checkType = -1;
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            msMaterilControl.initSimplePlayer((ArrayList<MSMediaInfo>) editData.getMsMediaInfoList());
            msMaterilControl.clearTime();
            msMaterilControl.playView();

        }

    }

    @Override
    public void complete(String materialPath, MSMediaInfo msMediaInfo) {
        msMediaInfo.setmMaterialId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
    }

    /**
     * 预加载完成，显示暂停图标
     *
     * @param nvsTimeline
     */
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_pause);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        // Posted to the button's queue so the icon change runs on the UI thread.
        video_ms_create_pause.post(new Runnable() {
            @Override
            public void run() {
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            }
        });
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_play_small);

    }

    /**
     * Volume editing depends on a single music track. With one, the button is enabled at full
     * alpha and the panel is filled on the UI thread. Without one, the button is disabled and
     * drawn at half alpha. The panel always starts hidden.
     */
    public void setVolumeView() {
        ll_ms_create_right.setVisibility(View.GONE);
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        boolean haveSingleMusic = editData.getSingleMusic() != null;
        if (haveSingleMusic) {
            iv_create_volume_set.setEnabled(true);
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            iv_create_volume_set.setAlpha(1f); //设置透明度
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (ll_ms_create_right != null) {
                ll_ms_create_right.post(new Runnable() {

                    @Override
                    public void run() {
                        // removeAllViews before addView keeps volume_edit_layout from being added
                        // twice when onResume runs again.
                        ll_ms_create_right.removeAllViews();
                        ll_ms_create_right.addView(volume_edit_layout, params);
                        // Scales the stored music gain onto the bar by multiplying by 100 and
                        // dividing by 4; a gain of 2 becomes 50, so 4 fills the bar.
                        vpv_edit_volume.setProgress(editData.getMusic() * 100 / 4);
                    }

                });
            }


        } else {
            iv_create_volume_set.setEnabled(false);
            iv_create_volume_set.setAlpha(0.5f);
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        }

    }



    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void onCurrentProgress(long progress) {
        if (m_timeline != null && m_timeline.getDuration() > 0) {
            int pro = (int) (progress * 100 / m_timeline.getDuration());
            seekBar.setProgress(pro);
        }
    }

    @Override
    public void onCurrentProgress(float progress) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData==null){
            return;
        }
        editData.setMusic(progress);
        NvsAudioTrack m_audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
        if (m_audioTrack == null) {
            return;
        }
        m_audioTrack.setVolumeGain(progress, progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActicityEvent event) {
        finish();
    }
}
