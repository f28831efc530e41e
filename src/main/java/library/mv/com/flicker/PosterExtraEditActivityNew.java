/*
 * Shows one selected clip in a preview window and lets the user set in and out points, apply a
 * filter, change volume or pick background music before going on to the next creation screen.
 * onCreate sets up the streaming context, a PostersMaterilControl and a timeline sized by the
 * VideoFlag extra. initParams loads the clip list from a JSON file into the shared
 * EditDataManager, and initPlayData builds the player on a pool thread and then inflates the trim
 * editor. The trim view reports handle moves through cutVideoChanged, which stores mCutterInTime
 * and mCutterOutTime; the seeks, play ranges and loop restarts here use those two values. The
 * bottom container swaps between the trim editor and a filter or volume panel, tracked by fxIsShow
 * and voiceIsShow, and a clone of the first clip is written back into EditData on back or filter
 * cancel.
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
import android.view.ViewGroup;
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
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.NvDeviceInfoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.Interface.OnVideoCutChangeListener;
import library.mv.com.flicker.interestingvideo.VideoInterestingCreateActivity;
import library.mv.com.flicker.taobao.view.MCVideoEditView;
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
import library.mv.com.mssdklibrary.widget.ExtraVolControlViewPoster;
import library.mv.com.mssdklibrary.widget.Interface.ExtraVideoFxViewPoster;

/**
 * 对某个素材的画面裁剪
 */
public class PosterExtraEditActivityNew extends BaseAcivity implements View.OnClickListener ,
        PostersMaterilControl.IVideoProgress, NvsStreamingContext.PlaybackCallback ,OnVideoCutChangeListener{


    /**
     * Title bar with close and submit buttons, shown under the filter or volume panel; its clicks
     * go to the iv_create_bottom_close and iv_create_bottom_submit branches of onClick.
     */
    private View bottomView;
    /**
     * Trim view from the editor layout; it stays null until showEdit first inflates it, so
     * showEdit and onActivityResult use it to tell whether the editor is already built.
     */
    private MCVideoEditView nfpv_frame_video;
    private ExtraVideoFxViewPoster videoFxView;


    private ImageView iv_top_ms_create_back;
    private LiveWindow lw_ms_create_play;
    private RelativeLayout video_bottom_rl;
    protected int centerType;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private TextView video_ms_create_play_time, video_ms_create_play_totaltime;
    /**
     * Clone of the first clip, taken in initData only when the isHaveData extra is true; back and
     * filter cancel put it back into the shared list, and when it is null the back path leaves
     * that list empty.
     */
    private MSMediaInfo oldMediaInfo;
    protected boolean isFromCard;
    protected String activityId;
    protected String activityName;
    private LinearLayout ll_ms_create_fx,ll_ms_create_bottom,ll_ms_create_music;
    /**
     * Aspect choice from the VideoFlag extra, default 1; it is read in onCreate before
     * initVideoView because it picks the timeline size, and it is also given to the LiveWindow and
     * stored in EditData.
     */
    private int videoFlag;
    private NvsVideoResolution videoEditRes;
    private ExtraVolControlViewPoster volControlView;
    protected ImageView iv_create_volume_set;
    private TextView tv_create_bottom_title;
    private AlphaImageView video_ms_create_pause;
    /**
     * fxIsShow and voiceIsShow say which panel fills ll_ms_create_bottom; the click handlers close
     * one before opening the other, and back, close and submit act on whichever is set.
     */
    private boolean fxIsShow;
    private boolean voiceIsShow;
    private boolean isShowCardTip;
    private EditData editData;
    private ArrayList<MSMediaInfo> msMediaInfoList;
    private PostersMaterilControl mPostersMaterilControl;
    private int position;
    /**
     * Set in onPause and cleared in onResume; the play-pause callback and progress check it, so
     * playback is not restarted or left running while the activity is in the background.
     */
    private boolean isAppPause;

    protected View editView;

    /**
     * 下一步
     */
    TextView nextTv;

    private ImageView iv_extra_bottom_play;
    private TextView cut_video_time_tv;
    /**
     * Main-thread handler used to bring player setup results and playback callbacks back to the UI
     * thread, where views may be touched.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Trim in and out points in microseconds as reported by cutVideoChanged; both are 0 until the
     * trim view first reports, and every play range set here is from mCutterInTime to
     * mCutterOutTime.
     */
    private long mCutterInTime;
    private long mCutterOutTime;
    private float endPosition;
    private SeekBar seekBar;
    private float startPosition;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_poster_extra_edit;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on during preview; full screen is requested only on devices without a
        // notch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 隐去状态栏部分(remove the status bar)
        if (!NvDeviceInfoUtils.hasNotch(this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Lets the manager release any earlier context and registers this screen with it before a
        // new streaming context is created.
        NvsContextManager.getInstance().checkRelease();
        NvsContextManager.getInstance().addActivity(this);
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(),
                1);
        mPostersMaterilControl = new PostersMaterilControl();
        mPostersMaterilControl.init(m_streamingContext);
        videoFlag = getIntent().getIntExtra("VideoFlag", 1);
        // The timeline is created before super.onCreate, so it already exists when the base
        // activity's setup runs and initPlayData connects it to the preview window.
        initVideoView();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        super.initView();
        ll_ms_create_fx= (LinearLayout) findViewById(R.id.ll_ms_create_fx);
        ll_ms_create_bottom= (LinearLayout) findViewById(R.id.ll_ms_create_bottom);
        ll_ms_create_fx.setVisibility(View.VISIBLE);
        bottomView = LayoutInflater.from(this).inflate(R.layout.fx_bottom_extra_layout, null, false);
        tv_create_bottom_title = (TextView) bottomView.findViewById(R.id.tv_create_bottom_title);
        lw_ms_create_play = (LiveWindow) findViewById(R.id.lw_ms_create_play);
        iv_create_volume_set= (ImageView) findViewById(R.id.iv_create_volume_set);
        video_ms_create_play_time = (TextView) findViewById(R.id.video_ms_create_play_time);
        video_ms_create_play_totaltime = (TextView) findViewById(R.id.video_ms_create_play_totaltime);
        video_bottom_rl= (RelativeLayout) findViewById(R.id.video_bottom_rl);

        seekBar = findViewById(R.id.seekBar);
        video_ms_create_pause = findViewById(R.id.video_ms_create_pause);

        iv_top_ms_create_back = findViewById(R.id.iv_top_ms_create_back);


        ll_ms_create_music = findViewById(R.id.ll_ms_create_music);

        ImageView close = bottomView.findViewById(R.id.iv_create_bottom_close);
        ImageView submit = bottomView.findViewById(R.id.iv_create_bottom_submit);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        video_bottom_rl.setVisibility(View.VISIBLE);
        lw_ms_create_play.setVideoFlag(videoFlag);
        // The seek bar only displays progress: range 0 to 100, disabled and not focusable, and
        // only progress and cutVideoChanged move it.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setClickable(false);
        seekBar.setFocusable(false);
        seekBar.setEnabled(false);
        video_ms_create_pause.setVisibility(View.INVISIBLE);


        // When the control reports a pause, playback restarts from the trim in point on the UI
        // thread unless the activity itself is paused, so the trimmed range keeps looping.
        mPostersMaterilControl.setIVideoPlayPause(new PostersMaterilControl.IVideoPlayPause() {
            @Override
            public void onPause() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAppPause) {
                            mPostersMaterilControl.setTimeLine(mCutterInTime);
                            mPostersMaterilControl.start();
                        }
                    }
                });
            }
        });
    }

    protected void initVideoView() {
        // Timeline size by videoFlag: 1 is 1920x1080 landscape, 2 is 1080x1080 square, 4 and 5 are
        // 1080x1920 portrait.
        videoEditRes = new NvsVideoResolution();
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
        }

        // Square pixels, 25 fps and 44.1 kHz stereo audio; the same timeline is handed to this
        // screen's control and to the shared MSMaterilControl singleton.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        Log.e("videoEditRes videoFlag", videoFlag + "");
        Log.e("videoEditRes",videoEditRes.imageHeight+"   "+videoEditRes.imageWidth);
        mPostersMaterilControl.setM_TimeLine(m_timeline);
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
        Bundle bundle = getIntent().getExtras();
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        isFromCard = bundle.getBoolean("isFromCard", false);
        centerType = bundle.getInt("centerType", 1);
        endPosition=bundle.getFloat("endPosition",-1);
        startPosition=bundle.getFloat("startPosition",-1);
        position = bundle.getInt("position", -1);

        // The player is set up first, then oldMediaInfo is cloned from the first clip before the
        // user can move the trim handles, so it keeps the positions the clip arrived with.
        initPlayData();
        if (getIntent().getBooleanExtra("isHaveData", false)) {
            oldMediaInfo = msMediaInfoList.get(0).clone();
        }


    }


    @Override
    public void initParams(Bundle bundle) {
        // The clip list arrives as a path to a JSON file rather than in the Intent; with no path
        // the method returns and EditDataManager keeps whatever it held, which initPlayData then
        // reads.
        String mediaJsonPath = getIntent().getStringExtra("extra_media_selected");
        if (TextUtils.isEmpty(mediaJsonPath)) {
            return;
        }
        String json = FileUtil.readFileContent(mediaJsonPath);
        ArrayList<MSMediaInfo> msMediaInfoList = (ArrayList<MSMediaInfo>) MSJsonUtils.getArrayData(json, MSMediaInfo.class);
        EditData editData = new EditData();
        editData.setMsMediaInfoList(msMediaInfoList);
        editData.setVideoFlag(videoFlag);
        centerType = bundle.getInt("centerType", 1);
        boolean isFristIn = bundle.getBoolean("isFristIn", true);
        // For centerType 3 on a repeat visit, music, original-sound and voice settings are copied
        // from the previous EditData so rebuilding it does not drop them.
        if (centerType == 3 && !isFristIn) {
            EditData mediaEditData = EditDataManager.getInstance().getEditData();
            if (mediaEditData != null) {
                editData.setSingleMusic(mediaEditData.getSingleMusic());
                editData.setMusic(mediaEditData.getMusic());
                editData.setMSOriginal(mediaEditData.isMSOriginal());
                editData.setOriginal(mediaEditData.getOriginal());
                editData.setVoice(mediaEditData.getVoice());
            }
        }
        EditDataManager.getInstance().initData(editData);
        activityId = bundle.getString("activityId", "");
        activityName = bundle.getString("activityName", "");
        isShowCardTip = bundle.getBoolean("isFromCard", false);
    }


    /**
     * 添加播放资源
     */
    private void initPlayData() {
        // Each failure here (no EditData, or an empty clip list) shows a toast and returns without
        // building the player, so showEdit is not reached.
        editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        mPostersMaterilControl.setlw_ms_create_play(lw_ms_create_play);
        // Connects the timeline to the preview window before clips are added, so the player
        // renders into lw_ms_create_play.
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
        MSMediaInfo item = msMediaInfoList.get(0);
        // Positions are percentages of the clip; an item without an end yet gets the full range 0
        // to 100.
        if (item.getEndPosition() <= 0) {
            item.setStartPosition(0);
            item.setEndPosition(100);
        }
        mPostersMaterilControl.setIVideoProgress(PosterExtraEditActivityNew.this);
        mPostersMaterilControl.setPlaybackCallback(PosterExtraEditActivityNew.this);


        // Loading dialog 2 stays up while initNoThemePlayer builds the player on a pool thread;
        // the dialog and showEdit then run on the main thread through mHandler.
        showLoaddingDialog(2,"素材读取中...");

        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                mPostersMaterilControl.initNoThemePlayer(msMediaInfoList);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissLoaddingDialog(2);
                       showEdit();
                    }
                });
            }
        });

    }






    private void showEdit() {
        // On a repeat call the existing editor is kept: the timeline is seeked to 0 and the trim
        // view redrawn, without inflating again.
        if (nfpv_frame_video != null) {
            mPostersMaterilControl.setTimeLine(0);
            nfpv_frame_video.postInvalidate();
            return;
        }

        editView = View.inflate(this, R.layout.item_bottom_extra_n, null);

        nextTv = editView.findViewById(R.id.tv_extra_bottom_next);

        iv_extra_bottom_play = editView.findViewById(R.id.iv_extra_bottom_play);

        cut_video_time_tv = editView.findViewById(R.id.cut_video_time_tv);

        nextTv.setOnClickListener(this);
        cut_video_time_tv.setOnClickListener(this);
        iv_extra_bottom_play.setOnClickListener(this);

        nfpv_frame_video = editView.findViewById(R.id.nfpv_frame_video);

        // The bottom container is cleared and then holds only the editor, with no padding.
        ll_ms_create_bottom.removeAllViews();

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);
        ll_ms_create_bottom.addView(editView, bottomParams);


            // This screen becomes the trim listener before playback starts, so handle moves reach
            // cutVideoChanged.
            nfpv_frame_video.setCutChangeListener(this);
            mPostersMaterilControl.setTimeLine(mCutterInTime);

        // Runs on a later main-thread turn after the editor has been added: playView starts
        // preview, and the trim view gets the player's full duration and the first clip's file to
        // lay out its range; dialog 2 is dismissed again here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
               mPostersMaterilControl.playView();
               long duration= mPostersMaterilControl.getDuration();
                nfpv_frame_video.initVideoDur(duration,msMediaInfoList.get(0).getFilePath());
                dissmissLoaddingDialog(2);
            }
        });

    }


    /**
     * Unregisters from NvsContextManager; the local context and timeline references are dropped
     * only when the shared MSMaterilControl no longer holds a streaming context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NvsContextManager.getInstance().removeActivity(this);
        if (MSMaterilControl.getInstance().getM_streamingContext() == null) {
            m_streamingContext = null;
            m_timeline = null;
        }
    }

    @Override
    public void onClick(View view) {

        // Top-bar back first closes an open filter panel; otherwise it restores the clip list to
        // oldMediaInfo, leaving it empty when none was saved, and finishes.
        if (view.getId() == R.id.iv_top_ms_create_back) {
            if (fxIsShow) {
                closeFx();
            } else {
                EditData editData = EditDataManager.getInstance().getEditData();
                if (editData != null) {
                    List<MSMediaInfo> ms = editData.getMsMediaInfoList();
                    if (ms != null) {
                        ms.clear();
                        if (oldMediaInfo != null) {
                            ms.add(oldMediaInfo);
                        }
                    }
                }
                finish();
            }
            return;
        } else if (view.getId() == R.id.ll_ms_create_fx) {
            if (voiceIsShow) {
                dismissVoiceChange();
            }

            showFx();

            return;
        } else if (view.getId() == R.id.iv_create_bottom_close) {
            if (fxIsShow) {
                closeFx();
            } else if (voiceIsShow) {
                volControlView.cancel();
                dismissVoiceChange();
            }
            return;
        } else if (view.getId() == R.id.iv_create_bottom_submit) {
            if (fxIsShow) {
               saveFx();

            } else if (voiceIsShow) {
                volControlView.submit();
                dismissVoiceChange();
            }
            return;
        }  else if (view.getId() == R.id.iv_create_volume_set) {
            if (fxIsShow) {
                dismissFx();
            }

            if (!voiceIsShow) {
                showVoiceChange();
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
            }


            return;
        } else if (view == nextTv) {
            EditData editData = EditDataManager.getInstance().getEditData();
            if (editData == null) {
                return;
            }
          msMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
            if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
                return;
            }
            MSMediaInfo item = msMediaInfoList.get(0);
            item.setSelect(true);

            item.setStartPosition(mCutterInTime * 100.0F / mPostersMaterilControl.getDuration());
            item.setEndPosition(mCutterOutTime * 100.0F / mPostersMaterilControl.getDuration());

            msMediaInfoList.clear();
            msMediaInfoList.add(item);
                editData.setMsMediaInfoList(msMediaInfoList);

            startCreateActivity(msMediaInfoList, ExtraMediaActivity.getVideoType(msMediaInfoList.get(0)));


            return;
        } else if (view == ll_ms_create_music) {
            SelectMusicActivity.startActivity(this, true);

            return;
        }else if ( view == iv_extra_bottom_play|| view == video_ms_create_pause) {
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
                if(iv_extra_bottom_play!=null){
                    iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
                }
            } else {

                long cutterInTime = mCutterInTime;
                long cutterOutTime = mCutterOutTime;
                long currentTime = mPostersMaterilControl.getCurrentTime();
                mPostersMaterilControl.setTimeLine(cutterInTime);

                mPostersMaterilControl.setPlayTime(cutterInTime, cutterOutTime);
                mPostersMaterilControl.playChildView();
                if(iv_extra_bottom_play!=null){
                    iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_pasue);
                }
            }
        }

    }

    /**
     * 隐藏滤镜
     */
    private void dismissFx() {
        // Puts the editor back in place of the filter panel and title bar, with horizontal layout
        // and 30dp bottom padding; showFx builds a new panel next time.
        fxIsShow = false;
        ll_ms_create_bottom.removeView(videoFxView);
        ll_ms_create_bottom.removeView(bottomView);

        ll_ms_create_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
        ll_ms_create_bottom.addView(editView);
    }

    /**
     * 隐藏声音
     */
    private void dismissVoiceChange() {
        // Puts the editor back in place of the volume panel and title bar, with the same layout
        // and padding as dismissFx, and resets the volume icon.
        voiceIsShow = false;
        ll_ms_create_bottom.removeView(volControlView);
        ll_ms_create_bottom.removeView(bottomView);


        ll_ms_create_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, DensityUtils.dp2px(this, 30));
        ll_ms_create_bottom.addView(editView);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
    }


    /**
     * Cancels filter changes by replacing the clip list with a fresh clone of oldMediaInfo, so the
     * snapshot itself stays unchanged for a later cancel; without a snapshot the list is left as
     * it is.
     */
    private void closeFx() {
        dismissFx();

        // 先还原，再根据裁剪时间去显示
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            List<MSMediaInfo> ms = editData.getMsMediaInfoList();
            if (ms != null && oldMediaInfo != null) {
                ms.clear();
                if (oldMediaInfo != null) {
                    ms.add(oldMediaInfo.clone());
                }
            }
        }

        long cutterInTime = mCutterInTime;
        long cutterOutTime = mCutterOutTime;
        long currentTime = mPostersMaterilControl.getCurrentTime();

        // The playhead stays if it lies from the in point up to but not including the out point,
        // otherwise it moves to the in point; with in 1,000,000 and out 4,000,000 a playhead at
        // 4,000,000 jumps to 1,000,000. Playback is left paused.
        if (currentTime >= cutterInTime && currentTime < cutterOutTime) {
        } else {
            mPostersMaterilControl.setTimeLine(cutterInTime);
        }
        mPostersMaterilControl.setPlayTime(cutterInTime, cutterOutTime);
        mPostersMaterilControl.pause();

    }


    /**
     * Restores the editor, has the filter view apply its choice, then replays the trimmed range
     * from the in point.
     */
    private void saveFx() {
        dismissFx();
        videoFxView.submit();

        long cutterInTime = mCutterInTime;
        long cutterOutTime = mCutterOutTime;
        long currentTime = mPostersMaterilControl.getCurrentTime();

        mPostersMaterilControl.setTimeLine(cutterInTime);
        mPostersMaterilControl.setPlayTime(cutterInTime, cutterOutTime);
        mPostersMaterilControl.playChildView();
    }

    /**
     * Builds a new volume panel each time; setData is posted to the panel so it runs on the UI
     * thread after the panel has been added to the container below.
     */
    private void showVoiceChange() {
        if (voiceIsShow) {
            return;
        }
        voiceIsShow = true;
        volControlView = new ExtraVolControlViewPoster(this);
        volControlView.setMSMaterilControl(mPostersMaterilControl);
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
        ll_ms_create_bottom.addView(bottomView);
        tv_create_bottom_title.setText("音量");
    }

    /**
     * Builds a new filter panel each time, gives it the current clip list from EditData, and shows
     * it above the title bar.
     */
    private void showFx() {
        if (fxIsShow) {
            return;
        }
        fxIsShow = true;

        ll_ms_create_bottom.removeAllViews();
        videoFxView = new ExtraVideoFxViewPoster(this);
        videoFxView.setMSMaterilControl(mPostersMaterilControl);
        ll_ms_create_bottom.setOrientation(LinearLayout.VERTICAL);
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);


        ll_ms_create_bottom.addView(videoFxView);
        ll_ms_create_bottom.addView(bottomView);
        EditData editData = EditDataManager.getInstance().getEditData();

        videoFxView.setDismissCheckAll(true);
        if (editData != null) {
            videoFxView.setData(editData.getMsMediaInfoList());
        }
        tv_create_bottom_title.setText("滤镜");
    }

    /**
     * Hardware back closes an open panel the same way as its close button; with no panel open it
     * restores the saved clip like the top-bar back and finishes.
     */
    @Override
    public void onBackPressed() {
        if (fxIsShow) {
            closeFx();
            return;
        } else if (voiceIsShow) {
            volControlView.cancel();
            dismissVoiceChange();
            return;
        }
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            List<MSMediaInfo> ms = editData.getMsMediaInfoList();
            if (ms != null) {
                ms.clear();
                if (oldMediaInfo != null) {
                    ms.add(oldMediaInfo);
                }
            }
        }
        finish();
    }


    /**
     * The list and videoType arguments are not put into the Intent; the trimmed clip is left in
     * the shared EditData. This screen finishes after starting the next one.
     */
    public void startCreateActivity(List<MSMediaInfo> list, int videoType) {
        startActivity(new Intent(PosterExtraEditActivityNew.this,VideoInterestingCreateActivity.class));
        finish();

    }

    /**
     * Re-enables the volume icon at full opacity, clears isAppPause and restarts playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        iv_create_volume_set.setAlpha(1F);
        iv_create_volume_set.setEnabled(true);

        if (mPostersMaterilControl != null) {
            isAppPause = false;
            mPostersMaterilControl.start();
        }

    }

    /**
     * Playback progress: the labels show current and the trim out point divided by 1000, and the
     * bar shows current as a percent of the full duration, e.g. 3,000,000 of 12,000,000 gives 25;
     * a zero duration shows 0. A tick that arrives while the activity is paused pauses playback
     * again.
     */
    @Override
    public void progress(long current, long duration) {

        video_ms_create_play_time.setText(MSTimeUtils.generateTime(current / 1000));
        video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(mCutterOutTime / 1000));

        if (duration != 0) {
            int progress = (int) (current * 100 / duration);
            seekBar.setProgress(progress);
        } else {
            seekBar.setProgress(0);

        }
        if (isAppPause && mPostersMaterilControl != null) {
            mPostersMaterilControl.pause();
        }

    }

    /**
     * Once preloading completes both play icons show the pause state.
     */
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_pause);
        if(iv_extra_bottom_play!=null){
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_pasue);
        }
    }

    /**
     * When playback stops both icons switch to play; the top icon update is posted to that view's
     * queue.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        video_ms_create_pause.post(new Runnable() {
            @Override
            public void run() {
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            }
        });
        if(iv_extra_bottom_play!=null){
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
        }
    }

    /**
     * Reaching the end loops back to the in point and starts again, posted to the main thread.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPostersMaterilControl.setTimeLine(mCutterInTime);
                mPostersMaterilControl.start();
            }
        });
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    /**
     * Result code 1 carries a music choice: an empty file path clears all background music fields,
     * otherwise one MusicInfo with the chosen in and out points replaces any multi-track music.
     * The control then reloads background music and, if the editor exists, the playhead returns to
     * the in point with the trim as play range.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            long startPos = data.getLongExtra("startPosition", -1);
            long endPos = data.getLongExtra("endPosition", -1);
            String filePath = data.getStringExtra("filePath");
            String title=data .getStringExtra("fileName");
            String audioId = data.getStringExtra("audioID");
            if (TextUtils.isEmpty(filePath)) {
                // 没有选择背景音乐时，置空
                if (EditDataManager.getInstance().getEditData() != null) {
                    EditDataManager.getInstance().getEditData().setSingleMusic(null);
                    EditDataManager.getInstance().getEditData().setMutilMusics(null);
                    EditDataManager.getInstance().getEditData().setFileName(null);
                    EditDataManager.getInstance().getEditData().setAudioID(null);

                }
            } else {
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setFilePath(filePath);
                musicInfo.setInPoint(startPos);
                musicInfo.setOutPoint(endPos);

                if (EditDataManager.getInstance().getEditData() != null) {
                    EditDataManager.getInstance().getEditData().setSingleMusic(musicInfo);
                    EditDataManager.getInstance().getEditData().setFileName(title);
                    EditDataManager.getInstance().getEditData().setMutilMusics(null);

                    // An empty audio id is stored as null.
                    EditDataManager.getInstance().getEditData().setAudioID(TextUtils.isEmpty(audioId) ? null : audioId);
                }
            }


            mPostersMaterilControl.addBackMusic();
            if (nfpv_frame_video != null) {
                long cutterInTime = mCutterInTime;
                long cutterOutTime = mCutterOutTime;
                long currentTime = mPostersMaterilControl.getCurrentTime();

                mPostersMaterilControl.setTimeLine(cutterInTime);
                mPostersMaterilControl.setPlayTime(cutterInTime, cutterOutTime);


            }
        }
    }

    /**
     * Flags the background state before pausing, so progress and the pause callback do not start
     * playback again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPostersMaterilControl != null) {
            isAppPause = true;
            mPostersMaterilControl.pause();
        }
    }


    private void setEditVideoTime(long timeUS) {
        cut_video_time_tv.setText(getFormatTime(timeUS) + "s");
    }

    /**
     * Microseconds to seconds with at most one decimal and no trailing zero: 12,340,000 gives
     * "12.3" and 5,000,000 gives "5".
     */
    public static String getFormatTime(long timeUs) {
        float ms = timeUs / 1000f / 1000f;
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(ms);
    }

    /**
     * The in and out points and the length label are updated on every call. When hasChanged is
     * true the trimmed range is replayed from the in point, the labels and bar are reset to it,
     * and the first clip's positions are updated; otherwise only the playhead moves, to the in
     * point for index 1 or the out point for index 2, and other indexes do nothing.
     */
    @Override
    public void cutVideoChanged(int referMovSegIdx, final long startUs, final long endUs, boolean hasChanged) {
        mCutterInTime = startUs;
        mCutterOutTime = endUs;

        setEditVideoTime(endUs - startUs);
        if (hasChanged) {

            mPostersMaterilControl.setTimeLine(mCutterInTime);
            mPostersMaterilControl.setPlayTime(mCutterInTime, mCutterOutTime);
            mPostersMaterilControl.start();

            long duration = mPostersMaterilControl.getDuration();
            video_ms_create_play_time.setText(MSTimeUtils.generateTime(mCutterInTime / 1000));
            video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(mCutterOutTime / 1000));

            if (duration != 0) {
                int progress = (int) (mCutterInTime * 100 / duration);
                seekBar.setProgress(progress);
            } else {
                seekBar.setProgress(0);
            }
            if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
                return;
            }
            MSMediaInfo item = msMediaInfoList.get(0);
            if(duration!=0){
                // Long division here stores whole percents: in 1,234,567 of 10,000,000 gives 12;
                // the next button later rewrites both positions with float division.
                item.setStartPosition(mCutterInTime * 100 / duration);
                item.setEndPosition(mCutterOutTime * 100 / duration);
            }

        } else {

            if (1 == referMovSegIdx) {

                mPostersMaterilControl.setTimeLine(mCutterInTime);

            } else if (2 == referMovSegIdx) {

                mPostersMaterilControl.setTimeLine(mCutterOutTime);

            }
        }

    }

    /**
     * Keeps playback running while the trim view reports a change in progress.
     */
    @Override
    public void cutVideoChanging() {
        mPostersMaterilControl.start();
    }
}
