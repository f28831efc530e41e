/*
 * Trims the first selected clip before the user moves on to the creation screen. It reads a JSON
 * list of media items from a file path passed in the intent, stores it in the shared
 * EditDataManager, builds the player on a worker thread, and loops playback between the in and out
 * points chosen in MCVideoEditView. The cutter callbacks keep mCutterInTime/mCutterOutTime and
 * seek the timeline. On continue, those times become percentage positions on the first clip, and
 * the list is written back to a file and handed to NewVideoCreateActivity. When that screen
 * returns, this one finishes with result 102.
 */
package library.mv.com.flicker.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.baselibrary.core.Utils.DensityUtils;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.util.MsCameraUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.AMSCreateActivity;
import library.mv.com.flicker.Interface.OnVideoCutChangeListener;
import library.mv.com.flicker.taobao.view.MCVideoEditView;
import library.mv.com.flicker.tutorial.TutorialUtils;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.VideoShowActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.domain.editdata.VideoTransitionInfo;
import library.mv.com.mssdklibrary.ui.LiveWindow;

public class NewVideoEditActivity extends AMSCreateActivity implements View.OnClickListener, MSMaterilControl.InstallMSCompleteLisenter, NvsStreamingContext.PlaybackCallback, OnVideoCutChangeListener {
    private LiveWindow lw_ms_video_play;
    private ImageView backBT;
    private Button continueBT;
    private ArrayList<MSMediaInfo> msMediaInfoList;
    private ImageView tipsNotifyIV;
    private TextView cutTimeTV;
    private MCVideoEditView editView;
    private TextView videoAniTV;
    /**
     * Set only by cutVideoChanged; getFormatTime divides by 1,000,000 to show seconds, so these
     * are handled as microseconds.
     */
    private long mCutterInTime;
    private long mCutterOutTime;
    /**
     * Runnables from the player and the worker thread are posted to this main-looper handler, and
     * onDestroy clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean isFromCard;
    protected String activityId;
    protected String activityName;
    protected int centerType;
    private ImageView iv_tutorial_icon;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_new_video_edit;
    }

    @Override
    public void initParams(Bundle extras) {
        super.initParams(extras);
        // The extra carries a file path, not the data itself. With no path the method returns
        // before EditDataManager is initialised, so initData works with whatever the manager
        // returns and shows an error toast if that is null.
        String filePath = getIntent().getStringExtra("extra_media_selected");
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        String msMediaInfoFileData = FileUtil.readFileContent(filePath);
        // 反序列化，得到list
        ArrayList<MSMediaInfo> mediaInfoArrayList = (ArrayList<MSMediaInfo>) MSJsonUtils.getArrayData(msMediaInfoFileData, MSMediaInfo.class);
        EditData editData = new EditData();
        editData.setMsMediaInfoList(mediaInfoArrayList);
        editData.setVideoFlag(videoFlag);
        centerType = extras.getInt("centerType", 1);
        boolean isFristIn = extras.getBoolean("isFristIn", true);//是否是第一次进入制作
        if (mediaInfoArrayList != null) {//需要加载转场信息
            // The loop stops before the last item because a transition sits between an item and
            // the next one; with three items, only indexes 0 and 1 are checked, and only items
            // with file type 0 get the bundled asset transition.
            for (int i = 0; i < mediaInfoArrayList.size() - 1; i++) {
                MSMediaInfo msMediaInfo = mediaInfoArrayList.get(i);
                if (msMediaInfo.getFileType() == 0) {
                    VideoTransitionInfo videoTransitionInfo = new VideoTransitionInfo();
                    videoTransitionInfo.setType(2);
                    videoTransitionInfo.setId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
                    videoTransitionInfo.setFilepath("assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.1.videotransition");
                    videoTransitionInfo.setCoverUrl("");
                    msMediaInfo.setVideoTransitionInfo(videoTransitionInfo);
                    // This activity is the completion listener, so complete() later stamps the
                    // material id on this same item.
                    MSMaterilControl.getInstance().installVideoTransition("assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.1.videotransition", "assets:/videotransition/907C9AA1-27F2-4D5B-8837-07DF7A71B0D9.lic",NewVideoEditActivity.this,msMediaInfo);
                }
            }
        }
        // When centerType is 3 and this is not the first entry, the music from the current
        // EditData is copied over. It must be read before initData below replaces the manager's
        // data.
        if (centerType == 3 && !isFristIn) {//编辑界面，非第一次进入时保留已选择的音乐
            EditData selectEditData = EditDataManager.getInstance().getEditData();
            if (selectEditData != null) {
                editData.setSingleMusic(selectEditData.getSingleMusic());
            }
        }
        EditDataManager.getInstance().initData(editData);
        activityId = extras.getString("activityId", "");
        activityName = extras.getString("activityName", "");
        isFromCard = extras.getBoolean("isFromCard", false);
    }

    @Override
    public void initView() {
        super.initView();
        videoFlag = 16;
        lw_ms_video_play = (LiveWindow) findViewById(R.id.lw_ms_video_play);
        iv_tutorial_icon = (ImageView) findViewById(R.id.iv_tutorial_icon);
        lw_ms_video_play.setIsFullScreen(false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int windowWidth = dm.widthPixels;
        // The preview area is the screen height minus 267dp kept for the rest of the layout.
        int windowHeight = dm.heightPixels - DensityUtils.dp2px(this, 267);
        // height / width = 3 / 4  width / height = 4 / 3
        if (windowWidth * 1.0f / windowHeight > 0.75) {
            int padding = (int) ((windowWidth - windowHeight * 0.75) / 2);
            lw_ms_video_play.setPadding(padding, 0, padding, 0);
        }else {
            lw_ms_video_play.setPadding(0, 0, 0, 0);
        }
        lw_ms_video_play.setVideoFlag(videoFlag);
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        continueBT = (Button) findViewById(R.id.btn_top_create_continue);
        tipsNotifyIV = (ImageView) findViewById(R.id.video_cut_tips_iv);
        cutTimeTV = (TextView) findViewById(R.id.cut_video_time_tv);
        editView = (MCVideoEditView) findViewById(R.id.video_edit_view);
        videoAniTV = (TextView) findViewById(R.id.video_ani_tv);
        initVideoView();
    }

    @Override
    public void initData() {
        super.initData();
        MSMaterilControl.getInstance().setlw_ms_create_play(lw_ms_video_play);
        // Binds the timeline to the preview window before the player is built below.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_video_play);
        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (editData.getThemeInfo() != null) {
            msMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
            msMaterilControl.setThemeInfo(editData.getThemeInfo());
        }
        msMediaInfoList = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
        if (msMediaInfoList == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        msMaterilControl.setPlaybackCallback(this);
        // A pause that did not come from this activity's own onPause makes the player seek back to
        // the in point and restart; isAppPause is what tells the two apart.
        msMaterilControl.setIVideoPlayPause(new MSMaterilControl.IVideoPlayPause() {
            @Override
            public void onPause() {
                //播放暂停时重新播放
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAppPause) {
                            MSMaterilControl.getInstance().setTimeLine(mCutterInTime);
                            msMaterilControl.start();
                        }
                    }
                });
            }
        });
        showLoaddingDialog(2, "素材读取中...");
        // initPlayer runs on a pool thread. playView, reading the duration, setting up the cutter
        // with the first clip's path, and closing the dialog then run back on the main thread, in
        // that order, once the player exists.
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                msMaterilControl.initPlayer(msMediaInfoList, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        msMaterilControl.playView();
                        long duration = msMaterilControl.getDuration();
                        editView.initVideoDur(duration, msMediaInfoList.get(0).getFilePath());
                        dissmissLoaddingDialog(2);
                    }
                });
            }
        });
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    public boolean isRelease() {
        return true;
    }

    @Override
    public void initListener() {
        super.initListener();
        iv_tutorial_icon.setOnClickListener(this);
        backBT.setOnClickListener(this);
        continueBT.setOnClickListener(this);
        tipsNotifyIV.setOnClickListener(this);
        editView.setCutChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.btn_top_create_continue) {// 下一步
            // Only the first item is marked selected, with in and out given as a percentage of the
            // total duration: a duration of 10,000,000, an in point of 2,000,000 and an out point
            // of 7,500,000 give start 20.0 and end 75.0.
            MSMediaInfo mediaInfo = msMediaInfoList.get(0);
            mediaInfo.setSelect(true);
            mediaInfo.setStartPosition(mCutterInTime * 100.0f / msMaterilControl.getDuration());
            mediaInfo.setEndPosition(mCutterOutTime * 100.0f / msMaterilControl.getDuration());
            startCreateActivity(msMediaInfoList, videoFlag);
        } else if (id != R.id.video_cut_tips_iv && id == R.id.iv_tutorial_icon) {
            VideoShowActivity.startAct(this, TutorialUtils.Video_TB_URL, 7, true);
        }
    }

    private void setEditVideoTime(long time) {
        cutTimeTV.setText(getFormatTime(time) + "s");
    }

    //保留一位小数
    public static String getFormatTime(long timestamp) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(timestamp / 1000f / 1000f);
    }


    @Override
    public void complete(String themeId, MSMediaInfo msMediaInfo) {//转场下载返回
        // Runs when the transition installed in initParams completes, and sets the material id on
        // the item that was passed to the installer.
        msMediaInfo.setmMaterialId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {//播放结束重新从入点播放
        // Posted to the main handler; restarting from the in point makes the preview loop over the
        // trimmed range.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MSMaterilControl.getInstance().setTimeLine(mCutterInTime);
                msMaterilControl.start();
            }
        });
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

    }

    @Override
    public void cutVideoChanged(int vniIndex, long cutterInPoint, long cutterOutPoint, boolean isStopTrackingTouch) {
        mCutterInTime = cutterInPoint;
        mCutterOutTime = cutterOutPoint;
        setEditVideoTime(mCutterOutTime - mCutterInTime);
        if (isStopTrackingTouch) {//滑动结束要开启播放
            MSMaterilControl.getInstance().setTimeLine(mCutterInTime);
            MSMaterilControl.getInstance().setPlayTime(mCutterInTime, mCutterOutTime);
            MSMaterilControl.getInstance().start();
        } else {
            if (vniIndex == 1) {
                MSMaterilControl.getInstance().setTimeLine(mCutterInTime);
            } else if (vniIndex == 2) {
                MSMaterilControl.getInstance().setTimeLine(mCutterOutTime);
            }
        }

    }

    @Override
    public void cutVideoChanging() {
        msMaterilControl.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (msMaterilControl != null) {
            // Clears the callbacks that point back at this activity, and the next line drops
            // pending posts so none run after destroy.
            msMaterilControl.setPlaybackCallback(null);
            msMaterilControl.setIVideoPlayPause(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (msMaterilControl != null) {
            // isAppPause is cleared before start and, in onPause, set before pause, so the posted
            // restart in the pause callback sees the lifecycle state.
            isAppPause = false;
            msMaterilControl.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (msMaterilControl != null) {
            isAppPause = true;
            msMaterilControl.pause();
        }
    }

    private boolean isAppPause;

    //跳转制作界面
    protected void startCreateActivity(List<MSMediaInfo> mediaInfos, int videoFlag) {
        // Serialises the list to JSON, writes it to a file named selectData under the selection
        // path, and passes that path under the same extra key that initParams reads, along with
        // the activity and center settings, using request code 101.
        Intent in = new Intent(this, NewVideoCreateActivity.class);
        String cacheSelectData = MSJsonUtils.toJson(mediaInfos);
        File file = FileUtil.getFileFromBytes(cacheSelectData, MsCameraUtils.getSelectPath(), "selectData");
        in.putExtra("extra_media_selected", file.getAbsolutePath());
        in.putExtra("VideoFlag", videoFlag);
        in.putExtra("activityId", activityId);
        in.putExtra("activityName", activityName);
        in.putExtra("centerType", centerType);
        in.putExtra("isFromCard", isFromCard);
        startActivityForResult(in, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 101, whatever its result code, sets result 102 and closes this
        // screen as well.
        if (requestCode == 101){//制作界面返回
            setResult(102, null);
            finish();
        }
    }

}
