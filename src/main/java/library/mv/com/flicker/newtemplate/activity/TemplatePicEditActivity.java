/*
 * Lets the user pan, zoom and rotate one picture inside a frame of a fixed aspect ratio, and
 * stores the result on that media item for the editor. startCreateActivity writes the chosen item
 * to a JSON file and passes its path plus a flag. initParams reads the item back and picks a ratio
 * from the flag, and initVideoView builds a timeline whose resolution follows the same flag. The
 * posted runnable in initView sizes the preview once layout is known, and initData connects the
 * timeline to the live window through PostersMaterilControl. Gestures and the rotate button change
 * the transform on the control and copy the values into mMSMediaInfo; confirm packs them into a
 * TransferFxDTO and hands the item to EditDataManager.
 */
package library.mv.com.flicker.newtemplate.activity;

import android.content.Context;
import android.content.Intent;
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
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.NvDeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.taobao.AreaView;
import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;

public class TemplatePicEditActivity extends BaseAcivity implements View.OnClickListener, PostersMaterilControl.InstallMSCompleteLisenter,
        NvsStreamingContext.PlaybackCallback, AreaView.OnViewZoomListener {

    private NvsLiveWindow lw_ms_video_play;
    private RelativeLayout rl_ms_create_video;
    private ImageView backBT;
    private TextView confirm_tv;
    private ImageView rotate_iv;
    private AreaView rfv_create_foucs;
    private View view_border;
    /**
     * Frame size in pixels, set only by the runnable posted in initView; it stays 0 until that
     * runs, and handleZoom and transform use it as the base for their pan bounds.
     */
    private int default_Height;
    private int defalut_Width;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * With Integer.MAX_VALUE as the limit there is in effect no upper bound on zoom, while 1 keeps
     * the picture from shrinking below the frame.
     */
    private float maxZoom = Integer.MAX_VALUE;
    private float minZoom = 1f;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    private NvsVideoResolution videoEditRes;
    private int videoFlag;
    private MSMediaInfo mMSMediaInfo;
    private PostersMaterilControl mPostersMaterilControl;
    /**
     * Width divided by height of the frame; it stays 1 when the flag matches none of the cases in
     * setRatioByFlag.
     */
    private float ratio = 1.0f;

    /**
     * The item goes through a file: a one-element JSON list is written under
     * MsCameraUtils.getSelectPath(), and only the file's absolute path travels in the Intent.
     */
    public static void startCreateActivity(Context context, MSMediaInfo selectMsMediaInfo, int videoFlag) {
        Intent intent = new Intent(context, TemplatePicEditActivity.class);
        List<MSMediaInfo> selectDataInfos = new ArrayList<>();
        selectDataInfos.add(selectMsMediaInfo);
        String selectData = FileUtil.getFileFromBytes(MSJsonUtils.toJson(selectDataInfos), MsCameraUtils.getSelectPath(), "selectData").getAbsolutePath();
        intent.putExtra("extra_media_selected", selectData);
        intent.putExtra("VideoFlag", videoFlag);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutResouceId() {
        return R.layout.activity_newtemplate_pic_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //初始化屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!NvDeviceInfoUtils.hasNotch(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The streaming context and the control are created before super.onCreate, so they are
        // already set when anything called from the superclass's onCreate runs.
        m_streamingContext = NvsStreamingContext.init(getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        mPostersMaterilControl = new PostersMaterilControl();
        mPostersMaterilControl.init(m_streamingContext);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Bundle buddle) {
        super.initParams(buddle);
        Intent intent = getIntent();
        String extra_media_selected = intent.getStringExtra("extra_media_selected");
        // A missing flag defaults to 1, which gives 16:9 here and 1920x1080 in initVideoView.
        videoFlag = intent.getIntExtra("VideoFlag", 1);
        // Without a path it returns before setRatioByFlag, so ratio stays 1 and mMSMediaInfo stays
        // null.
        if (TextUtils.isEmpty(extra_media_selected)) {
            return;
        }
        // Only the first element of the stored list is used; an empty or unreadable list leaves
        // mMSMediaInfo unset.
        List<MSMediaInfo> arrayData = MSJsonUtils.getArrayData(FileUtil.readFileContent(extra_media_selected), MSMediaInfo.class);
        if (arrayData != null && arrayData.size() > 0) {
            mMSMediaInfo = arrayData.get(0);
        }
        setRatioByFlag();
    }

    /**
     * ratio is width divided by height. Values other than 1, 2, 4 and 5 leave it unchanged.
     */
    private void setRatioByFlag() {
        if (1 == videoFlag) {
            ratio = 16f / 9;
        } else if (2 == videoFlag) {
            ratio = 1;
        } else if (4 == videoFlag || 5 == videoFlag) {
            ratio = 9f / 16;
        }
    }

    @Override
    public void initView() {
        super.initView();
        lw_ms_video_play = (NvsLiveWindow) findViewById(R.id.lw_ms_video_play);
        rl_ms_create_video = (RelativeLayout) findViewById(R.id.rl_ms_create_video);
        backBT = (ImageView) findViewById(R.id.iv_top_ms_create_back);
        view_border = (View) findViewById(R.id.view_border);
        rfv_create_foucs = (AreaView) findViewById(R.id.rfv_create_foucs);
        rfv_create_foucs.setOnViewZoomListener(this);
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        rotate_iv = (ImageView) findViewById(R.id.rotate_iv);
        initVideoView();

        // Posting delays the sizing until the container has been measured, since getWidth and
        // getHeight return 0 before layout.
        rl_ms_create_video.post(new Runnable() {
            @Override
            public void run() {
                int width = rl_ms_create_video.getWidth();
                int height = rl_ms_create_video.getHeight();
                int defaultWidth;
                int defaultHeight;
                // Fits the largest ratio-shaped box into the container; for example, a 1080x1920
                // container with ratio 16/9 gives wh 0.5625, which is not above 1.78, so the box
                // is 1080 wide and 1080/1.78 = 607 high.
                float wh = (width * 1.0f) / height;
                if (wh > ratio) {//手机屏幕偏胖
                    defaultWidth = (int) (height * 1.0f * ratio);
                    defaultHeight = height;
                } else {//手机屏幕偏瘦
                    defaultWidth = width;
                    defaultHeight = (int) (width * 1.0f / ratio);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lw_ms_video_play.getLayoutParams();
                layoutParams.width = defaultWidth;
                layoutParams.height = defaultHeight;
                lw_ms_video_play.setLayoutParams(layoutParams);
                // The same LayoutParams instance goes to the live window, border and gesture view,
                // so all three cover exactly the same area.
                view_border.setLayoutParams(layoutParams);
                rfv_create_foucs.setLayoutParams(layoutParams);
                defalut_Width = defaultWidth;
                default_Height = defaultHeight;
            }
        });
    }

    protected void initVideoView() {
        // 创建 timeline
        videoEditRes = new NvsVideoResolution();
        // Flags 4 and 5 share the portrait size, and each size has the same ratio that
        // setRatioByFlag picks; any other flag leaves width and height unassigned.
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
        // Square pixels, 25 fps, and 44.1 kHz stereo audio for the timeline.
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        // Create the timeline with the specified video and audio parameters.
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        // The control is given the timeline here because initData later asks it to build the
        // player on that same timeline.
        mPostersMaterilControl.setM_TimeLine(m_timeline);
    }

    @Override
    public void initData() {
        super.initData();
        mPostersMaterilControl.setlw_ms_create_play(lw_ms_video_play);
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, lw_ms_video_play);
        //创建视频轨道
        //通过时间线来创建轨道
        mPostersMaterilControl.initTemplateChildPlayer(m_timeline, mMSMediaInfo);
        mPostersMaterilControl.setTimeLine(1000L);
        // The starting transform is read back from the control, so confirming without any gesture
        // saves the values already in effect.
        mMSMediaInfo.setTransXValue(mPostersMaterilControl.getTransform2DValue("Trans X"));
        mMSMediaInfo.setTransYValue(mPostersMaterilControl.getTransform2DValue("Trans Y"));
        mMSMediaInfo.setZoomValue(mPostersMaterilControl.getTransform2DValue("Scale X"));
    }

    @Override
    public void initListener() {
        super.initListener();
        backBT.setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
        rotate_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back closes the screen without writing anything to EditDataManager.
        if (id == R.id.iv_top_ms_create_back) {
            finish();
        } else if (id == R.id.confirm_tv) {
            //保存修改
            TransferFxDTO transferFxDTO = TransferFxDTO.createTransformFx();
            transferFxDTO.setTransX(mMSMediaInfo.getTransXValue());
            transferFxDTO.setTransY(mMSMediaInfo.getTransYValue());
            // Zoom is stored once and used for both axes, so scaling is always uniform.
            transferFxDTO.setScaleX(mMSMediaInfo.getZoomValue());
            transferFxDTO.setScaleY(mMSMediaInfo.getZoomValue());
            List<TransferFxDTO> transferFxDTOS = new ArrayList<>();
            transferFxDTOS.add(transferFxDTO);
            mMSMediaInfo.setVideoFxList(transferFxDTOS);

            EditData editData = EditDataManager.getInstance().getEditData();
            // If the manager holds no EditData yet, a new one is created and registered before the
            // item is attached to it.
            if (null == editData) {
                editData = new EditData();
                EditDataManager.getInstance().initData(editData);
            }
            editData.setModifyMSMediaInfo(mMSMediaInfo);
            finish();
        } else if (id == R.id.rotate_iv) {

            float videoRotation = mMSMediaInfo.getRotation();
            // Each tap moves the angle one step in the cycle 0 -> 270 -> 180 -> 90 -> 0; any other
            // angle is left as it is.
            if (videoRotation == 0) {
                videoRotation = 270;
            } else if (videoRotation == 90) {
                videoRotation = 0;
            } else if (videoRotation == 270) {
                videoRotation = 180;
            } else if (videoRotation == 180) {
                videoRotation = 90;
            }
            mMSMediaInfo.setRotation(videoRotation);
            // A rotation discards the earlier pan and zoom: scale is reset to 1 and translation to
            // 0 on both the control and the media item.
            mMSMediaInfo.setZoomValue(1);
            mMSMediaInfo.setTransXValue(0);
            mMSMediaInfo.setTransYValue(0);
            mPostersMaterilControl.getTransform2D(1);
            mPostersMaterilControl.setTransform2DValue("Trans X", 0);
            mPostersMaterilControl.setTransform2DValue("Trans Y", 0);
            //调整其他相关属性
            mPostersMaterilControl.setExtraVideoRotation(videoRotation);
            // Every change to the transform in this class ends with this call, as in handleZoom
            // and transform.
            mPostersMaterilControl.setTimeLineFlag(2);
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
    }

    @Override
    public void complete(String mNvAsset_ID, MSMediaInfo mSMediaInfo) {
        // Sets a fixed material id on the item passed in, without using the asset id.
        mSMediaInfo.setmMaterialId("907C9AA1-27F2-4D5B-8837-07DF7A71B0D9");
    }

    @Override
    public boolean isAllowedExecPenddingRunnable() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void handleZoom(float zoom) {
        // The new scale adds a fortieth of the gesture value to the current Scale X; for example,
        // 1.0 plus a zoom of 20 gives 1.5, which is then clamped to [minZoom, maxZoom].
        float fl = mPostersMaterilControl.getTransform2DValue("Scale X");
        fl += zoom / 40f;
        if (fl < minZoom) {
            fl = minZoom;
        }
        if (fl > maxZoom) {
            fl = maxZoom;
        }
        // At scale 1 there is no room to pan, so translation is reset to 0 and the method returns
        // before computing any bounds.
        if (fl == 1) {
            mPostersMaterilControl.getTransform2D(1);
            mPostersMaterilControl.setTransform2DValue("Trans X", 0);
            mPostersMaterilControl.setTransform2DValue("Trans Y", 0);
            mMSMediaInfo.setZoomValue(1);
            mMSMediaInfo.setTransXValue(0);
            mMSMediaInfo.setTransYValue(0);
            mPostersMaterilControl.setTimeLineFlag(2);
            return;
        }
        int w = defalut_Width;
        int h = default_Height;
        // Half of the extra size from zooming is the farthest the picture may move; for example, w
        // 1080 at scale 1.5 gives (1620 - 1080) / 2 = 270, so Trans X is held within [-270, 270]
        // and the frame stays covered.
        float dx = (w * fl - w) / 2;
        float dy = (h * fl - h) / 2;
        float x = mPostersMaterilControl.getTransform2DValue("Trans X");
        float y = mPostersMaterilControl.getTransform2DValue("Trans Y");
        // Clamps the size of the offset but keeps its sign; an x of 0 falls into the else branch
        // and stays 0.
        if (x > 0) {
            if (x > dx) {
                x = dx;
            }
        } else {
            if (Math.abs(x) > dx) {
                x = -dx;
            }
        }
        if (y > 0) {
            if (y > dy) {
                y = dy;
            }
        } else {
            if (Math.abs(y) > dy) {
                y = -dy;
            }
        }
        mPostersMaterilControl.setTransform2DValue("Trans X", x);
        mPostersMaterilControl.setTransform2DValue("Trans Y", y);
        // The media item copies the values read back from the control, not the local ones, so both
        // hold the same numbers.
        mMSMediaInfo.setTransXValue(mPostersMaterilControl.getTransform2DValue("Trans X"));
        mMSMediaInfo.setTransYValue(mPostersMaterilControl.getTransform2DValue("Trans Y"));
        // The new scale is applied only after the translation has been clamped against it.
        mPostersMaterilControl.getTransform2D(fl);
        mMSMediaInfo.setZoomValue(fl);
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    public void transform(float dx, float dy) {
        float fl = mPostersMaterilControl.getTransform2DValue("Scale X");
        // Applies the current scale again before panning; it does not change it.
        mPostersMaterilControl.getTransform2D(fl);
        int w = defalut_Width;
        int h = default_Height;
        float dx1 = (w * fl - w) / 2;
        float dy1 = (h * fl - h) / 2;
        float x = mPostersMaterilControl.getTransform2DValue("Trans X");
        float y = mPostersMaterilControl.getTransform2DValue("Trans Y");
        // The horizontal gesture delta is subtracted and the vertical one added; for example,
        // Trans X 100 with dx 50 gives 50 before clamping.
        float transleX = x - dx;
        float transleY = y + dy;
        // Keep the translation within the zoomed bounds
        if (transleX > 0) {
            if (transleX > dx1) {
                transleX = dx1;
            }
        } else {
            if (Math.abs(transleX) > dx1) {
                transleX = -dx1;
            }
        }
        if (transleY > 0) {
            if (transleY > dy1) {
                transleY = dy1;
            }
        } else {
            if (Math.abs(transleY) > dy1) {
                transleY = -dy1;
            }
        }
        mPostersMaterilControl.setTransform2DValue("Trans X", transleX);
        mPostersMaterilControl.setTransform2DValue("Trans Y", transleY);
        mMSMediaInfo.setTransXValue(mPostersMaterilControl.getTransform2DValue("Trans X"));
        mMSMediaInfo.setTransYValue(mPostersMaterilControl.getTransform2DValue("Trans Y"));
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Drops any work still queued on the main-thread handler, then stops playback before
        // removing the timeline from the streaming context.
        mHandler.removeCallbacksAndMessages(null);
        m_streamingContext.stop();
        m_streamingContext.removeTimeline(m_timeline);
    }

    public boolean isRelease() {
        return true;
    }

    /**
     * Holds a context and a timeline and, when run, performs the same stop-then-remove steps as
     * onDestroy.
     */
    public static class ReleaseRunnable implements Runnable {
        private NvsStreamingContext m_streamingContext;
        private NvsTimeline timeline;

        public ReleaseRunnable(NvsStreamingContext mstreamingContext, NvsTimeline timeline) {
            this.m_streamingContext = mstreamingContext;
            this.timeline = timeline;
        }

        @Override
        public void run() {
            m_streamingContext.stop();
            m_streamingContext.removeTimeline(timeline);
        }
    }
}
