/*
 * Lets the user pick a time range on the first clip of the current edit data and pass it on. The
 * clip list comes from EditDataManager, the player is built on a worker thread, and then a bottom
 * panel with a frame progress view is inflated. The view's minimum and maximum span and its
 * starting range depend on centerType. Playback, scrubbing and the range view stay in sync through
 * the progress and playback callbacks. The chosen range is kept on the clip as a percentage of the
 * player duration (0 to 100) and is handed to either VideoFastCutActivity or
 * ExtraMSSimpleCreateActivity.
 */
package library.mv.com.mssdklibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.util.MsCameraUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.videocut.VideoFastCutActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.photoalbum.MSSimpleCreateActivity;
import library.mv.com.mssdklibrary.ui.NewFrameProgressView;

/**
 * The trim view reports user scrubbing through the IProgressCallBack methods, while player
 * progress comes in through progress().
 */
public class ExtraEditActivity extends MSSimpleCreateActivity implements NewFrameProgressView.IProgressCallBack {
    Button btn_top_create_publish;
    LinearLayout ll_ms_create_bottom;
    TextView nextTv;
    private NewFrameProgressView nfpv_frame_video;
    /**
     * Only the first element is read or edited anywhere in this class.
     */
    protected ArrayList<MSMediaInfo> msMediaInfoList;
    /**
     * A clone of the first clip taken at startup when the ISHAVEDATA extra is true, so its earlier
     * range survives later edits to the live item; centerType 3 restores the view from it.
     */
    protected MSMediaInfo oldMediaInfo;
    protected String activityId;
    protected String activityName;
    protected boolean isFromCard;
    private EditData editData;
    private static final String TAG = "ExtraEditActivity";
    private ImageView iv_extra_bottom_play;
    /**
     * 加载Edit的视图
     */
    protected View editView;
    /**
     * 代表入口
     */
    protected int centerType;
    /**
     * Intent extra key that marks the clip list as already holding a previously chosen range.
     */
    public static final String ISHAVEDATA = "isHaveData";
    /**
     * Start and end are percentages of the clip duration; -1 means the caller passed none.
     * position is only forwarded to VideoFastCutActivity.
     */
    private float endPosition;
    private int position;
    private float startPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        ll_ms_create_bottom = (LinearLayout) findViewById(R.id.ll_ms_create_bottom);
        btn_top_create_publish = (Button) findViewById(R.id.btn_top_create_publish);
        // The publish button and the base bottom bar are hidden because this screen inserts its
        // own panel into ll_ms_create_bottom.
        btn_top_create_publish.setVisibility(View.GONE);
        video_bottom_rl.setVisibility(View.GONE);

    }

    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {
        // Missing extras fall back to centerType 1 and -1 for the range and position values.
        Bundle ownData = getIntent().getExtras();
        activityId = ownData.getString("activityId", "");
        activityName= ownData.getString("activityName", "");
        isFromCard= ownData.getBoolean("isFromCard", false);
        centerType=ownData.getInt("centerType", 1);
        endPosition = ownData.getFloat("endPosition", -1);
        startPosition = ownData.getFloat("startPosition", -1);
        position = ownData.getInt("position", -1);
        // Must run before the ISHAVEDATA check below, because it is what fills msMediaInfoList.
        initPlayData();
        if (getIntent().getBooleanExtra(ISHAVEDATA, false)) {
            oldMediaInfo = this.msMediaInfoList.get(0).clone();
        }
    }

    private void initPlayData() {
        editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        // The live window is connected to the timeline before the player is built so the preview
        // has a surface to render into.
        MSMaterilControl.getInstance().setlw_ms_create_play(lw_ms_create_play);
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
        MSMediaInfo msMediaInfo = msMediaInfoList.get(0);
        // A clip with no end position set defaults to the whole clip, 0 to 100 percent.
        if (msMediaInfo.getEndPosition() <= 0) {
            msMediaInfo.setStartPosition(0);
            msMediaInfo.setEndPosition(100);
        }
        // Registered here as well as in onResume because this method also runs from onRestart.
        msMaterilControl.setIVideoProgress(this);
        //初始化播放回调
        msMaterilControl.setPlaybackCallback(this);
        // Dialog id 2 is the same id dismissed in the posted runnable below.
        showLoaddingDialog(2, "素材读取中...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Player setup runs off the UI thread; showEdit is posted back through mHandler
                // because it inflates and touches views.
                msMaterilControl.initNoThemePlayer(msMediaInfoList);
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

    @Override
    protected void onPause() {
        super.onPause();
        // Callbacks are detached while paused so player events do not update this screen; onResume
        // reattaches them.
        msMaterilControl.setIVideoProgress(null);
        msMaterilControl.setPlaybackCallback(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        msMaterilControl.setIVideoProgress(this);
        msMaterilControl.setPlaybackCallback(this);
    }


    //加载视频编辑视图
    private void showEdit() {
        // On a second call, as after onRestart, the panel already exists, so it only seeks the
        // player to the current range start and redraws.
        if (nfpv_frame_video != null) {
            MSMaterilControl.getInstance().setTimeLine(nfpv_frame_video.getStartTime());
            nfpv_frame_video.postInvalidate();
            return;
        }
        editView = View.inflate(this, R.layout.item_bottom_extra, null);
        nextTv = (TextView) editView.findViewById(R.id.tv_extra_bottom_next);
        iv_extra_bottom_play = (ImageView) editView.findViewById(R.id.iv_extra_bottom_play);
        nextTv.setOnClickListener(this);
        iv_extra_bottom_play.setOnClickListener(this);
        nfpv_frame_video = (NewFrameProgressView) editView.findViewById(R.id.nfpv_frame_video);
        // With maximum and minimum both 10, the range length is fixed and only its position can
        // move.
        if (centerType == 2) {
            nfpv_frame_video.initMaxSecond(10);
            nfpv_frame_video.initMinSecond(10);
            nfpv_frame_video.setEndPosition(10);
        }else if (centerType == 3) {
            nfpv_frame_video.initMaxSecond(10);
            nfpv_frame_video.initMinSecond(2);
            if (oldMediaInfo == null) {
                nfpv_frame_video.setEndPosition(10);
            } else {
                // A stored percentage becomes a time as percent × duration / 100, for example 20 ×
                // 30,000,000 / 100 = 6,000,000; the cursor is placed at the range start.
                nfpv_frame_video.setStartPositionL((long) (oldMediaInfo.getStartPosition() * MSMaterilControl.getInstance().getDuration() / 100f));
                nfpv_frame_video.setEndPositionL((long) (oldMediaInfo.getEndPosition() * MSMaterilControl.getInstance().getDuration() / 100f));
                nfpv_frame_video.setCurrentPosition((long) (oldMediaInfo.getStartPosition() * MSMaterilControl.getInstance().getDuration() / 100f));
            }
        }else if (centerType == 4){
            nfpv_frame_video.initMaxSecond(3);
            nfpv_frame_video.initMinSecond(1);
            // Both values must differ from the -1 default to be restored; otherwise the range
            // starts at 0 with end 1.
            if(startPosition!=-1&&endPosition!=-1){
                nfpv_frame_video.setStartPositionL((long) (startPosition * MSMaterilControl.getInstance().getDuration() / 100f));
                nfpv_frame_video.setEndPositionL((long) (endPosition * MSMaterilControl.getInstance().getDuration() / 100f));
                nfpv_frame_video.setCurrentPosition((long) (startPosition * MSMaterilControl.getInstance().getDuration() / 100f));
            }else{
                nfpv_frame_video.setStartPosition(0);
                nfpv_frame_video.setEndPosition(1);
            }
        }


        // Clears whatever the bottom container held and removes its padding so the inflated panel
        // fills the width.
        ll_ms_create_bottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ll_ms_create_bottom.setPadding(0, 0, 0, 0);
        ll_ms_create_bottom.addView(editView, layoutParams);
        // The callback is attached after the range is set up, then the player seeks to the range
        // start.
        nfpv_frame_video.setIProgressCallBack(this);
        MSMaterilControl.getInstance().setTimeLine(nfpv_frame_video.getStartTime());
    }

    /**
     * 开始执行创建
     */
    protected void startCreateActivity(List<MSMediaInfo> selectmsMediaInfoList, int videoFlag) {
        // The clip list is serialized to JSON and written to a file named selectData under the
        // select path; only that file's absolute path travels in the intent.
        Intent intent = new Intent(this, ExtraMSSimpleCreateActivity.class);
        intent.putExtra("extra_media_selected", FileUtil.getFileFromBytes(MSJsonUtils.toJson(selectmsMediaInfoList), MsCameraUtils.getSelectPath(), "selectData").getAbsolutePath());
        intent.putExtra("VideoFlag", videoFlag);
        intent.putExtra("activityId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("centerType", centerType);
        intent.putExtra("isFromCard", isFromCard);
        startActivity(intent);
    }


    /**
     * The centerType parameter is stored as VideoFlag and type as centerType, which is the value
     * initData reads. activityId, activityName and isFromCard are not put, so initData falls back
     * to "" and false.
     */
    public static void startEditActivity(Context context, List<MSMediaInfo> selectmsMediaInfoList, int centerType,float startPosition,float endPosition,int type,int position) {
        Intent intent = new Intent(context, ExtraEditActivity.class);
        intent.putExtra("extra_media_selected", FileUtil.getFileFromBytes(MSJsonUtils.toJson(selectmsMediaInfoList), MsCameraUtils.getSelectPath(), "selectData").getAbsolutePath());
        intent.putExtra("VideoFlag", centerType);
        intent.putExtra("startPosition", startPosition);
        intent.putExtra("endPosition", endPosition);
        intent.putExtra("centerType", type);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The timeline is re-read from MSMaterilControl before initPlayData reconnects the live
        // window and rebuilds the player.
        m_timeline = MSMaterilControl.getInstance().getM_timeline();
        initPlayData();
    }

    @Override
    public void onClick(View v) {
        if (v == iv_extra_bottom_play || v == video_ms_create_pause) {
            if (MSMaterilControl.getInstance().isPlay()) {
                MSMaterilControl.getInstance().pause();
                if (iv_extra_bottom_play != null) {
                    iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
                }
            } else {
                // Scrolling is halted first so the start and end read below are final.
                nfpv_frame_video.suspendScroll();
                long startTime = nfpv_frame_video.getStartTime();
                long endTime = nfpv_frame_video.getEndTime();
                long time = MSMaterilControl.getInstance().getCurrentTime();
                // If the cursor lies outside [start, end), playback restarts from the range start;
                // otherwise it resumes where it stopped.
                if (time < startTime || time >= endTime) {
                    //播放核心事件改变为起始点
                    MSMaterilControl.getInstance().setTimeLine(startTime);
                }
                // Limits playback to the selected range.
                MSMaterilControl.getInstance().setPlayTime(nfpv_frame_video.getStartTime(), nfpv_frame_video.getEndTime());
                //播放子类界面
                MSMaterilControl.getInstance().playChildView();
                if (iv_extra_bottom_play != null) {
                    iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_pasue);
                }
            }
        } else if (v == nextTv) {
            // Ignored while the range view is still scrolling, so a half-moved range is never
            // saved.
            if (nfpv_frame_video != null && nfpv_frame_video.isScrolling()) {
                return;
            }
            if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
                return;
            }
            MSMediaInfo msMediaInfo = msMediaInfoList.get(0);
            msMediaInfo.setSelect(true);
            // Float percentages of the duration, for example 1.0 × 6,000,000 × 100 / 30,000,000 =
            // 20.0.
            msMediaInfo.setStartPosition(1.0f * nfpv_frame_video.getStartTime() * 100 / MSMaterilControl.getInstance().getDuration());
            msMediaInfo.setEndPosition(1.0f * nfpv_frame_video.getEndTime() * 100 / MSMaterilControl.getInstance().getDuration());
            // centerType 4 sends the single clip and the forwarded position to the fast-cut
            // screen; every other type passes the whole list on to creation.
            if (centerType==4){
               VideoFastCutActivity.startVideoFastCutActivity(this,msMediaInfo,position,ExtraMediaActivity.getVideoType(msMediaInfo));
            }else {
                List<MSMediaInfo> selectmsMediaInfoList = msMediaInfoList;
                startCreateActivity(selectmsMediaInfoList, ExtraMediaActivity.getVideoType(msMediaInfoList.get(0)));
            }

        } else {
            super.onClick(v);
        }
    }

    @Override
    public void progress(long timestamp, long total) {
        super.progress(timestamp, total);
        if (nfpv_frame_video != null) {
            nfpv_frame_video.setCurrentPosition(timestamp);
        }
    }


    @Override
    public void callBack(long currentPosition) {
        MSMaterilControl.getInstance().setTimeLine(currentPosition);
        super.progress(currentPosition, MSMaterilControl.getInstance().getDuration());
        if (msMediaInfoList == null || msMediaInfoList.size() == 0) {
            return;
        }
        MSMediaInfo msMediaInfo = msMediaInfoList.get(0);
        long duration = MSMaterilControl.getInstance().getDuration();
        // The zero check avoids dividing by zero. The division is done in long arithmetic, so the
        // stored percentage is a whole number: 100 × 7,500,000 / 30,000,000 = 25.
        if (duration != 0) {
            msMediaInfo.setStartPosition(100 * nfpv_frame_video.getStartTime() / duration);
            msMediaInfo.setEndPosition(100 * nfpv_frame_video.getEndTime() / duration);
        }
    }

    @Override
    public void callBack(long currentPosition, boolean isShow) {
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        // Preloading completion means playback is starting, so the icon switches to pause.
        super.onPlaybackPreloadingCompletion(nvsTimeline);
        if (iv_extra_bottom_play != null) {
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_pasue);
        }
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        // Stopping and reaching the end both switch the icon back to play.
        super.onPlaybackStopped(nvsTimeline);
        if (iv_extra_bottom_play != null) {
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        super.onPlaybackEOF(nvsTimeline);
        if (iv_extra_bottom_play != null) {
            iv_extra_bottom_play.setImageResource(R.mipmap.edit_preview_play);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view exists only if showEdit ran, hence the null check before clearing its looper.
        if (nfpv_frame_video != null) {
            nfpv_frame_video.clearLooper();
        }
    }
}
