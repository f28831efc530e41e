/*
 * Lets the user trim one selected video (or frame one image) and set its zoom and position inside
 * a fixed output frame, then stores the result in the shared edit data. initParams reads the media
 * list from the JSON file named by the intent and registers it with EditDataManager. initView fits
 * the preview to the output aspect ratio and computes zoom limits. initData loads playback on a
 * pool thread and returns to the main thread to start it. Trim-bar, pinch and drag callbacks then
 * update the cut range and 2D transform held by PostersMaterilControl, and the confirm button
 * writes them, with a grabbed frame, into EditData.
 */
package library.mv.com.flicker.enterprisetemplate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.ImageUtils;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.Interface.OnVideoCutChangeListener;
import library.mv.com.flicker.taobao.AreaView;
import library.mv.com.flicker.taobao.view.MCVideoEditView;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.manager.NvsContextManager;

public class EnterpriseVideoPicActivity extends BaseAcivity implements View.OnClickListener, PostersMaterilControl.InstallMSCompleteLisenter, NvsStreamingContext.PlaybackCallback, OnVideoCutChangeListener, AreaView.OnViewZoomListener {
    private ImageView backBT;
    private TextView insert_video_pic_tv;
    private AreaView rfv_create_foucs;
    private RelativeLayout rl_ms_create_video;
    private View view_border;
    private NvsLiveWindow lw_ms_video_play;
    //视频
    private TextView cutTimeTV;
    private MCVideoEditView editView;
    private RelativeLayout rl_cut_video_time;
    /**
     * Cut range start in timeline microseconds, set by the trim bar and used as the loop-back
     * point when playback ends or pauses.
     */
    private long mCutterInTime;
    private long mCutterOutTime;
    /**
     * True between onPause and onResume; stops the pause callback from restarting playback while
     * the activity is in the background.
     */
    private boolean isAppPause;
    //MaterialControl
    private PostersMaterilControl mPostersMaterilControl;
    private MSMediaInfo mMSMediaInfo;
    /**
     * Output format selector read from the intent; 1, 2, 4 and 5 pick resolution and aspect ratio,
     * and other values keep the defaults.
     */
    private int videoFlag;

    private long currentTime;

    //TimeLine
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;

    private NvsVideoResolution videoEditRes;
    private int imageWidth;
    private int imageHeight;
    /**
     * Set to the timeline resolution inside getMaxZoom.
     */
    private int videoViewWidth;//截图区域宽度
    private int videoViewHeight;//截图区域高度

    protected  int centerType;
    //  原图宽高
    private float currentWidth;
    private float currentHeight;

    /**
     * Pinch zoom is clamped to half of minZoom and one and a half times maxZoom; minZoom stays 0
     * when getMaxZoom returns before setting it.
     */
    private float maxZoom;
    private float minZoom;
    /**
     * Main-thread handler so callbacks from the pool thread and the playback engine touch views
     * and playback only on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private float ratio = 1.0f;

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_enterprise_video_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!NvDeviceInfoUtils.hasNotch(this)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Registers this activity with the shared context manager before the streaming context is
        // initialised, so the manager can release an earlier context first.
        NvsContextManager.getInstance().checkRelease();
        NvsContextManager.getInstance().addActivity(this);

        //初始化一个单例的 StreamingContext，在整个工程中只需初始化一次
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        //MaterialControl
        mPostersMaterilControl = new PostersMaterilControl();
        // The control gets the streaming context here because initVideoView and initData later
        // call into it and into m_streamingContext without null checks.
        mPostersMaterilControl.init(m_streamingContext);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        Intent intent = getIntent();
        String selectData = intent.getStringExtra("extra_media_selected");
        // Read before the empty-selection return, so the output resolution follows the flag even
        // when no media is passed; the ratio, however, stays 1.0 in that case because
        // setRatioByFlag is skipped.
        videoFlag=intent.getIntExtra("VideoFlag",1);
        if (TextUtils.isEmpty(selectData)) {
            return;
        }
        String jsonData = FileUtil.readFileContent(selectData);
        ArrayList<MSMediaInfo> msMediaInfos = (ArrayList<MSMediaInfo>) MSJsonUtils.getArrayData(jsonData, MSMediaInfo.class);
        EditData editData = new EditData();
        editData.setMsMediaInfoList(msMediaInfos);
        editData.setVideoFlag(videoFlag);
        // centerType is read from the saved state bundle, not from the intent.
        centerType=savedInstanceState.getInt("centerType",1);
        if (msMediaInfos != null && msMediaInfos.size() > 0) {
            // Only the first media item is edited on this screen; the full list still goes into
            // EditData.
            mMSMediaInfo=msMediaInfos.get(0);
        }

        EditDataManager.getInstance().initData(editData);
        setRatioByFlag();
    }

    /**
     * ratio is width over height of the output. Flag 1 gives ≈1.78, 2 gives 1, and 4 and 5 give 0.5625.
     * Any other flag keeps the previous value, initially 1.0.
     */
    private void setRatioByFlag() {
        if (1==videoFlag) {
            ratio = 16f / 9f;
        } else if (2==videoFlag) {
            ratio = 1f;
        } else if (4==videoFlag || 5==videoFlag) {
            ratio = 9f / 16f;
        }
    }

    @Override
    public void initView() {
        super.initView();

        lw_ms_video_play = findViewById(R.id.lw_ms_video_play);
        rl_ms_create_video = findViewById(R.id.rl_ms_create_video);
        backBT = findViewById(R.id.iv_top_ms_create_back);
        cutTimeTV = findViewById(R.id.cut_video_time_tv);
        editView = findViewById(R.id.video_edit_view);
        // The edit view takes microseconds, so the shortest allowed cut is 2,000,000, which is 2
        // seconds.
        editView.setMinTime(2000000);
        rl_cut_video_time = findViewById(R.id.rl_cut_video_time);
        insert_video_pic_tv = findViewById(R.id.insert_video_pic_tv);
        view_border = findViewById(R.id.view_border);

        // The trim bar is shown only for file type 1, which is also the only type the playback
        // callbacks restart.
        if (mMSMediaInfo != null &&  mMSMediaInfo.getFileType() == 1) {
            rl_cut_video_time.setVisibility(View.VISIBLE);
        } else {
            rl_cut_video_time.setVisibility(View.GONE);
        }

        rfv_create_foucs=findViewById(R.id.rfv_create_foucs);
        rfv_create_foucs.setOnViewZoomListener(this);

        initVideoView();

        // Must run after initVideoView, because getMaxZoom reads the resolution of the timeline
        // created there.
        maxZoom =getMaxZoom();

        // Posted so the container has been laid out and reports a real width and height.
        rl_ms_create_video.post(new Runnable() {
            @Override
            public void run() {
                int w = rl_ms_create_video.getWidth();
                int h = rl_ms_create_video.getHeight();
                // Fits the largest box of the output ratio into the container. For a 1080×1920
                // container with ratio 16/9, 1080/1920 = 0.5625 is less than 1.78, so the height
                // becomes 1080 / 1.78 ≈ 607, giving 1080×607.
                if (w * 1.0f / h > ratio) {
                    w = (int) (h * 1.0f * ratio);
                } else {
                    h = (int) (w * 1.0f / ratio);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lw_ms_video_play.getLayoutParams();
                layoutParams.width =w;
                layoutParams.height =h;
                lw_ms_video_play.setLayoutParams(layoutParams);
                // The border and the gesture area get the same params object, so all three views
                // keep an identical size.
                view_border.setLayoutParams(layoutParams);
                rfv_create_foucs.setLayoutParams(layoutParams);
            }
        });
    }

    protected void initVideoView() {
        videoEditRes = new NvsVideoResolution();
        // Output resolution per flag: 1 is landscape 1920×1080, 2 is square 1080×1080, and 4 and 5
        // are portrait 1080×1920. Any other flag leaves the sizes as NvsVideoResolution constructs
        // them.
        switch (videoFlag){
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
            videoEditRes.imagePAR = new NvsRational(1, 1);
            // The timeline always runs at 25 fps with 44.1 kHz stereo audio, whatever the flag.
            NvsRational videoFps = new NvsRational(25, 1);
            NvsAudioResolution audioEditRes = new NvsAudioResolution();
            audioEditRes.sampleRate = 44100;
            audioEditRes.channelCount = 2;
            m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);

            mPostersMaterilControl.setM_TimeLine(m_timeline);
    }

    @Override
    public void initData() {
        super.initData();
        //MaterialControl
        mPostersMaterilControl.setlw_ms_create_play(lw_ms_video_play);
        // The timeline has to be bound to the live window before the player is built, so frames
        // render in the preview.
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_video_play);

        EditData editData = EditDataManager.getInstance().getEditData();
        if (editData == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        if (editData.getThemeInfo() != null) {
            mPostersMaterilControl.setCurrentTheme(editData.getThemeInfo().getId());
            mPostersMaterilControl.setThemeInfo(editData.getThemeInfo());
        }
        ArrayList<MSMediaInfo> msMediaInfos = (ArrayList<MSMediaInfo>) editData.getMsMediaInfoList();
        if (msMediaInfos == null) {
            ToastUtils.showShort("素材读取发生错误");
            return;
        }
        mPostersMaterilControl.setPlaybackCallback(this);
        // Whenever the control reports a pause, playback jumps back to the cut start and, for
        // videos, plays again. This loops the chosen range unless the activity itself is paused.
        mPostersMaterilControl.setIVideoPlayPause(new PostersMaterilControl.IVideoPlayPause() {
            @Override
            public void onPause() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAppPause) {
                            mPostersMaterilControl.setTimeLine(mCutterInTime);
                            if (mMSMediaInfo != null && mMSMediaInfo.getFileType() == 1) {
                                mPostersMaterilControl.start();
                            }
                        }
                    }
                });
            }
        });
        // Dialog id 2 is the same id dismissed on the main thread once loading finishes.
        showLoaddingDialog(2,"素材读取中...");
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                // Builds the player off the UI thread. Starting the preview and reading the
                // duration are posted back to the main thread because they drive views.
                mPostersMaterilControl.initPlayerNew(msMediaInfos, false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPostersMaterilControl.playView();
                        long duration=mPostersMaterilControl.getDuration();
                        // The trim bar needs the full duration in microseconds and the first
                        // file's path.
                        editView.initVideoDur(duration,msMediaInfos.get(0).getFilePath());
                        dissmissLoaddingDialog(2);
                    }
                });
            }
        });

    }

    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        editView.setCutChangeListener(this);
        insert_video_pic_tv.setOnClickListener(this);
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    public boolean isRelease() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.insert_video_pic_tv) {
            mMSMediaInfo.setSelect(true);
            // Positions are stored as percentages of the full duration. With a 10,000,000 µs clip,
            // a cut from 2,000,000 to 6,000,000 gives start 20 and end 60.
            mMSMediaInfo.setStartPosition(mCutterInTime*100f / mPostersMaterilControl.getDuration());
            mMSMediaInfo.setEndPosition(mCutterOutTime * 100f / mPostersMaterilControl.getDuration());
            EditData editData = EditDataManager.getInstance().getEditData();
            // If no shared EditData exists, a new one is registered so the result still reaches
            // whoever reads EditDataManager after this screen closes.
            if (editData == null) {
                editData = new EditData();
                EditDataManager.getInstance().initData(editData);
            }
            editData.setSingleMSMediaInfo(mMSMediaInfo);
            NvsRational videoFps = new NvsRational(1, 1);
            // Grabs a frame at timeline position 100 µs, with the rational argument passed as 1/1,
            // and stores it with the media as its picture.
            Bitmap bitmap=mPostersMaterilControl.getM_streamingContext().grabImageFromTimeline(mPostersMaterilControl.getM_timeline(),100,videoFps);
            editData.setMsMediaBitmap(bitmap);
            finish();
        }
    }


    private void setEditVideoTime(long l) {
        cutTimeTV.setText(getFormatTime(l) + "s");
    }

    /**
     * Converts microseconds to seconds with at most one decimal; 2,500,000 gives "2.5" and
     * 3,000,000 gives "3".
     */
    public static String getFormatTime(long l) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        float mT = (float) l / 1000 / 1000;
        return decimalFormat.format(mT);
    }

    @Override
    public void complete(String imagePath, MSMediaInfo mMSMediaInfo) {
        mMSMediaInfo.setmMaterialId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
    }

    /**
     * When the end of the range is reached, playback seeks back to the cut start and, for videos,
     * starts again, so the preview loops.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPostersMaterilControl.setTimeLine(mCutterInTime);
                if (mMSMediaInfo != null && mMSMediaInfo.getFileType() == 1) {
                    mPostersMaterilControl.start();
                }
            }
        });
    }

    @Override
    public void cutVideoChanged(int handle, long inPoint, long outPoint, boolean success) {
        mCutterInTime = inPoint;
        mCutterOutTime = outPoint;
        // The label shows the cut length; an in point of 1,000,000 and an out point of 4,500,000
        // display as "3.5s".
        setEditVideoTime(mCutterOutTime - mCutterInTime);
        if (success) {
            mPostersMaterilControl.setTimeLine(mCutterInTime);
            mPostersMaterilControl.setPlayTime(mCutterInTime, mCutterOutTime);
            mPostersMaterilControl.start();
        } else {
            //拖动
            if (1 == handle) {
                mPostersMaterilControl.setTimeLine(mCutterInTime);
            } else if (2 == handle) {
                mPostersMaterilControl.setTimeLine(mCutterOutTime);
            }
        }
    }

    @Override
    public void cutVideoChanging() {
        mPostersMaterilControl.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPostersMaterilControl != null) {
            // Callbacks are detached and pending posts removed, so runnables queued by the engine
            // or the pool thread do not run against a destroyed activity.
            mPostersMaterilControl.setPlaybackCallback(null);
            mPostersMaterilControl.setIVideoPlayPause(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPostersMaterilControl == null) {
            return;
        }
        isAppPause = false;
        // Only videos resume playback; an image stays on its still frame.
        if (mMSMediaInfo != null && mMSMediaInfo.getFileType() == 1) {
            mPostersMaterilControl.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPostersMaterilControl == null) {
            return;
        }
        isAppPause = true;
        mPostersMaterilControl.pause();
    }

    protected  void startCreateActivity(MSMediaInfo msMediaInfo,int videoFlag) {
        Intent intent = new Intent(this, EnterpriseTemplateCreateActivity.class);
        List<MSMediaInfo> msMediaInfoList = new ArrayList<>();
        msMediaInfoList.add(msMediaInfo);

        // Writes the single item as JSON to a file and passes its path, matching the format
        // initParams reads.
        File selectFile = FileUtil.getFileFromBytes(MSJsonUtils.toJson(msMediaInfoList), MsCameraUtils.getSelectPath(), "selectData");
        intent.putExtra("extra_media_selected", selectFile.getAbsolutePath());
        intent.putExtra("VideoFlag",videoFlag);
        intent.putExtra("centerType",centerType);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 102 is passed back only for request 101, the request startCreateActivity
        // uses, and this screen then closes as well.
        if(requestCode == 101){
            setResult(102,null);
           finish();
        }
    }

    @Override
    public void handleZoom(float offset) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null) {
            return;
        }
        List<MSMediaInfo> msMediaInfos = editData.getMsMediaInfoList();
        if(msMediaInfos == null || msMediaInfos.size() == 0) {
            return;
        }
        if(mMSMediaInfo == null) {
            mMSMediaInfo = msMediaInfos.get(0);
        }
        if(mMSMediaInfo == null){
            return;
        }

        float  curZoom = mPostersMaterilControl.getTransform2DValue("Scale X")+ (offset / 40);
        if(curZoom < minZoom*0.5f) {
            curZoom = minZoom*0.5f;
        }
        if(curZoom > maxZoom*1.5f){
            curZoom =maxZoom*1.5f;
        }

        mPostersMaterilControl.getTransform2D(curZoom);
        mMSMediaInfo.setZoomValue(curZoom);
        // Marks the timeline as changed by a transform; flag 2 is also set after a drag.
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void transform(float offsetX, float offsetY) {
        EditData editData = EditDataManager.getInstance().getEditData();
        if(editData == null) {
            return;
        }
        if(mMSMediaInfo == null) {
            List<MSMediaInfo>  msMediaInfos = editData.getMsMediaInfoList();
            if(msMediaInfos == null || msMediaInfos.size() == 0) {
                return;
            }
            mMSMediaInfo = msMediaInfos.get(0);
        }
        if(mMSMediaInfo == null) {
            return;
        }

        float curtainZoom = mPostersMaterilControl.getTransform2DValue("Scale X");
        float transformX = mPostersMaterilControl.getTransform2DValue("Trans X");
        float transformY = mPostersMaterilControl.getTransform2DValue("Trans Y");

        // X moves against offsetX and Y moves with offsetY. Both values are written to the
        // timeline and kept on the media info so they travel with the result.
        transformX -=  offsetX;
        transformY +=  offsetY;
        mPostersMaterilControl.setTransform2DValue("Trans X", transformX);
        mPostersMaterilControl.setTransform2DValue("Trans Y", transformY);
        mMSMediaInfo.setTransXValue(transformX);
        mMSMediaInfo.setTransYValue(transformY);
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    /**
     *
     * @return 视频的最大放大比率
     */
    private float getMaxZoom() {
        NvsVideoResolution curResoultion=null;
        try {
            curResoultion= m_timeline.getVideoRes();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(curResoultion==null){
            return 1.0f;
        }
        imageWidth=curResoultion.imageWidth;
        imageHeight=curResoultion.imageHeight;

        EditData editData=EditDataManager.getInstance().getEditData();
        if(editData==null){
            return 1.0f;
        }

        if(mMSMediaInfo!=null&&mMSMediaInfo.getFilePath()!=null){
            float mediaWidth=mMSMediaInfo.getWidth();
            float mediaHeight=mMSMediaInfo.getHeight();
            int videoR= ImageUtils.getVideoRoration(mMSMediaInfo.getFilePath());
            // When the media info carries no size, the first decoded frame supplies it and the
            // bitmap is recycled right after.
            if(mediaWidth==0||mediaHeight==0){
                Bitmap bitmap= ImageUtils.getFrameAtTime(mMSMediaInfo.getFilePath(),  0,0);
                if(bitmap!=null){
                    mediaWidth=bitmap.getWidth();
                    mediaHeight=bitmap.getHeight();
                    bitmap.recycle();
                }
            }

            videoViewWidth=imageWidth;
            videoViewHeight=imageHeight;

            // For 90° or 270° rotation, sizes swap only when the stored orientation does not match
            // the file's origin: landscape for files under the camera video path, portrait
            // otherwise. Without rotation they always swap, so mediaWidth then holds the source
            // height and mediaHeight the source width.
            if (Math.abs(videoR)==90|| Math.abs(videoR)==270){
                if(mMSMediaInfo.getFilePath().contains(MsCameraUtils.getVideoPath())){
                    if(mMSMediaInfo.getWidth()>mMSMediaInfo.getHeight()){
                        float tmp=mediaHeight;
                        mediaHeight=mediaWidth;
                        mediaWidth=tmp;
                    }
                }else if (mMSMediaInfo.getWidth()<mMSMediaInfo.getHeight()){
                    float tmp=mediaHeight;
                    mediaHeight=mediaWidth;
                    mediaWidth=tmp;
                }
            } else {
                float tmp=mediaHeight;
                mediaHeight=mediaWidth;
                mediaWidth=tmp;
            }
            // Compares the source aspect with the frame aspect in the swapped form. Flags 4, 5 and
            // 16 use the inverse comparison and flag 2 compares against a square. These flags come
            // from NvsContextManager, not from videoFlag.
            double flag=(mediaWidth*1f/mediaHeight)-(imageHeight*1f/imageWidth);
            if(NvsContextManager.getInstance().getVideoFlag()==4
                    ||NvsContextManager.getInstance().getVideoFlag()==5
                    ||NvsContextManager.getInstance().getVideoFlag()==16){
                flag = (mediaHeight * 1f / mediaWidth) - (imageWidth * 1f / imageHeight);
            } else {
                if (NvsContextManager.getInstance().getVideoFlag() == 2) {
                    flag = (mediaHeight * 1f / mediaWidth) - 1;
                }
            }
            // Aspects within 0.1 of each other count as matching: the source already fills the
            // frame, so zoom is fixed at 1. For a 1920×1080 source in a 1920×1080 frame with flag
            // 1, the swap gives 1080/1920 − 1080/1920 = 0.
            if(Math.abs(flag)<=0.1||(imageHeight*mediaHeight)==(imageWidth*mediaWidth)) {
                setCurWH(mediaHeight, mediaWidth);
                minZoom = 1.0f;
                return 1.0f;
            }

            // Otherwise the source is fitted inside the frame, and the zoom needed to fill each
            // axis is computed. A 1080×1920 source in a 1920×1080 frame becomes mediaWidth 1920
            // and mediaHeight 1080. The scale is max(1920/1080, 1080/1920) ≈ 1.78, the fitted size
            // is ≈ 607.5×1080, and filling the frame needs zooms of 3.16 and 1, so maxZoom is 3.16
            // and minZoom is 1.
            float max=mediaWidth*1.0f/imageHeight;
            float may1=mediaHeight*1.0f/imageWidth;
            max=Math.max(max,may1);
            currentWidth=mediaHeight/max;
            currentHeight=mediaWidth/max;
            float mWidth= imageWidth/currentWidth;
            float mHeight=imageHeight/currentHeight;

            max=Math.max(mWidth,mHeight);
            minZoom=Math.min(mWidth,mHeight);
            return max;
        }

        return 1.0f;
    }

    private void setCurWH(float width,float height) {
        // Scales the size down by its larger ratio to the frame so it fits inside. 1920×1080 in a
        // 1920×1080 frame gives ratio 1 and keeps 1920×1080.
        float max = width * 1.0f /imageWidth;
        float may1 = height * 1.0f /imageHeight;
        max = Math.max(max, may1);
        currentWidth = width/ max;
        currentHeight = height / max;
    }
}
