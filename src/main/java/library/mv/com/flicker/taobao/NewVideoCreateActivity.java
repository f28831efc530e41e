/*
 * Runs one editing screen for a list of media items. It reads the items as JSON from the file
 * named in the launch intent, stores them as the shared EditData, builds playback through the
 * MSMaterilControl singleton and shows it in a LiveWindow. From there the user can pick music,
 * split the volume between music and original audio, pan and zoom the first item, and export the
 * timeline to an MP4. Playback progress callbacks move the seek bar and time labels, and dragging
 * the seek bar while paused seeks the timeline. Pan and zoom gestures change the live transform at
 * once but are recorded in a clone of the first item (infoClone), which is copied back into
 * EditData only on submit. Export goes through the shared streaming context's compile callbacks,
 * which drive a progress dialog, and a finished file is checked against the timeline duration
 * before it is handed to the media scanner.
 */
package library.mv.com.flicker.taobao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.MSGetBarUtils;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.MSTimeUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.util.DateFormat;
import com.veltatix.util.DisplayMetricsUtils;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.util.SettingParamsUtils;
import com.veltatix.util.SharePreferencesUtil;
import com.veltatix.widget.CommonDialogNew;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import library.mv.com.AMSCreateActivity;
import library.mv.com.mssdklibrary.FinishActicityEvent;
import library.mv.com.mssdklibrary.Interface.ICurrentProgress;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.SelectMusicActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.MusicInfo;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.manager.NvsContextManager;
import library.mv.com.mssdklibrary.ui.AlphaImageView;
import library.mv.com.mssdklibrary.ui.LiveWindow;
import library.mv.com.mssdklibrary.ui.VolumeProgressView;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.widget.CuttingView;
import library.mv.com.mssdklibrary.widget.UploadDialog;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many callback interfaces so that this one object receives material install results,
 * playback progress, volume slider changes, AreaView zoom and pan gestures, cancellation from the
 * upload dialog, and both compile callback variants. msMaterilControl, m_timeline,
 * m_streamingContext, videoFlag and the loading-dialog helpers are not declared here and come from
 * AMSCreateActivity.
 */
public class NewVideoCreateActivity extends AMSCreateActivity implements MSMaterilControl.InstallMSCompleteLisenter,
        View.OnClickListener, MSMaterilControl.IVideoProgress, CuttingView.CuttingCallBack, NvsStreamingContext
        .PlaybackCallback
        , ICurrentProgress, VolumeProgressView.VolumeProgressListener, AreaView.OnViewZoomListener, UploadDialog
                .CancelUploadCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2 {
    protected LiveWindow lw_ms_create_play;
    protected LinearLayout ll_ms_create_music;
    protected LinearLayout ll_ms_create_right;
    private RelativeLayout mstt_top_ms_create; //标题
    protected RelativeLayout video_bottom_rl;
    private NvsVideoTrack m_videoTrack;
    protected ImageView iv_create_volume_set;
    /**
     * 选择类型
     */
    private int checkType = -1;
    /**
     * Playback position taken from the controller in onPause.
     */
    private long currentTime;
    private LinearLayout.LayoutParams params;
    private VolumeProgressView vpv_edit_volume;
    private View volume_edit_layout;
    private TextView video_ms_create_play_time;
    protected AlphaImageView video_ms_create_pause;
    private Button btn_top_create_publish;
    private TextView video_ms_create_play_totaltime;
    protected SeekBar seekBar;
    private ImageButton iv_top_ms_create_back;
    protected int centerType;
    protected int sceneType = 6;//场景类型
    /**
     * Main-looper handler used to run UI work posted from the player-building pool thread in
     * initData and from compile progress callbacks.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private String activityId;
    private String activityName;
    private boolean isShowCardTip;
    /**
     * Gesture overlay that reports pinch and drag through handleZoom and transform;
     * setCancle(true) is set while the normal controls are shown and setCancle(false) while the
     * zoom area is open.
     */
    private AreaView rfv_create_foucs;
    private CommonDialogNew closeDialog;
    private LinearLayout ll_ms_create_area;
    private ImageButton iv_hand_operation;//弹出或者收起
    private LinearLayout ll_ms_create_bottom;
    private ImageButton iv_create_bottom_close;
    private ImageButton iv_create_bottom_submit;
    /**
     * Extra row with the hand, close and submit buttons; showArea puts it into ll_ms_create_bottom
     * in place of the area and music buttons, and dismissArea takes it out again.
     */
    private View bottomView;
    private View bg_p_3;
    /**
     * Spacer above the video whose height showArea computes each time the zoom area opens.
     */
    private View title_zw;
    private View view_border;
    private RelativeLayout rl_ms_create_video;
    /**
     * Pixel height of the video container, set in initView to 4:3 of the screen width minus two
     * 28dp margins; showArea also uses it to size the spacer.
     */
    private int height;
    /**
     * True when the next music pick should reset the volume slider to its default;
     * onCurrentProgress sets it when no music is chosen, and onActivityResult clears it after
     * applying the default.
     */
    private boolean isSetOriginal = true;

    /**
     * Starts the screen with a bare intent. initParams reads its media from EXTRA_MEDIA_SELECTED,
     * which this intent does not set, so in that case it returns early and keeps whatever
     * EditDataManager already holds.
     */
    public static void startMSCreate(Context context, DraftInfo draftInfo) {
        Intent intent = new Intent(context, NewVideoCreateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Intent extra holding a file path; the file's content is parsed as a JSON array of
     * MSMediaInfo.
     */
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";
    public static final int MUSIC = 5;//选择音乐
    /**
     * Working copy of the first media item while the zoom area is open. It is cloned lazily by the
     * first gesture or reset, copied back on submit and set to null after submit or close.
     */
    private MSMediaInfo infoClone;
    /**
     * Whether the next press of the hand button fills the frame with maxZoom (true) or resets to
     * scale 1 (false); showArea sets it to true.
     */
    private boolean areaToFull;
    /**
     * Largest zoom, computed by getMaxZoom when the zoom area opens; it is the fill target, and
     * pinch zoom may go up to 1.5 times it.
     */
    private float maxZoom;
    private CommonDialogNew finishDialog;
    private UploadDialog dialog;
    /**
     * Set by cancelUpload and reset at the start of each export. It is volatile because compile
     * callbacks read it and then post their UI work to the main thread.
     */
    private volatile boolean cancelFlag = false;
    /**
     * Set to false on cancel and back to true 3000 ms after a cancelled compile reports
     * completion.
     */
    public volatile boolean stopFinishFlag = true;
    /**
     * Output path of the current export, stamped with the current time. The duration check, the
     * file deletion and the media scan all use it.
     */
    private String filePath;
    /**
     * Size of the first item after it is fitted inside the timeline frame, written by getMaxZoom
     * or setCurWH.
     */
    private float currentHeight;
    private float currentWidth;
    /**
     * Timeline resolution captured by getMaxZoom and used as the frame size by setCurWH.
     */
    private int imageWidth;
    private int imageHeight;
    private int videoViewWidth;
    private int videoViewHeight;
    /**
     * Smallest fitting zoom from getMaxZoom, or 1 when the aspect ratios already match; pinch zoom
     * may go down to half of it. It stays 0 until getMaxZoom sets it.
     */
    private float minZoom;
    /**
     * Set to true when a compile completes without error and to false on failure or cancel.
     */
    public volatile boolean isCompileFinish = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that onEvent can close the screen when a FinishActicityEvent is
        // posted; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_ms_new_create;
    }

    @Override
    public void initView() {
        // Inflated without a parent; setVolumeView attaches it to ll_ms_create_right later.
        volume_edit_layout = View.inflate(this, R.layout.volume_edit_layout, null);
        vpv_edit_volume = (VolumeProgressView) volume_edit_layout.findViewById(R.id.vpv_edit_volume);
        vpv_edit_volume.setVolumeProgressListener(this);
        lw_ms_create_play = (LiveWindow) findViewById(R.id.lw_ms_create_play);
        ll_ms_create_music = (LinearLayout) findViewById(R.id.ll_ms_create_music);
        ll_ms_create_right = (LinearLayout) findViewById(R.id.ll_ms_create_right);
        mstt_top_ms_create = (RelativeLayout) findViewById(R.id.mstt_top_ms_create);
        video_bottom_rl = (RelativeLayout) findViewById(R.id.video_bottom_rl);
        iv_top_ms_create_back = (ImageButton) findViewById(R.id.iv_top_ms_new_back);
        iv_create_volume_set = (ImageView) findViewById(R.id.iv_create_volume_set);
        video_ms_create_play_time = (TextView) findViewById(R.id.video_ms_create_play_time);
        rfv_create_foucs = (AreaView) findViewById(R.id.rfv_create_foucs);
        rfv_create_foucs.setOnViewZoomListener(this);
        rfv_create_foucs.setCancle(true);
        video_ms_create_play_totaltime = (TextView) findViewById(R.id.video_ms_create_play_totaltime);
        video_ms_create_pause = (AlphaImageView) findViewById(R.id.video_ms_create_pause);
        btn_top_create_publish = (Button) findViewById(R.id.btn_top_create_publish);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        ll_ms_create_area = (LinearLayout) findViewById(R.id.ll_ms_create_area);
        ll_ms_create_bottom = (LinearLayout) findViewById(R.id.ll_ms_create_bottom);
        // Inflated with a null root and not attached, so none of its buttons is visible until
        // showArea adds the row.
        bottomView = LayoutInflater.from(this).inflate(R.layout.area_bottom_extra_layout, null, false);
        iv_hand_operation = (ImageButton) bottomView.findViewById(R.id.iv_hand_operation);
        iv_create_bottom_close = (ImageButton) bottomView.findViewById(R.id.iv_create_bottom_close);
        iv_create_bottom_submit = (ImageButton) bottomView.findViewById(R.id.iv_create_bottom_submit);
        bg_p_3 = findViewById(R.id.bg_p_3);
        title_zw = findViewById(R.id.title_zw);
        view_border = findViewById(R.id.view_border);
        rl_ms_create_video = (RelativeLayout) findViewById(R.id.rl_ms_create_video);
        ViewGroup.LayoutParams layoutParams = rl_ms_create_video.getLayoutParams();
        // For example, a 1080 px wide screen at density 3 gives 28dp = 84 px, so (1080 - 168) * 4
        // / 3 = 1216 px.
        height = (DisplayMetricsUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 28) * 2) * 4 / 3;
        layoutParams.height = height;
        rl_ms_create_video.setLayoutParams(layoutParams);

        /**设置视频类型**/
        lw_ms_create_play.setVideoFlag(videoFlag);
        lw_ms_create_play.setIsFullScreen(false);//activity中的小窗口

        // The 28dp side padding matches the margins subtracted in the container height, so the
        // picture keeps the 3:4 box.
        lw_ms_create_play.setPadding(DensityUtils.dp2px(this, 28), 0, DensityUtils.dp2px(this, 28), 0);
        setVolumeView();
        initVideoView();

        // The compile callbacks go on the shared streaming context only if it exists; onDestroy
        // sets them back to null.
        if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(this);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(this);
        }
        // Builds the progress dialog now; it is shown only when compile progress first arrives.
        showDialog();
    }

    /**
     * Takes the timeline from the singleton; initData later connects this same timeline to the
     * live window.
     */
    @Override
    protected void initVideoView() {
        m_timeline = MSMaterilControl.getInstance().getM_timeline();
    }

    @Override
    public void initListener() {
        ll_ms_create_music.setOnClickListener(this);
        video_ms_create_pause.setOnClickListener(this);
        btn_top_create_publish.setOnClickListener(this);
        iv_top_ms_create_back.setOnClickListener(this);
        iv_create_volume_set.setOnClickListener(this);
        ll_ms_create_area.setOnClickListener(this);
        iv_create_bottom_close.setOnClickListener(this);
        iv_create_bottom_submit.setOnClickListener(this);
        iv_hand_operation.setOnClickListener(this);
        // Dragging pauses playback, moves the timeline, and restarts playback on release.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Returns while playing. During playback progress() and onCurrentProgress set the
                // bar themselves, so this check keeps those updates from seeking the timeline.
                if (msMaterilControl == null || msMaterilControl.isPlay() || m_timeline == null) {
                    return;
                }
                // The bar position is mapped linearly onto the timeline. For example, progress 25
                // of max 100 on a 12,000,000 duration gives 3,000,000, and the label receives
                // 3,000,000 / 1000.
                long time = progress * m_timeline.getDuration() / seekBar.getMax();
                msMaterilControl.setTimeLine(time);
                video_ms_create_play_time.setText(MSTimeUtils.generateTime(time / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing makes isPlay false, so the onProgressChanged calls during the drag take
                // effect.
                if (msMaterilControl != null) {
                    msMaterilControl.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (msMaterilControl != null) {
                    // Resumes after the drag through the start(false) variant.
                    msMaterilControl.start(false);
                }
            }
        });
    }

    /**
     * Back does not finish directly; it asks for confirmation through the same dialog as the back
     * button.
     */
    @Override
    public void onBackPressed() {
        createCloseDialog();
    }

    /**
     * 设置显示或者隐藏
     *
     * @param isShow true 全部显示
     *               false 全部隐藏
     */
    public void setSelect(boolean isShow) {
        int video_bottom_rl_visible = isShow ? View.VISIBLE : View.GONE;
        // The title only becomes INVISIBLE so it keeps its space, while the bottom bar and bg_p_3
        // are GONE. Either way the volume panel is closed and its icon reset.
        int mstt_top_ms_create_visible = isShow ? View.VISIBLE : View.INVISIBLE;
        mstt_top_ms_create.setVisibility(mstt_top_ms_create_visible);
        video_bottom_rl.setVisibility(video_bottom_rl_visible);
        bg_p_3.setVisibility(video_bottom_rl_visible);
        ll_ms_create_right.setVisibility(View.GONE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
    }

    /**
     * Reads the media path from the activity intent rather than from extras. When the path is
     * empty it returns before touching EditDataManager, so draft, activity and card values are not
     * read either.
     */
    @Override
    public void initParams(Bundle extras) {
        String msFilePath = getIntent().getStringExtra(EXTRA_MEDIA_SELECTED);
        if (TextUtils.isEmpty(msFilePath)) {
            return;
        }
        List<MSMediaInfo> msMediaInfoList = MSJsonUtils.getArrayData
                (FileUtil.readFileContent(msFilePath), MSMediaInfo.class);
        EditData editData = new EditData();
        editData.setMsMediaInfoList((ArrayList) msMediaInfoList);
        editData.setVideoFlag(videoFlag);
        // Defaults are centerType 1 and isFristIn true; centerType 3 with isFristIn false restores
        // music from the existing edit data below.
        centerType = extras.getInt("centerType", 1);
        boolean isFristIn = extras.getBoolean("isFristIn", true);
        if (msMediaInfoList != null) {
            // Stops one short of the end, so the last item never gets a transition and a list of
            // one item gets none.
            for (int i = 0; i < msMediaInfoList.size() - 1; i++) {
                MSMediaInfo msMediaInfo = msMediaInfoList.get(i);
                // Only items of file type 0 get the built-in asset transition, which is type 2
                // with an empty cover.
                if (msMediaInfo.getFileType() == 0) {
                    VideoTransitionInfo info = new VideoTransitionInfo();
                    info.setType(2);
                    info.setId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
                    info.setFilepath("assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.1.videotransition");
                    info.setCoverUrl("");
                    msMediaInfo.setVideoTransitionInfo(info);
                    // The install result comes back through complete(), which stamps the
                    // transition id on this item as its material id.
                    MSMaterilControl.getInstance().installVideoTransition("assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.1.videotransition", "assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.lic", this, msMediaInfo);
                }
            }
        }

        //草稿箱判断
        if (centerType == 3 && !isFristIn) {
            // For a draft, only the single music is carried over from the previous edit data
            // before initData replaces it.
            EditData draftEditData = EditDataManager.getInstance().getEditData();
            if (draftEditData != null) {
                editData.setSingleMusic(draftEditData.getSingleMusic());
            }
        }
        // From here on every method reads the media list and music through EditDataManager, not
        // from local variables.
        EditDataManager.getInstance().initData(editData);
        activityId = extras.getString("activityId", "");//活动的ID
        activityName = extras.getString("activityName", "");//活动的名称
        isShowCardTip = extras.getBoolean("isFromCard", false);
    }


    /**
     * Connects the live window, applies any theme, then builds the player on a pool thread and
     * starts the preview on the main thread. It shows a toast and stops if the edit data or its
     * media list is missing.
     */
    @Override
    public void initData() {
        MSMaterilControl.getInstance().setlw_ms_create_play(lw_ms_create_play);
        // Uses the inherited m_streamingContext and the m_timeline set by initVideoView.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_create_play);
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (editData.getThemeInfo() != null) {
            msMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
            msMaterilControl.setThemeInfo(editData.getThemeInfo());
        }
        final ArrayList<MSMediaInfo> msMediaInfoList = (ArrayList) editData.getMsMediaInfoList();
        if (msMediaInfoList == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (msMediaInfoList != null) {
            for (int i = 0; i < msMediaInfoList.size() - 1; i++) {
                if (!TextUtils.isEmpty(msMediaInfoList.get(0).getmMaterialId())) {
                    MSMaterilControl.getInstance().uninstallVideotransition("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
                }
            }
        }
        // Registered before the player is built so that the first progress reaches this screen;
        // onPause removes them and onResume adds them back.
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        // Loading dialog 2 covers the player build; the posted runnable dismisses it after
        // playView.
        showLoaddingDialog(2, "素材读取中...");
        // initPlayer runs off the main thread, and every view change afterwards is posted to
        // mHandler.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                msMaterilControl.initPlayer(msMediaInfoList, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setProgress(0);
                        // A max of 100 matches the percentages computed in progress and
                        // onCurrentProgress.
                        seekBar.setMax(100);
                        msMaterilControl.playView();
                        dissmissLoaddingDialog(2);
                    }
                });
            }
        });

    }

    /**
     * Adds back the callbacks that onPause removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
        MSMaterilControl.getInstance().setChangeLive(0);
    }

    /**
     * Handles every click on this screen by comparing the view against the stored widgets.
     */
    @Override
    public void onClick(View v) {
        if (v == ll_ms_create_music) {
            // The picked music comes back through onActivityResult with result code 1.
            SelectMusicActivity.startActivity(this, true);
        } else if (v == video_ms_create_pause) {
            // Toggles playback and switches the icon to match.
            if (msMaterilControl.isPlay()) {//true:在播放
                msMaterilControl.pause();
                video_ms_create_pause.setImageResource(R.mipmap.player_play_small);
            } else {
                msMaterilControl.clearTime();
                msMaterilControl.start();
                video_ms_create_pause.setImageResource(R.mipmap.player_pause);
            }
        } else if (v == iv_create_volume_set) {
            if (ll_ms_create_right.getVisibility() == View.VISIBLE) {
                ll_ms_create_right.setVisibility(View.GONE);
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
            } else {
                ll_ms_create_right.setVisibility(View.VISIBLE);
                iv_create_volume_set.setImageResource(R.mipmap.edit_volume_set);
            }
        } else if (v == btn_top_create_publish) {
            // Playback is paused before export starts.
            if (MSMaterilControl.getInstance().isPlay()) {//true:在播放
                MSMaterilControl.getInstance().pause();
            }
            generatingVideo();
        } else if (v == iv_top_ms_create_back) {
            createCloseDialog();

            //二指操作按钮
        } else if (v == ll_ms_create_area) {
            showArea();
        } else if (v == iv_create_bottom_submit) {
            // Submit closes the area, rebuilds the player from EditData, and writes the clone's
            // zoom and translation into the first item and the live transform. When no gesture
            // happened (infoClone is null), it re-applies the item's stored values instead.
            dismissArea();
            EditData data = EditDataManager.getInstance().getEditData();
            if (data != null) {
                List<MSMediaInfo> mediaInfoList = data.getMsMediaInfoList();
                msMaterilControl.initPlayer((ArrayList) mediaInfoList, false);
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    MSMediaInfo mediaInfo = mediaInfoList.get(0);
                    if (infoClone != null) {
                        mediaInfo.setZoomValue(infoClone.getZoomValue());
                        MSMaterilControl.getInstance().getTransform2D(infoClone.getZoomValue());
                        MSMaterilControl.getInstance().setTransform2DValue("Trans X", infoClone.getTransXValue());
                        MSMaterilControl.getInstance().setTransform2DValue("Trans Y", infoClone.getTransYValue());
                        mediaInfo.setTransXValue(infoClone.getTransXValue());
                        mediaInfo.setTransYValue(infoClone.getTransYValue());
                    } else {
                        MSMaterilControl.getInstance().getTransform2D(mediaInfo.getZoomValue());
                        MSMaterilControl.getInstance().setTransform2DValue("Trans X", mediaInfo.getTransXValue());
                        MSMaterilControl.getInstance().setTransform2DValue("Trans Y", mediaInfo.getTransYValue());
                    }
                    MSMaterilControl.getInstance().setTimeLineFlag(2);
                }
                msMaterilControl.clearTime();
                msMaterilControl.playView();
            }
            infoClone = null;
        } else if (v == iv_create_bottom_close) {
            // Close rebuilds the player and re-applies the first item's stored zoom and
            // translation, so edits made while the area was open are dropped along with the clone.
            dismissArea();
            EditData data = EditDataManager.getInstance().getEditData();
            if (data != null) {
                List<MSMediaInfo> mediaInfoList = data.getMsMediaInfoList();
                msMaterilControl.initPlayer((ArrayList) mediaInfoList, false);
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    MSMediaInfo mediaInfo = mediaInfoList.get(0);
                    MSMaterilControl.getInstance().getTransform2D(mediaInfo.getZoomValue());
                    MSMaterilControl.getInstance().setTransform2DValue("Trans X", mediaInfo.getTransXValue());
                    MSMaterilControl.getInstance().setTransform2DValue("Trans Y", mediaInfo.getTransYValue());
                    MSMaterilControl.getInstance().setTimeLineFlag(2);
                }
                msMaterilControl.clearTime();
                msMaterilControl.playView();
            }
            infoClone = null;
        } else if (v == iv_hand_operation) {
            // Alternates between filling the frame with maxZoom and fitting at scale 1, and
            // switches the icon to match.
            if (areaToFull) {
                iv_hand_operation.setImageResource(R.mipmap.icon_pack_up);
                resetViewToOverSize();
                areaToFull = false;
            } else {
                iv_hand_operation.setImageResource(R.mipmap.icon_an);
                resetViewToOriginal();
                areaToFull = true;
            }
        }
    }

    /**
     * Built on first use and reused afterwards; confirming finishes the activity.
     */
    private void createCloseDialog() {
        if (closeDialog == null) {
            closeDialog = new CommonDialogNew(this, "", "确定退出编辑？", true);
            closeDialog.setLeftMsg("取消");
            closeDialog.setRightMsg("确定");
            closeDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog.dismiss();
                }
            });
            closeDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog.dismiss();
                    finish();
                }
            });
        }
        closeDialog.show();
    }
    /**
     * Built on first use only, so later calls show the same dialog with the text it was built
     * with. Its single button finishes the activity.
     */
    private void createFinishDialog(String msg1,String msg2) {
        if (finishDialog == null) {
            finishDialog = new CommonDialogNew(this, msg1, msg2, true);
            finishDialog.hideLeftBtn();
            finishDialog.setRightMsg("确定");
            finishDialog.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishDialog.dismiss();
                    finish();
                }
            });
        }
        finishDialog.show();
    }

    /**
     * 二指操作，放大缩小
     */
    private void showArea() {
        // Puts the controls into zoom mode: swaps the bottom row, sizes the spacer, shows the
        // border, pauses playback, hides the other controls, lets the overlay take gestures, and
        // computes the zoom bounds.
        areaToFull = true;
        ll_ms_create_bottom.removeView(ll_ms_create_area);
        ll_ms_create_bottom.removeView(ll_ms_create_music);
        ll_ms_create_bottom.setOrientation(LinearLayout.VERTICAL);
        ll_ms_create_bottom.addView(bottomView);
        title_zw.setVisibility(View.VISIBLE);
        // Spacer height is the screen height minus 86dp minus the video height, with the
        // navigation bar height added on API 17+ when haveNavgtion is false, then halved less
        // 44dp. Example at density 3: 2000 - 258 - 1216 = 526, then 263 - 132 = 131 px.
        int screenHeight = DisplayMetricsUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 86) - height;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && !MSGetBarUtils.haveNavgtion(this)) {
            screenHeight += MSGetBarUtils.getNavigationHeight();
        }
        screenHeight = screenHeight / 2 - DensityUtils.dp2px(this, 44);
        ViewGroup.LayoutParams layoutParams = title_zw.getLayoutParams();
        layoutParams.height = screenHeight;
        title_zw.setLayoutParams(layoutParams);
        view_border.setVisibility(View.VISIBLE);
        if (MSMaterilControl.getInstance().isPlay()) {//true:在播放
            MSMaterilControl.getInstance().pause();
        }
        setSelect(false);
        if (rfv_create_foucs != null) {
            rfv_create_foucs.setCancle(false);
        }
        // Computed each time the area opens because getMaxZoom reads the current timeline and
        // first item; it also sets minZoom.
        maxZoom = getMaxZoom();
    }

    private void dismissArea() {
        // Undoes showArea. The buttons are re-added in the order music, then area, to rebuild the
        // horizontal row.
        areaToFull = false;
        ll_ms_create_bottom.removeView(bottomView);
        ll_ms_create_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_ms_create_bottom.addView(ll_ms_create_music);
        ll_ms_create_bottom.addView(ll_ms_create_area);
        title_zw.setVisibility(View.GONE);
        view_border.setVisibility(View.GONE);
        iv_hand_operation.setImageResource(R.mipmap.icon_an);
        setSelect(true);
        if (rfv_create_foucs != null) {
            rfv_create_foucs.setCancle(true);
        }

    }

    /**
     * Only result code 1 is handled, and the returned intent is used without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            // In and out points default to -1 when the picker does not send them.
            long insize = data.getLongExtra("startPosition", -1);
            long outsize = data.getLongExtra("endPosition", -1);
            String mMSMusicPath = data.getStringExtra("filePath");
            String fileName = data.getStringExtra("fileName");
            String mAudioID = data.getStringExtra("audioID");
            // An empty path clears all music fields. Otherwise one MusicInfo replaces any multiple
            // musics, and an empty audio id is stored as null.
            if (TextUtils.isEmpty(mMSMusicPath)) {
                if (EditDataManager.getInstance().getEditData() != null) {
                    EditDataManager.getInstance().getEditData().setSingleMusic(null);
                    EditDataManager.getInstance().getEditData().setMutilMusics(null);
                    EditDataManager.getInstance().getEditData().setFileName(null);
                    EditDataManager.getInstance().getEditData().setAudioID(null);
                }
            } else {
                MusicInfo music = new MusicInfo();
                music.setFilePath(mMSMusicPath);
                music.setInPoint(insize);
                music.setOutPoint(outsize);
                if (EditDataManager.getInstance().getEditData() != null) {
                    EditDataManager.getInstance().getEditData().setSingleMusic(music);
                    EditDataManager.getInstance().getEditData().setFileName(fileName);
                    EditDataManager.getInstance().getEditData().setMutilMusics(null);
                    EditDataManager.getInstance().getEditData().setAudioID(TextUtils.isEmpty(mAudioID) ? null :
                            mAudioID);
                }
            }
            // Rebuilds the background music from the updated edit data before playback restarts.
            MSMaterilControl.getInstance().addBackMusic();
            // 33.333332 is the progress setVolumeView shows for a music value of 1 (1 * 100 / 3).
            // Passing it through onCurrentProgress applies that gain once a music exists.
            if (isSetOriginal) {
                vpv_edit_volume.setProgress(33.333332F);
                onCurrentProgress(vpv_edit_volume.getVolume());
                isSetOriginal = false;
            }
            MSMaterilControl.getInstance().playView();
        }
    }

    /**
     * Reconnects the shared timeline to this window and plays it from position 0.
     */
    private void reInitLiveWindow() {
        MSMaterilControl.getInstance().getM_streamingContext().connectTimelineWithLiveWindow
                (MSMaterilControl.getInstance().getM_timeline(), lw_ms_create_play);
        MSMaterilControl.getInstance().setTimeLine(0);
        MSMaterilControl.getInstance().start();
    }

    /**
     * Pauses playback and removes the progress and playback callbacks so nothing updates this
     * screen while it is in the background; the open volume panel is also closed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (msMaterilControl != null) {
            msMaterilControl.pause();
            msMaterilControl.setIVideoProgress(null);
            msMaterilControl.setPlaybackCallback(null);
        }
        currentTime = msMaterilControl.getCurrentTime();
        if (ll_ms_create_right.getVisibility() == View.VISIBLE) {
            ll_ms_create_right.setVisibility(View.GONE);
            iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        }
    }

    /**
     * The streaming context is held by the singleton, so its compile callbacks are reset here to
     * stop it calling into this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(null);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(null);
        }
        // Marking the dialog as cancelled after dismissing it matches what cancelUpload does.
        if (dialog != null) {
            dialog.dismiss();
            dialog.setCancelFlag(true);
        }
    }

    /**
     * Position and total are in timeline units and are divided by 1000 for the labels. For
     * example, 3,000,000 of 12,000,000 gives a bar value of 25, and a total of 0 sets the bar to 0
     * instead of dividing.
     */
    @Override
    public void progress(long position, long total) {
        video_ms_create_play_time.setText(MSTimeUtils.generateTime(position / 1000));
        video_ms_create_play_totaltime.setText(MSTimeUtils.generateTime(total / 1000));
        if (total != 0) {
            int i = (int) ((position * 100) / total);
            seekBar.setProgress(i);
        } else {
            seekBar.setProgress(0);
        }
    }

    /**
     * Cutting was abandoned: the volume icon is restored and the player is rebuilt from the
     * unchanged edit data.
     */
    @Override
    public void cancel() {
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        reInitPalyer();
    }

    /**
     * Copies the cut list into the existing EditData list in place, so the same list object stays
     * inside EditData. If the edit data or its list is missing, the new items are dropped, but the
     * player is still rebuilt.
     */
    @Override
    public void save(ArrayList<MSMediaInfo> msMediaInfoList) {
        iv_create_volume_set.setVisibility(View.VISIBLE);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        List<MSMediaInfo> msMediaInfos = null;
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            msMediaInfos = editData.getMsMediaInfoList();
            if (msMediaInfos != null) {
                msMediaInfos.clear();
                msMediaInfos.addAll(msMediaInfoList);
            }
        }
        reInitPalyer();
    }

    /**
     * 重新初始化播放器
     */
    @Override
    protected void reInitPalyer() {
        // Shows the title again, resets checkType and rebuilds playback from EditData from the
        // start; it does nothing without edit data.
        mstt_top_ms_create.setVisibility(View.VISIBLE);
        checkType = -1;
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData != null) {
            msMaterilControl.initPlayer((ArrayList) editData.getMsMediaInfoList(), false);
            msMaterilControl.clearTime();
            msMaterilControl.playView();
        }
    }

    /**
     * Preloading done means playback is about to run, so the pause icon is shown.
     */
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        video_ms_create_pause.setImageResource(R.mipmap.player_pause);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        // Posts the icon change to the view's queue, unlike the other two playback callbacks,
        // which set it directly.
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
     * Closes the volume panel and, when edit data exists, attaches the volume layout inside a post
     * so the slider starts at the stored music value.
     */
    public void setVolumeView() {
        ll_ms_create_right.setVisibility(View.GONE);
        final EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) return;
        iv_create_volume_set.setEnabled(true);
        iv_create_volume_set.setImageResource(R.mipmap.edit_volume);
        iv_create_volume_set.setAlpha(1.0F);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT);
        if (ll_ms_create_right != null) {
            ll_ms_create_right.post(new Runnable() {
                @Override
                public void run() {
                    ll_ms_create_right.removeAllViews();
                    ll_ms_create_right.addView(volume_edit_layout, params);
                    // The stored music value maps to slider progress as music * 100 / 3, so 1
                    // shows 33.33 and 3 shows 100.
                    vpv_edit_volume.setProgress(editData.getMusic() * 100 / 3);
                }
            });
        }
    }

    /**
     * Converts the current position into a percentage of the timeline; a zero or negative duration
     * leaves the bar as it is.
     */
    @Override
    public void onCurrentProgress(long video) {
        if (m_timeline == null || m_timeline.getDuration() <= 0) {
            return;
        }
        int i = (int) ((video * 100) / m_timeline.getDuration());
        seekBar.setProgress(i);
    }

    /**
     * With a single music chosen, the slider value becomes the music gain and the original audio
     * is muted. Without music, the value becomes the original video gain and the music gain is 0.
     * Both values are saved to EditData before the track lookups, so they persist even when the
     * tracks are not built yet.
     */
    @Override
    public void onCurrentProgress(float volume) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) return;
        MusicInfo singleMusic = editData.getSingleMusic();
        float music = volume;
        float original = 0;
        if (singleMusic == null) {
            original = volume;
            music = 0;
            // Marks that the next music pick should reset the slider default.
            isSetOriginal = true;
        }
        editData.setMusic(music);
        editData.setOriginal(original);
        NvsAudioTrack audioTrack = MSMaterilControl.getInstance().getM_audioTrack();
        if (audioTrack == null) return;
        audioTrack.setVolumeGain(music, music);
        NvsVideoTrack videoTrack = MSMaterilControl.getInstance().getM_videoTrack();
        if (videoTrack == null) return;
        videoTrack.setVolumeGain(original, original);
    }

    /**
     * Runs on the main thread and closes this screen whenever any FinishActicityEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActicityEvent event) {
        finish();
    }


    /**
     * 安装是否成功
     */
    @Override
    public void complete(String materialName, MSMediaInfo msMediaInfo) {
        // Stamps the installed transition id on the item; initData checks the first item's
        // material id against this.
        msMediaInfo.setmMaterialId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
    }

    /**
     * Adds a fraction of the pinch distance to the current Scale X. For example, 1.0 + 20 / 40 =
     * 1.5, which is then clamped to between half of minZoom and 1.5 times maxZoom, such as 0.5 to
     * 2.67 when minZoom is 1 and maxZoom is 1.778.
     */
    @Override
    public void handleZoom(float detlaDistance) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            return;
        }
        // The first gesture clones the first item, so the edits stay out of EditData until submit.
        if (infoClone == null) {
            MSMediaInfo mediaInfo = msMediaInfoList.get(0);
            infoClone = mediaInfo.clone();
        }
        // Guards against clone returning null.
        if (infoClone == null) {
            return;
        }
        // 视频不处理
        if (infoClone.getFileType() != 0) {
            // File type 0 is skipped here, as the original comment says it is video.
            float zoomValue = MSMaterilControl.getInstance().getTransform2DValue("Scale X") + detlaDistance / 40;
            if (zoomValue < minZoom * 0.5f) {
                zoomValue = minZoom * 0.5f;
            }
            if (zoomValue > maxZoom * 1.5f) {
                zoomValue = maxZoom * 1.5f;
            }
            MSMaterilControl.getInstance().getTransform2D(zoomValue);
            infoClone.setZoomValue(zoomValue);
            MSMaterilControl.getInstance().setTimeLineFlag(2);
        }
    }

    /**
     * Puts the first item back to scale 1 with no translation, both live and in the clone.
     */
    private void resetViewToOriginal() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            return;
        }
        if (infoClone == null) {
            MSMediaInfo mediaInfo = msMediaInfoList.get(0);
            infoClone = mediaInfo.clone();
        }
        if (infoClone == null) {
            return;
        }
        // 视频不处理
        if (infoClone.getFileType() != 0) {
            MSMaterilControl.getInstance().getTransform2D(1f);
            infoClone.setZoomValue(1f);
            MSMaterilControl.getInstance().setTransform2DValue("Trans X", 0);
            MSMaterilControl.getInstance().setTransform2DValue("Trans Y", 0);
            infoClone.setTransXValue(0);
            infoClone.setTransYValue(0);
            MSMaterilControl.getInstance().setTimeLineFlag(2);
        }
    }

    /**
     * Fills the frame with maxZoom centred with no translation, both live and in the clone.
     */
    private void resetViewToOverSize() {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            return;
        }
        if (infoClone == null) {
            MSMediaInfo mediaInfo = msMediaInfoList.get(0);
            infoClone = mediaInfo.clone();
        }
        if (infoClone == null) {
            return;
        }
        // 视频不处理
        if (infoClone.getFileType() != 0) {
            MSMaterilControl.getInstance().getTransform2D(maxZoom);
            infoClone.setZoomValue(maxZoom);
            MSMaterilControl.getInstance().setTransform2DValue("Trans X", 0);
            MSMaterilControl.getInstance().setTransform2DValue("Trans Y", 0);
            infoClone.setTransXValue(0);
            infoClone.setTransYValue(0);
            MSMaterilControl.getInstance().setTimeLineFlag(2);
        }
    }

    /**
     * Moves the live picture by the drag offsets; the X offset is subtracted from Trans X and the
     * Y offset is added to Trans Y. File type 0 is skipped as in handleZoom.
     */
    @Override
    public void transform(float mOffsetX, float mOffsetY) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return;
        }
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            return;
        }
        if (infoClone == null) {
            MSMediaInfo mediaInfo = msMediaInfoList.get(0);
            infoClone = mediaInfo.clone();
        }
        if (infoClone == null) {
            return;
        }
        // 视频不处理
        if (infoClone.getFileType() != 0) {
            // Passes the current scale back through getTransform2D before the translation is
            // changed.
            float zoomValue = MSMaterilControl.getInstance().getTransform2DValue("Scale X");
            MSMaterilControl.getInstance().getTransform2D(zoomValue);

            float transXValue = MSMaterilControl.getInstance().getTransform2DValue("Trans X");
            float transYValue = MSMaterilControl.getInstance().getTransform2DValue("Trans Y");
            MSMaterilControl.getInstance().setTransform2DValue("Trans X", transXValue - mOffsetX);
            MSMaterilControl.getInstance().setTransform2DValue("Trans Y", transYValue + mOffsetY);
            infoClone.setTransXValue(transXValue);
            infoClone.setTransYValue(transYValue);
            MSMaterilControl.getInstance().setTimeLineFlag(2);
        }
    }

    /**
     * 最大缩放比例
     *
     * @return
     */
    private float getMaxZoom() {
        // Returns 1 whenever the resolution, edit data, first item or its path is missing; those
        // early returns leave minZoom unchanged.
        NvsVideoResolution videoRes = null;
        try {
            videoRes = MSMaterilControl.getInstance().getM_timeline().getVideoRes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timeline resolution is the frame size every ratio below is measured against.
        if (videoRes == null) {
            return 1;
        } else {
            imageWidth = videoRes.imageWidth;
            imageHeight = videoRes.imageHeight;
        }
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            return 1;
        }
        List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            return 1;
        }
        MSMediaInfo mediaInfo = msMediaInfoList.get(0);
        if (mediaInfo == null) {
            return 1;
        }
        String filePath = mediaInfo.getFilePath();
        if (filePath == null) {
            return 1;
        }
        // Uses the stored size of the item and falls back to the decoded first frame when either
        // dimension is 0.
        float currentWidth = mediaInfo.getWidth();
        float currentHeight = mediaInfo.getHeight();
        // Rotation is read from the file itself, not from MSMediaInfo.
        int videoRoration = ImageUtils.getVideoRoration(filePath);
        if (currentWidth == 0 || currentHeight == 0) {
            Bitmap frameAtTime = ImageUtils.getFrameAtTime(filePath, 0, 0);
            if (frameAtTime != null) {
                currentWidth = frameAtTime.getWidth();
                currentHeight = frameAtTime.getHeight();
                frameAtTime.recycle();
            }
        }
        // The view size here is simply the timeline resolution.
        videoViewWidth = imageWidth;
        videoViewHeight = imageHeight;
        // 旋转90/270度的素材，按拍摄来源和宽高关系决定是否交换宽高
        if (Math.abs(videoRoration) == 90 || Math.abs(videoRoration) == 270) {
            // The swap test uses the stored width and height even when the size came from the
            // decoded frame. Files under the camera video path swap when width is at most height,
            // and other files swap when width is at least height.
            if (filePath.contains(MsCameraUtils.getVideoPath())) {
                if (mediaInfo.getWidth() <= mediaInfo.getHeight()) {
                    float tempWidth = currentWidth;
                    currentWidth = currentHeight;
                    currentHeight = tempWidth;
                }
            } else {
                if (mediaInfo.getWidth() >= mediaInfo.getHeight()) {
                    float tempWidth = currentWidth;
                    currentWidth = currentHeight;
                    currentHeight = tempWidth;
                }
            }
        }
        //图片与画面宽高比的差值 imageRate
        double imageRate = 1.0f * currentHeight / currentWidth - 1.0f * imageHeight / imageWidth;
        // Timeline flags 4, 5 and 16 compare width over height, and flag 2 compares against a
        // ratio of 1. For example, a 1080x1080 item on a 720x1280 frame with another flag gives 1
        // - 1.778 = -0.778.
        if (NvsContextManager.getInstance().getVideoFlag() == 4 || NvsContextManager
                .getInstance().getVideoFlag() == 5 || NvsContextManager.getInstance()
                .getVideoFlag() == 16) {
            imageRate = 1.0f * currentWidth / currentHeight - 1.0f * imageWidth / imageHeight;
        } else if (NvsContextManager.getInstance().getVideoFlag() == 2) {
            imageRate = 1.0f * currentWidth / currentHeight - 1.0f;
        }
        // A ratio difference within 0.1, or exactly equal proportions, counts as already filling
        // the frame, so both bounds are 1.
        if (Math.abs(imageRate) <= 0.1 || imageHeight * currentWidth == imageWidth * currentHeight) {
            setCurWH(currentWidth, currentHeight);
            minZoom = 1;
            return 1;
        }
        float mVideoWidth;
        float mVideoHeight;
        float maxZoom;
        float scaleOfVideoX;
        float scaleOfVideoY;
        float mImgWidth = videoViewWidth;
        float mImgHeight = videoViewHeight;
        //图像适配到画面内时的缩放比例
        float imgRate = Math.max(currentWidth / mImgWidth, currentHeight / mImgHeight);
        mVideoWidth = currentWidth / imgRate;
        mVideoHeight = currentHeight / imgRate;
        this.currentWidth = mVideoWidth;
        this.currentHeight = mVideoHeight;
        //铺满画面的比例为最大缩放比例，另一边对齐的比例为最小缩放比例
        scaleOfVideoX = videoViewWidth / mVideoWidth;
        scaleOfVideoY = videoViewHeight / mVideoHeight;
        // Continuing the example: 720/720 = 1 and 1280/720 = 1.778, so maxZoom is 1.778 (fills the
        // frame) and minZoom is 1 (one side aligned).
        maxZoom = Math.max(scaleOfVideoX, scaleOfVideoY);
        minZoom = Math.min(scaleOfVideoX, scaleOfVideoY);
        return maxZoom;
    }

    /**
     * 设置当前宽高
     *
     * @param curWidth
     * @param curHeight
     */
    private void setCurWH(float curWidth, float curHeight) {
        // Fits the given size inside the timeline frame. For example, 1080x1080 on 720x1280
        // divides by 1.5 to 720x720.
        float rate = Math.max(curWidth / imageWidth, curHeight / imageHeight);
        currentWidth = curWidth / rate;
        currentHeight = curHeight / rate;
    }

    /**
     * The dialog is created once in initView and reused for every export; the title text asks the
     * user to stay in the app while generating.
     */
    public void showDialog() {
        dialog = new UploadDialog(this, R.style.public_dialog);
        dialog.setCallback(this);
        dialog.setTitle("生成过程中为避免失败，请不要切换到桌面或其他app");
    }

    /**
     * Turns a 0 to 100 percent into the 0 to 1 fraction the dialog takes, so 45 becomes 0.45.
     */
    public void setUploadProgress(int t) {
        if (dialog != null) {
            float a1 = t * 1.0f;
            float a2 = a1 / 100;
            dialog.setProgress(a2);
        }
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the flags first so that the completion arriving after stop() takes the cancelled path,
     * then closes the dialog and stops the engine if a context exists.
     */
    @Override
    public void cancelUpload() {
        cancelFlag = true;
        stopFinishFlag = false;
        isCompileFinish = false;
        if (dialog != null) {
            dialog.setCancelFlag(cancelFlag);
        }
        hideDialog();
        NvsStreamingContext streamingContext = MSMaterilControl.getInstance().getM_streamingContext();
        if (streamingContext == null) {
            return;
        }
        streamingContext.stop();
    }

    /**
     * Posts to the main thread. While not cancelled, it drops loading dialog 1, shows the progress
     * dialog if it is hidden and progress is below 100, and updates the bar. Exceptions inside the
     * runnable are printed and ignored.
     */
    @Override
    public void onCompileProgress(NvsTimeline timeline, final int progress) {
        Log.e("onCompileProgress", "onCompileProgress");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // After a cancel, progress still arriving only clears the loading dialog.
                    if (!cancelFlag) {
                        if (!isValid()) {
                            return;
                        }
                        if (isValid()) {
                            dissmissLoaddingDialog(1);
                        }
                        if (!dialog.isShowing()) {
                            if (isValid() && progress < 100) {
                                dialog.show();
                            }
                        }
                        Log.i("compile", "jindu " + progress);
                        setUploadProgress(progress);
                    } else {
                        // Cancelled by the user
                        dissmissLoaddingDialog(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Logs only; the result is handled in onCompileCompleted.
     */
    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        Log.e("onCompileFinished", "onCompileFinished");
    }

    /**
     * Accepts the export only if its playable duration is within 1,000,000 timeline units of the
     * timeline. For example, a 15,000,000 timeline and a 14,600 ms file give 14,600,000, a gap of
     * 400,000, which passes.
     */
    public void generateSuccess() {
        long size = MSMaterilControl.getInstance().getDuration();
        MediaPlayer mediaPlayer = new MediaPlayer();
        long localFileLength;
        try {
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                // MediaPlayer reports milliseconds, so multiplying by 1000 brings the value into
                // timeline units; any failure gives -1.
                localFileLength = mediaPlayer.getDuration() * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
                localFileLength = -1;
            }
        } finally {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A duration of -1 or 0 fails the check the same way as a large gap.
        if (localFileLength != -1 && localFileLength != 0 && Math.abs(localFileLength - size) <= 1000000) {
            File file = new File(filePath);
            // The file must also exist and be non-empty before it is handed to the media scanner.
            if (file.exists() && file.length() > 0) {
                refreshToLocal(filePath);
            } else {
                ToastUtils.showLong("文件保存失败");
                hideDialog();
                dissmissLoaddingDialog(1);
            }
        } else {
            // A failed check deletes the output, so the length test in onCompileCompleted then
            // sees 0.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            ToastUtils.showShort("生成视频失败,可能有不支持的素材");
        }
    }

    /**
     * Also called directly from onCompileCompleted on error. The UI work runs on the main thread,
     * where the partial file is deleted.
     */
    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        isCompileFinish = false;
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                ToastUtils.showShort("生成失败");
                deleteFile();
            }
        });
    }

    /**
     * Does nothing without a path; errors while deleting are ignored.
     */
    private void deleteFile() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
                refreshToLocal(filePath);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 告诉图库
     *
     * @param absolutePath
     */
    public void refreshToLocal(String absolutePath) {
        // Only an existing file is passed to SingleMediaScanner, which is built with the
        // application context.
        File file = new File(absolutePath);
        if (file.exists()) {
            new SingleMediaScanner(AppConfig.getInstance()
                    .getContext(), absolutePath);
        }
    }

    /**
     * 生成视频
     */
    private void generatingVideo() {
        // After a cancel, refuses to start until the engine state is 0 or 4.
        LogUtils.i("generatingVideo22==cancelFlag==" + cancelFlag);
        if (cancelFlag) {
            int streamingEngineState = MSMaterilControl.getInstance().getM_streamingContext().getStreamingEngineState();
            if (!(streamingEngineState == 0 || streamingEngineState == 4)) {
                ToastUtils.showShort("生成正在取消中，请稍后再试");
                return;
            }
        }

        // Set compile config
        boolean isChecked = SettingParamsUtils.getInstance().getHardWareSetting();
        // When the hardware setting is on, the last compile argument becomes 1 and a crf of 23 is
        // set on the context; otherwise it stays 0.
        int bitrates = 0;
        if (isChecked) {
            bitrates = 1;
            Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            hashtable.put("software encorder crf", 23);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileConfigurations(hashtable);
        }
        Log.e("showProgressLoading", "showProgressLoading");
        // Blocks the calling thread for 500 ms before the loading dialog appears.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        showLoaddingDialog(1);
        // Cleared before compiling so that progress callbacks show the dialog again after an
        // earlier cancel.
        cancelFlag = false;
        if (dialog != null) {
            dialog.setCancelFlag(cancelFlag);
        }
        // A new timestamped name each time, so the success and failure paths act on this export's
        // file.
        filePath = MsCameraUtils.getPublishVoidePath() + DateFormat.getCurrentTime() + ".mp4";
        // The watermark is removed from the timeline before compiling.
        MSMaterilControl.getInstance().deleteWaterMark();
        // Compiles the whole timeline, from 0 to its duration, into filePath; results arrive
        // through the compile callbacks registered in initView.
        MSMaterilControl.getInstance().getM_streamingContext().compileTimeline(MSMaterilControl.getInstance()
                .getM_timeline(), 0, MSMaterilControl.getInstance().getM_timeline().getDuration(), filePath, 3, 2,
                bitrates);

    }

    /**
     * Routes errors to onCompileFailed. A clean finish either verifies and reports the file, or,
     * when cancelled, discards it.
     */
    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean hasError) {
        if (hasError) {
            onCompileFailed(timeline);
        } else {
            isCompileFinish = true;
            if (!cancelFlag) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        generateSuccess();
                        // generateSuccess deletes a file that fails its check, so a zero length
                        // here means no success dialog.
                        if (new File(filePath).length() <= 0) {
                            return;
                        }
                        String msg2 = "";
                        // For two device brands, matched by lowercase substring, and only while
                        // the preference stays true (the default), an extra hint about where to
                        // find the video goes in the dialog's first text.
                        if (NvDeviceInfoUtils.getDeviceBrand().toLowerCase().contains("vivo") || NvDeviceInfoUtils
                                .getDeviceBrand().toLowerCase().contains("oppo")) {
                            Boolean flag = SharePreferencesUtil.getInstance().getBoolean("frist_show_publish_tip", true);
                            if (flag) {
                                msg2 = "保存成功，请到“文件管理”>“视频”查看";
                            }
                        }
                        // The hint is passed as the first message and may be empty; closing the
                        // dialog finishes the screen.
                        createFinishDialog(msg2,"视频保存成功");
                    }
                });
            } else {
                // After a cancel, stopFinishFlag turns true again 3000 ms later, while the loading
                // dialog and the output file are cleared on the main thread.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopFinishFlag = true;
                    }
                }, 3000);
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissLoaddingDialog(1);
                        deleteFile();
                    }
                });
            }
        }
    }

    /**
     * Always answers false to this base-class query.
     */
    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }
}
