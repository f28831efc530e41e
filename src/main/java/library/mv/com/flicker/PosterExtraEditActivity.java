/*
 * Drives a trimming screen for one poster video clip. It builds an NvsStreamingContext timeline
 * sized by the VideoFlag extra and loads the media list from the shared EditDataManager data into
 * it on a worker thread. It then shows a frame strip where the user picks a start and an end. The
 * chosen range is stored on the first MSMediaInfo as percentages (0 to 100) of the control's
 * duration, and it is converted to timeline positions whenever the strip or the playback range
 * needs it. A bottom container switches between the trimming panel, a filter panel and a volume
 * panel, tracked by fxIsShow and voiceIsShow. Leaving by back restores a snapshot of the media
 * item taken on entry, while Next writes the chosen range and opens the poster creation screen.
 */
package library.mv.com.flicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.NvDeviceInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.postersvideo.PostersVideoCreateActivity;
import library.mv.com.mssdklibrary.ExtraMediaActivity;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.AlphaImageView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.NewFrameProgressPosterView;
import library.mv.com.mssdklibrary.widget.ExtraVolControlViewPoster;
import library.mv.com.mssdklibrary.widget.Interface.ExtraVideoFxViewPoster;

/**
 * Registers itself for four callbacks: click handling, playback progress from
 * PostersMaterilControl, NvsStreamingContext playback events, and drag events from the frame
 * strip. The last two feed the seek bar, the time labels and the play icons.
 */
public class PosterExtraEditActivity extends BaseAcivity implements View.OnClickListener, PostersMaterilControl.IVideoProgress, NvsStreamingContext.PlaybackCallback, NewFrameProgressPosterView.IProgressCallBack {


    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_poster_extra_edit_n;
    }

    protected boolean isFromCard;
    private PostersMaterilControl mPostersMaterilControl;
    private ExtraVolControlViewPoster volControlView;
    private ExtraVideoFxViewPoster videoFxView;
    /**
     * Read from the launch bundle in initData. In initParams, a value of 3 on a non-first entry
     * makes the new EditData reuse cached music and voice settings.
     */
    protected int centerType;
    private LinearLayout ll_ms_create_fx;
    private RelativeLayout video_bottom_rl;
    private ImageView iv_top_ms_create_back;
    //音效按钮
    protected ImageView iv_create_volume_set;
    private AlphaImageView video_ms_create_pause;
    private LinearLayout ll_ms_create_bottom;
    private TextView video_ms_create_play_time;
    private TextView video_ms_create_play_totaltime;
    private TextView tv_create_bottom_title;
    private SeekBar seekBar;
    /**
     * voiceIsShow and fxIsShow record which panel fills the bottom container. Opening either panel
     * first dismisses the other, so at most one of them is true at a time.
     */
    private boolean voiceIsShow;
    private boolean fxIsShow;
    private ArrayList<MSMediaInfo> msMediaInfoList;
    private NewFrameProgressPosterView nfpv_frame_video;
    /**
     * Set from the saved "isFromCard" flag in initParams.
     */
    private boolean isShowCardTip;

    protected String activityName;
    protected String activityId;
    private LiveWindow lw_ms_create_play;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private int videoFlag;
    private NvsVideoResolution videoEditRes;

    private int position;
    private float startPosition;
    private float endPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake while previewing. Fullscreen is applied only on devices without a
        // notch, so that content is not drawn under the cutout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!NvDeviceInfoUtils.hasNotch(PosterExtraEditActivity.this)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Lets the context manager release earlier state and track this activity. It is undone by
        // removeActivity in onDestroy.
        NvsContextManager.getInstance().checkRelease();
        NvsContextManager.getInstance().addActivity(this);
        // The streaming context must exist before the control is initialised and before
        // initVideoView creates the timeline from it.
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        mPostersMaterilControl = new PostersMaterilControl();
        mPostersMaterilControl.init(m_streamingContext);
        // Defaults to 1 (landscape 1920x1080 in initVideoView) when the caller sends no flag.
        videoFlag = getIntent().getIntExtra("VideoFlag", 1);
        // Runs before super.onCreate, so m_timeline and videoFlag are already set when initView
        // and initPlayData read them.
        initVideoView();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        ll_ms_create_fx = (LinearLayout) findViewById(R.id.ll_ms_create_fx);
        ll_ms_create_bottom = (LinearLayout) findViewById(R.id.ll_ms_create_bottom);
        ll_ms_create_fx.setVisibility(View.VISIBLE);
        // The shared header (title, close, submit) is inflated once and detached. The filter and
        // volume panels both add it below themselves.
        bottomView = LayoutInflater.from(this).inflate(R.layout.fx_bottom_extra_layout, null, false);

        tv_create_bottom_title = (TextView) bottomView.findViewById(R.id.tv_create_bottom_title);
        lw_ms_create_play = (LiveWindow) findViewById(R.id.lw_ms_create_play);
        iv_create_volume_set = (ImageView) findViewById(R.id.iv_create_volume_set);
        video_ms_create_play_time = (TextView) findViewById(R.id.video_ms_create_play_time);
        video_ms_create_play_totaltime = (TextView) findViewById(R.id.video_ms_create_play_totaltime);
        video_bottom_rl = (RelativeLayout) findViewById(R.id.video_bottom_rl);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        video_ms_create_pause = (AlphaImageView) findViewById(R.id.video_ms_create_pause);
        iv_top_ms_create_back = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        ll_ms_create_music = (LinearLayout) findViewById(R.id.ll_ms_create_music);
        ImageView iv_create_bottom_submit = (ImageView) bottomView.findViewById(R.id.iv_create_bottom_submit);
        ImageView iv_create_bottom_close = (ImageView) bottomView.findViewById(R.id.iv_create_bottom_close);
        iv_create_bottom_close.setOnClickListener(this);
        iv_create_bottom_submit.setOnClickListener(this);
        video_bottom_rl.setVisibility(View.VISIBLE);
        // Uses the same videoFlag that sized the timeline, so the preview window matches the
        // output shape.
        lw_ms_create_play.setVideoFlag(videoFlag);
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setClickable(false);
        seekBar.setFocusable(false);
        // The seek bar only displays progress in percent (max 100). User input is disabled, so
        // seeking happens through the frame strip only.
        seekBar.setEnabled(false);
        // The large pause button stays hidden. Its icon is still updated by the playback
        // callbacks.
        video_ms_create_pause.setVisibility(View.INVISIBLE);

    }

    protected void initVideoView() {
        videoEditRes = new NvsVideoResolution();
        // Maps the flag to output size: 1 gives 1920x1080, 2 gives 1080x1080, and 4 and 5 both
        // give 1080x1920. Any other flag leaves the width and height as the new resolution object
        // has them.
        switch (videoFlag) {
            case 1:
                videoEditRes.imageWidth = 1920;
                videoEditRes.imageHeight = 1080;
                break;
            case 2:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1080;
                break;
            case 4:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1920;
                break;
            case 5:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1920;
                break;
            default:
                break;
        }
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2; //双声道
        // Fixed at 25 fps with square pixels and 44.1 kHz stereo audio, whatever the flag.
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        Log.e("videoEditRes videoFlag", videoFlag + "");
        Log.e("videoEditRes", videoEditRes.imageHeight + "   " + videoEditRes.imageWidth);
        mPostersMaterilControl.setM_TimeLine(m_timeline);
        // The same timeline is handed both to this screen's control and to the MSMaterilControl
        // singleton, so either can edit it.
        MSMaterilControl.getInstance().setM_TimeLine(m_timeline);
    }

    @Override
    public void initListener() {
        super.initListener();
        ll_ms_create_fx.setOnClickListener(this);
        iv_top_ms_create_back.setOnClickListener(this);
        iv_create_volume_set.setOnClickListener(this);
        ll_ms_create_music.setOnClickListener(this);
    }

    @Override
    public void initData() {
        AnalysysConfigUtils.browse_page("视频海报编辑页面");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras is read without a null check, so this screen expects to be launched with a
        // bundle.
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        isFromCard = bundle.getBoolean("isFromCard", false);
        centerType = bundle.getInt("centerType", 1);
        endPosition = bundle.getFloat("endPosition", -1);
        startPosition = bundle.getFloat("startPosition", -1);
        position = bundle.getInt("position", -1);
        // Must run before the snapshot below: initPlayData may normalise an unset range to 0..100
        // first, and the clone then captures that normalised range.
        initPlayData();
        boolean isHaveData = getIntent().getBooleanExtra("isHaveData", false);
        if (isHaveData) {
            // The snapshot is a clone, so later edits to the live item do not alter it. Back and
            // cancel put it back into the shared list.
            oldMediaInfo = msMediaInfoList.get(0).clone();
        }
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        String extra_media_selected = getIntent().getStringExtra("extra_media_selected");
        // With no file path, the EditData already in EditDataManager is left in place and used as
        // is.
        if (TextUtils.isEmpty(extra_media_selected)) {
            return;
        }
        String json = FileUtil.readFileContent(extra_media_selected);
        // The file holds a JSON array of media items. The parsed list is cast to ArrayList because
        // EditData and the rest of this screen keep it as one.
        List<MSMediaInfo> msMediaInfos = MSJsonUtils.getArrayData(json, MSMediaInfo.class);
        EditData editData = new EditData();
        ArrayList<MSMediaInfo> msMediaInfoList = (ArrayList<MSMediaInfo>) msMediaInfos;
        editData.setMsMediaInfoList(msMediaInfoList);
        editData.setVideoFlag(videoFlag);
        centerType = savedInstanceState.getInt("centerType", 1);
        boolean isFirst = savedInstanceState.getBoolean("isFristIn", true);
        // Only centerType 3 on a re-entry copies the cached music, original-sound and voice
        // settings into the new EditData. Otherwise it starts with just the media list and flag.
        if (centerType == 3 && !isFirst) {
            //获取缓存数据
            EditData editDataCache = EditDataManager.getInstance().getEditData();
            if (editDataCache != null) {
                editData.setSingleMusic(editDataCache.getSingleMusic());
                editData.setMusic(editDataCache.getMusic());
                editData.setMSOriginal(editDataCache.isMSOriginal());
                editData.setOriginal(editDataCache.getOriginal());
                editData.setVoice(editDataCache.getVoice());
            }
        }
        // Replaces the shared EditData that initPlayData and every click handler read back through
        // EditDataManager.
        EditDataManager.getInstance().initData(editData);
        activityId = savedInstanceState.getString("activityId", "");
        activityName = savedInstanceState.getString("activityName", "");
        boolean isFromCard = savedInstanceState.getBoolean("isFromCard", false);
        // Here the saved flag only feeds isShowCardTip. The isFromCard field itself is set in
        // initData.
        isShowCardTip = isFromCard;
    }

    private EditData editData;

    private void initPlayData() {
        editData = EditDataManager.getInstance().getEditData();
        // Without shared edit data the screen shows an error toast and never connects the timeline
        // or builds the edit panel.
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        mPostersMaterilControl.setlw_ms_create_play(lw_ms_create_play);
        // Connects the preview window to the timeline before the player is built, so the first
        // loaded frame can be rendered.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        msMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
        editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        //单个视频时长地内部进行处理
        MSMediaInfo msMediaInfo = msMediaInfoList.get(0);

        // An end of 0 or less means no range was ever chosen, so the whole clip (0% to 100%) is
        // selected.
        if (msMediaInfo.getEndPosition() <= 0) {
            msMediaInfo.setStartPosition(0);
            msMediaInfo.setEndPosition(100);
        }
        mPostersMaterilControl.setIVideoProgress(this);
        mPostersMaterilControl.setPlaybackCallback(this);
        // Loading dialog id 2 is shown here and dismissed with the same id in the posted runnable.
        showLoaddingDialog(2, "素材读取中...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Building the player runs off the main thread. Everything that touches views is
                // then posted back through mHandler.
                mPostersMaterilControl.initNoThemePlayer(msMediaInfoList);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissLoaddingDialog(2);
                        // showEdit needs the player's duration to convert percentages to
                        // positions, so it may only run after initNoThemePlayer has finished.
                        showEdit();
                    }
                });

            }
        });
    }

    /**
     * Bound to the main looper so that background work can post UI updates.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private LinearLayout ll_ms_create_music;
    TextView nextTv;
    private void showEdit() {
        // On a repeat call the existing strip is kept. Playback is only moved to its start and the
        // strip redrawn.
        if (nfpv_frame_video != null) {
            mPostersMaterilControl.setTimeLine(nfpv_frame_video.getStartTime());
            nfpv_frame_video.postInvalidate();
            return;
        }
        editView = View.inflate(PosterExtraEditActivity.this, R.layout.item_bottom_extra_poster, null);
        nextTv = (TextView) editView.findViewById(R.id.tv_extra_bottom_next);
        iv_extra_bottom_play = (ImageView) editView.findViewById(R.id.iv_extra_bottom_play);
        nextTv.setOnClickListener(this);
        iv_extra_bottom_play.setOnClickListener(this);
        nfpv_frame_video = (NewFrameProgressPosterView) editView.findViewById(R.id.nfpv_frame_video);
        nfpv_frame_video.setmPostersMaterilControl(mPostersMaterilControl);
        // The strip is given 15 as its maximum and 2 as its minimum selection length.
        nfpv_frame_video.initMaxSecond(15);
        nfpv_frame_video.initMinSecond(2);
        if (oldMediaInfo != null) {
            // Converts stored percentages back to timeline positions. For example, start 20 and
            // end 70 with a duration of 10,000,000 give a start of 2,000,000 and an end of
            // 7,000,000, and the cursor is placed at 2,000,000.
            nfpv_frame_video.setStartPositionL((long) (oldMediaInfo.getStartPosition() * mPostersMaterilControl.getDuration() / 100));
            nfpv_frame_video.setEndPositionL((long) (oldMediaInfo.getEndPosition() * mPostersMaterilControl.getDuration() / 100));
            nfpv_frame_video.setCurrentPosition((long) (oldMediaInfo.getStartPosition() * mPostersMaterilControl.getDuration() / 100));
        } else {
            // Without a snapshot, the selection end is set to 15.
            nfpv_frame_video.setEndPosition(15);
        }

        // The trimming panel replaces whatever the bottom container held. Its padding is reset to
        // zero; the dismiss methods later restore a 30dp bottom padding.
        ll_ms_create_bottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);
        ll_ms_create_bottom.addView(editView, layoutParams);
        // The drag callback is registered only now that the strip exists, so callBack(long) can
        // use nfpv_frame_video without a null check.
        nfpv_frame_video.setIProgressCallBack(this);
        mPostersMaterilControl.setTimeLine(nfpv_frame_video.getStartTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nfpv_frame_video != null){
            // Stops the strip's looper so that it does not keep working after the activity is
            // gone.
            nfpv_frame_video.clearLooper();
        }
        NvsContextManager.getInstance().removeActivity(PosterExtraEditActivity.this);
        // The local references are dropped only when the singleton no longer holds a streaming
        // context.
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            m_streamingContext = null;
            m_timeline = null;
        }
    }

    /**
     * Sends one button-click analytics event tagged with this page's name.
     */
    private void clickStatistic(String btnName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(AnalysysConfigUtils.btn_name, btnName);
        map.put(AnalysysConfigUtils.page_name, "视频海报编辑页面");
        AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.btn_click, map);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_top_ms_create_back == v.getId()) {
            // While the filter panel is open, back only cancels the filter and stays on the
            // screen.
            if (fxIsShow) {
                closeFx();
                return;
            }
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData != null) {
                List<MSMediaInfo> msMediaInfoList1 = editData.getMsMediaInfoList();
                if (msMediaInfoList1 != null) {
                    // Puts the shared list back to its entry state: only the snapshot, or empty if
                    // there was none. The snapshot object itself goes in here, not a copy.
                    msMediaInfoList1.clear();
                    if (oldMediaInfo != null) {
                        msMediaInfoList1.add(oldMediaInfo);
                    }
                }
            }
            finish();
        } else if (R.id.ll_ms_create_fx == v.getId()) {
            // The volume panel is closed first, so the two panels never share the container.
            if (voiceIsShow) {
                //关闭音量变化区
                dismissVoiceChange();
            }
            clickStatistic("滤镜");
            showFx();
        } else if (R.id.iv_create_bottom_close == v.getId()) {
            if (fxIsShow) {
                closeFx();
            } else if (voiceIsShow) {
                // Close cancels pending volume changes, while submit keeps them. Either way the
                // trimming panel is restored.
                volControlView.cancel();
                dismissVoiceChange();
            }
        } else if (R.id.iv_create_bottom_submit == v.getId()) {
            if (fxIsShow) {
                saveFx();
            } else if (voiceIsShow) {
                volControlView.submit();
                dismissVoiceChange();
            }
        } else if (R.id.iv_create_volume_set == v.getId()) {
            if (fxIsShow) {
                // dismissFx only swaps the views back; it does not restore the media list the way
                // closeFx does.
                dismissFx();
            }
            if (!voiceIsShow) {
                showVoiceChange();
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
            }
        } else if (nextTv == v) {
            // Ignored while the strip is still scrolling, so that the range read below is final.
            if (nfpv_frame_video != null && nfpv_frame_video.isScrolling()) {
                return;
            }
            clickStatistic("下一步");
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData == null) {
                return;
            }
            msMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
            if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
                return;
            }
            MSMediaInfo msMediaInfo = msMediaInfoList.get(0);
            msMediaInfo.setSelect(true);
            // Float math keeps the fraction. For example, a start of 3,050,000 in a 12,000,000
            // duration becomes 25.416...%.
            msMediaInfo.setStartPosition(nfpv_frame_video.getStartTime() * 100.0F / mPostersMaterilControl.getDuration());
            msMediaInfo.setEndPosition(nfpv_frame_video.getEndTime() * 100.0F / mPostersMaterilControl.getDuration());
            // Only the first item survives, so the next screen receives exactly one trimmed clip.
            msMediaInfoList.clear();
            msMediaInfoList.add(msMediaInfo);
            editData.setMsMediaInfoList(msMediaInfoList);
            // The selection travels to the next screen through the shared EditDataManager list set
            // just above.
            startCreateActivity(msMediaInfoList, ExtraMediaActivity.getVideoType(msMediaInfoList.get(0)));
        } else if (ll_ms_create_music == v) {
            clickStatistic("音乐");
            // The chosen music comes back through onActivityResult with resultCode 1.
            SelectMusicActivity.startActivity(this, true);
        } else if (v == iv_extra_bottom_play || v == video_ms_create_pause) {
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
                if (iv_extra_bottom_play != null) {
                    iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
                }
            } else {
                long start = nfpv_frame_video.getStartTime();
                long end = nfpv_frame_video.getEndTime();
                long position = mPostersMaterilControl.getCurrentTime();
                // Every play restarts from the selection start and is limited to the selected
                // range, rather than resuming from the current position.
                mPostersMaterilControl.setTimeLine(start);
                mPostersMaterilControl.setPlayTime(nfpv_frame_video.getStartTime(), nfpv_frame_video.getEndTime());
                mPostersMaterilControl.playChildView();
                if (iv_extra_bottom_play != null) {
                    iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_pasue);
                }
            }
        }
    }

    private View bottomView;

    private void dismissFx() {
        fxIsShow = false;
        // Removes the panel and the shared header, then puts the trimming panel back with its 30dp
        // bottom padding.
        ll_ms_create_bottom.removeView(videoFxView);
        ll_ms_create_bottom.removeView(bottomView);
        ll_ms_create_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
        ll_ms_create_bottom.addView(editView);
    }

    private void dismissVoiceChange() {
        voiceIsShow = false;
        ll_ms_create_bottom.removeView(volControlView);
        ll_ms_create_bottom.removeView(bottomView);
        ll_ms_create_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
        ll_ms_create_bottom.addView(editView);
        // Restores the normal volume icon; showing the panel had switched it to the set variant.
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
    }

    private void closeFx() {
        dismissFx();
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            List<MSMediaInfo> msMediaInfoList1 = editData.getMsMediaInfoList();
            if (msMediaInfoList1 != null && oldMediaInfo != null) {
                msMediaInfoList1.clear();
                if (oldMediaInfo != null) {
                    // A clone goes back into the list, so the snapshot stays unchanged for any
                    // later cancel or back. When there is no snapshot, the list is left as the
                    // filter panel left it.
                    msMediaInfoList1.add(oldMediaInfo.clone());
                }
            }
        }
        long start = nfpv_frame_video.getStartTime();
        long end = nfpv_frame_video.getEndTime();
        long position = mPostersMaterilControl.getCurrentTime();
        // Only jump back to the start when the playhead is outside the selected range
        if (position < start || position >= end) {
            mPostersMaterilControl.setTimeLine(start);
        }
        // After cancelling, playback is limited to the selection again and left paused.
        mPostersMaterilControl.setPlayTime(nfpv_frame_video.getStartTime(), nfpv_frame_video.getEndTime());
        mPostersMaterilControl.pause();
    }

    private void saveFx() {
        dismissFx();
        // The views are swapped back before the filter choice is committed. Playback then restarts
        // from the selection start so the result can be seen.
        videoFxView.submit();
        long start = nfpv_frame_video.getStartTime();
        long end = nfpv_frame_video.getEndTime();
        long position = mPostersMaterilControl.getCurrentTime();
        mPostersMaterilControl.setTimeLine(start);
        mPostersMaterilControl.setPlayTime(nfpv_frame_video.getStartTime(), nfpv_frame_video.getEndTime());
        mPostersMaterilControl.playChildView();
    }

    private void showVoiceChange() {
        if (voiceIsShow) return;
        voiceIsShow = true;
        // A new panel is created on each opening, so no state carries over from an earlier cancel.
        volControlView = new ExtraVolControlViewPoster(this);
        volControlView.setMSMaterilControl(mPostersMaterilControl);
        // setData is posted to the view's queue, so it runs after the view has been added to the
        // container below.
        volControlView.post(new Runnable() {
            @Override
            public void run() {
                volControlView.setData();
            }
        });
        ll_ms_create_bottom.removeAllViews();
        ll_ms_create_bottom.setOrientation(LinearLayout.VERTICAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);
        ll_ms_create_bottom.addView(volControlView);
        // The header is added after the panel, so the title, close and submit controls sit beneath
        // it.
        ll_ms_create_bottom.addView(bottomView);
        tv_create_bottom_title.setText("音量");
    }

    private void showFx() {
        if (fxIsShow) return;
        fxIsShow = true;
        ll_ms_create_bottom.removeAllViews();
        videoFxView = new ExtraVideoFxViewPoster(this);
        videoFxView.setMSMaterilControl(mPostersMaterilControl);
        ll_ms_create_bottom.setOrientation(LinearLayout.VERTICAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);
        ll_ms_create_bottom.addView(videoFxView);
        ll_ms_create_bottom.addView(bottomView);
        EditData editData = EditDataManager.getInstance().getEditData();
        // Configured before the shared media list is handed over.
        videoFxView.setDismissCheckAll(true);
        if (editData != null) {
            videoFxView.setData(editData.getMsMediaInfoList());
        }
        tv_create_bottom_title.setText("滤镜");
    }

    @Override
    public void onBackPressed() {
        // The order matches the back button: an open panel is cancelled first, and only with no
        // panel open is the list restored and the screen closed.
        if (fxIsShow) {
            closeFx();
            return;
        }
        if (voiceIsShow) {
            volControlView.cancel();
            dismissVoiceChange();
            return;
        }
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            List<MSMediaInfo> msMediaInfoList1 = editData.getMsMediaInfoList();
            if (msMediaInfoList1 != null) {
                msMediaInfoList1.clear();
                if (oldMediaInfo != null) {
                    msMediaInfoList1.add(oldMediaInfo);
                }
            }
        }
        finish();
    }

    public void startCreateActivity(List<MSMediaInfo> list, int type) {
        // This screen finishes once the next one starts, so returning from the creation screen
        // does not land here.
        startActivity(new Intent(PosterExtraEditActivity.this, PostersVideoCreateActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the volume button whenever the screen comes back into view.
        iv_create_volume_set.setAlpha(1f);
        iv_create_volume_set.setEnabled(true);
    }

    private ImageView iv_extra_bottom_play;

    protected View editView;

    @Override
    public void progress(long position, long duration) {
        video_ms_create_play_time.setText(MSTimeUtils.generateTime(position / 1000));
        video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(duration / 1000));
        if (duration != 0) {
            // Percent of playback. For example, a position of 4,500,000 in a duration of 9,000,000
            // gives 50. A zero duration resets the bar to 0 instead of dividing.
            int progress = (int) (position * 100 / duration);
            seekBar.setProgress(progress);

        } else {
            seekBar.setProgress(0);
        }
        if (nfpv_frame_video != null) {
            // Keeps the strip's cursor in step with playback.
            nfpv_frame_video.setCurrentPosition(position);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void callBack(long position, boolean isInRange) {

    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
        // Preloading done means playback is about to run, so both buttons show the pause icon.
        video_ms_create_pause.setImageResource(R.mipmap.player_pause);
        if (iv_extra_bottom_play != null) {
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_pasue);
        }

    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        // The large button's update is posted to its view queue, while the bottom icon is set
        // directly.
        video_ms_create_pause.post(new Runnable() {
            @Override
            public void run() {
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            }
        });
        if (iv_extra_bottom_play != null) {
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
        }

    }

    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
        if (iv_extra_bottom_play != null) {
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
        }
    }

    private MSMediaInfo oldMediaInfo;

    //播放回调
    @Override
    public void callBack(long position) {
        // Called while the strip is dragged: the preview seeks to the dragged position and the
        // labels and bar are updated to match.
        mPostersMaterilControl.setTimeLine(position);
        long duration = mPostersMaterilControl.getDuration();
        video_ms_create_play_time.setText(MSTimeUtils.generateTime(position / 1000));
        video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(duration / 1000));
        if (duration != 0) {
            int progress = (int) (position * 100 / duration);
            seekBar.setProgress(progress);
        } else {
            seekBar.setProgress(0);
        }

        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            return;
        }
        MSMediaInfo msMediaInfo = msMediaInfoList.get(0);
        if (duration != 0) {
            // Integer division truncates here. For example, 1,234,567 × 100 / 10,000,000 stores
            // 12.
            msMediaInfo.setStartPosition(nfpv_frame_video.getStartTime() * 100 / duration);
            msMediaInfo.setEndPosition(nfpv_frame_video.getEndTime() * 100 / duration);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from the music picker is handled. Other results leave the music
        // unchanged.
        if (resultCode == 1) {
            long startPosition = data.getLongExtra("startPosition", -1);
            long endPosition = data.getLongExtra("endPosition", -1);
            String filePath = data.getStringExtra("filePath");
            String fileName = data.getStringExtra("fileName");
            String audioID = data.getStringExtra("audioID");
            // An empty path means no music was picked, so every music field in the shared data is
            // cleared.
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
                musicInfo.setInPoint(startPosition);
                musicInfo.setOutPoint(endPosition);
                if (EditDataManager.getInstance().getEditData() != null) {
                    EditDataManager.getInstance().getEditData().setSingleMusic(musicInfo);
                    EditDataManager.getInstance().getEditData().setFileName(fileName);
                    // A single picked track replaces any multi-track music list.
                    EditDataManager.getInstance().getEditData().setMutilMusics(null);
                    EditDataManager.getInstance().getEditData().setAudioID(TextUtils.isEmpty(audioID) ? null : audioID);
                }
            }

            // The timeline's background music is rebuilt from the shared data just updated, then
            // the preview replays the selected range.
            mPostersMaterilControl.addBackMusic();
            if (nfpv_frame_video != null) {
                long start = nfpv_frame_video.getStartTime();
                long end = nfpv_frame_video.getEndTime();
                long position = mPostersMaterilControl.getCurrentTime();
                mPostersMaterilControl.setTimeLine(start);
                mPostersMaterilControl.setPlayTime(nfpv_frame_video.getStartTime(), nfpv_frame_video.getEndTime());
            }
            mPostersMaterilControl.playChildView();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, including while the music
        // picker is open.
        mPostersMaterilControl.pause();
    }
}
