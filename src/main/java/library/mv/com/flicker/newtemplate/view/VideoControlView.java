/*
 * Drives a video clip editor inside a template: it owns its own timeline and
 * PostersMaterilControl, lets the user pick a time window, toggle mute, play or pause, and pinch
 * or drag to zoom and pan the clip, then hands a working copy of the clip's MSMediaInfo to an
 * ITemplateBottomCallback. setStreamingContext must run before bindData, since bindData connects
 * the timeline to the live window and reads that window's size as the pan limits. Trim handles
 * report through cutVideoChanged, and AreaView gestures through handleZoom and transform; each
 * writes the new values into both the player and msMediaInfo. Only submit turns the trim window
 * into start and end positions and builds the fx list; cancel hands back the copy without those
 * steps.
 */
package library.mv.com.flicker.newtemplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.flicker.Interface.OnVideoCutChangeListener;
import library.mv.com.flicker.newtemplate.dto.TemplateEditDTO;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomCallback;
import library.mv.com.flicker.newtemplate.interfaces.ITemplateBottomView;
import library.mv.com.flicker.taobao.AreaView;
import library.mv.com.fusionmedia.draft.TransferFxDTO;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.PostersMaterilControl;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;

public class VideoControlView extends RelativeLayout implements View.OnClickListener, ITemplateBottomView, PostersMaterilControl.IVideoProgress, NvsStreamingContext.PlaybackCallback, OnVideoCutChangeListener, AreaView.OnViewZoomListener {
    private Context mContext;
    private NewTemplateVideoEditView video_edit_view;
    private ImageView cancel_edit_iv;
    private ImageView submit_edit_iv;
    private ImageView iv_clip_pay_center;
    private TextView cut_time_tv;
    private TextView quiet_tv;
    private NvsStreamingContext m_streamingContext;
    private NvsLiveWindow mLiveWindow;
    private NvsTimeline m_timeline;
    private TemplateEditDTO templateEditDTO;
    private PostersMaterilControl mPostersMaterilControl;
    private MSMediaInfo msMediaInfo;
    private ITemplateBottomCallback bottomCallback;
    // 声音是否静音
    private boolean isSelectedQuiet;
    /**
     * Trim window start and end, each a position fraction times getDuration() times 10; bindData
     * fills them, cutVideoChanged updates them, and submit turns them back into fractions.
     */
    private long startTime;
    private long endTime;

    private AreaView rfv_create_foucs;

    /**
     * Live window size captured in bindData; handleZoom and transform use it to limit panning to
     * half the overflow of the scaled frame.
     */
    private int defalut_Width;
    private int default_Height;
    /**
     * Upper clamp on the scale in handleZoom.
     */
    private float maxZoom = 2.1474836E09F;

    public VideoControlView(Context context) {
        super(context);
        initView(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setBottomCallback(ITemplateBottomCallback bottomCallback) {
        this.bottomCallback = bottomCallback;
    }

    /**
     * Inflates the layout into this view and sets up the trim strip: handle scrolling off, fixed
     * width and 81dp left padding. It registers this view as the strip's cut listener and as the
     * click listener for the four controls.
     */
    private void initView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_template_video_control, this, true);
        video_edit_view = (NewTemplateVideoEditView) view.findViewById(R.id.video_edit_view);
        video_edit_view.setHandleScrollEnable(false);
        video_edit_view.setPaddingLeft(DensityUtils.dp2px(context, 81f));
        video_edit_view.setFixedWidth(true);
        video_edit_view.setCutChangeListener(this);
        cut_time_tv = (TextView) view.findViewById(R.id.cut_time_tv);
        cancel_edit_iv = (ImageView) view.findViewById(R.id.cancel_edit_iv);
        submit_edit_iv = (ImageView) view.findViewById(R.id.submit_edit_iv);
        iv_clip_pay_center = (ImageView) view.findViewById(R.id.iv_clip_pay_center);
        quiet_tv = (TextView) view.findViewById(R.id.quiet_tv);
        cancel_edit_iv.setOnClickListener(this);
        submit_edit_iv.setOnClickListener(this);
        iv_clip_pay_center.setOnClickListener(this);
        quiet_tv.setOnClickListener(this);
        // Returning true consumes every touch that reaches this panel, so it does not fall through
        // to views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Playback of this panel's timeline is paused before control goes back to the caller; type
        // 2 matches getType.
        if (v == cancel_edit_iv) {
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
            }
            if (bottomCallback != null) {
                bottomCallback.cancelEdit(2, templateEditDTO, msMediaInfo);
            }
        } else if (v == submit_edit_iv) {
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
            }
            // Inverts the bindData conversion: with getDuration() 4000 and startTime 10000, 10000
            // / 10 / 4000 gives a start position of 0.25.
            msMediaInfo.setStartPosition(startTime * 1.0f / 10 / (msMediaInfo.getDuration() * 1.0f));
            msMediaInfo.setEndPosition(endTime * 1.0f / 10 / (msMediaInfo.getDuration() * 1.0f));

            // The current pan and zoom, last written by bindData, handleZoom or transform, become
            // a single transform effect that replaces the clip's fx list; one zoom value serves
            // both axes.
            TransferFxDTO dto = TransferFxDTO.createTransformFx();
            dto.setTransX(msMediaInfo.getTransXValue());
            dto.setTransY(msMediaInfo.getTransYValue());
            dto.setScaleX(msMediaInfo.getZoomValue());
            dto.setScaleY(msMediaInfo.getZoomValue());
            List<TransferFxDTO> list = new ArrayList<>();
            list.add(dto);
            msMediaInfo.setVideoFxList(list);
            if (bottomCallback != null) {
                bottomCallback.submitEdit(2, templateEditDTO, msMediaInfo);
            }
        } else if (v == quiet_tv) {
            isSelectedQuiet = !isSelectedQuiet;
            setMute();
        } else if (v == iv_clip_pay_center) {
            // The center button toggles playback with start(false) or pause; the icon is switched
            // here and also by the playback callbacks.
            if (mPostersMaterilControl.isPlay()) {
                mPostersMaterilControl.pause();
                setPlayState(false);
            } else {
                mPostersMaterilControl.start(false);
                setPlayState(true);
            }
        }
    }

    /**
     * Keeps the mute button, the clip's volume fields and the timeline volume in step. Muted sets
     * both channels to 0 and the mute flag to 1; otherwise both become 1 and the flag 0, so any
     * earlier custom volume is replaced by full volume.
     */
    private void setMute() {
        quiet_tv.setSelected(isSelectedQuiet);
        if (isSelectedQuiet) {
            msMediaInfo.setVolumeLeft(0f);
            msMediaInfo.setVolumeRight(0f);
            msMediaInfo.setMute(1);
            mPostersMaterilControl.setChildTemplateVolume(m_timeline, 0f);
        } else {
            msMediaInfo.setVolumeLeft(1f);
            msMediaInfo.setVolumeRight(1f);
            msMediaInfo.setMute(0);
            mPostersMaterilControl.setChildTemplateVolume(m_timeline, 1f);
        }
    }

    public void setPlayState(boolean isPlay) {
        if (isPlay) {
            iv_clip_pay_center.setImageResource(R.mipmap.clip_suspended_1);
        } else {
            iv_clip_pay_center.setImageResource(R.mipmap.clip_pay_center);
        }
    }

    /**
     * Requires setStreamingContext first. The postersMaterilControl argument is not used; the
     * panel drives its own controller and edits the clone of the template's MSMediaInfo that the
     * callbacks later receive.
     */
    @Override
    public void bindData(PostersMaterilControl postersMaterilControl, Object data) {
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, mLiveWindow);
        // Read after connecting to the live window; if the window has not been laid out yet these
        // are 0, which makes every pan limit 0.
        defalut_Width = mLiveWindow.getWidth();
        default_Height = mLiveWindow.getHeight();
        mPostersMaterilControl.initTemplate(m_streamingContext, m_timeline);
        mPostersMaterilControl.setIVideoProgress(this);
        mPostersMaterilControl.setPlaybackCallback(this);
        templateEditDTO = (TemplateEditDTO) data;
        cut_time_tv.setText("裁剪" + templateEditDTO.getDuration() + "秒视频");
        msMediaInfo = templateEditDTO.getMsMediaInfo().clone();
        // This first guess from the left volume is overridden further down by the mute flag before
        // setMute applies it.
        if (msMediaInfo.getVolumeLeft() == 0) {
            isSelectedQuiet = true;
        } else {
            isSelectedQuiet = false;
        }
        quiet_tv.setSelected(isSelectedQuiet);
        // Example: start position 0.25 and getDuration() 4000 give startTime 0.25 * 4000 * 10 =
        // 10000.
        startTime = (long) (msMediaInfo.getStartPosition() * msMediaInfo.getDuration() * 10);
        endTime = (long) (msMediaInfo.getEndPosition() * msMediaInfo.getDuration() * 10);
        mPostersMaterilControl.initTemplateChildPlayer(m_timeline, msMediaInfo);

        // The template duration, shown as seconds in cut_time_tv, is scaled by 1000 * 1000 here,
        // while the clip length is scaled by 1000.
        video_edit_view.setmSelcetedVideoDuration((long) (templateEditDTO.getDuration() * 1000f * 1000f));
        video_edit_view.initVideoDur(msMediaInfo.getDuration() * 1000L, msMediaInfo.getFilePath(), startTime);
        mPostersMaterilControl.setPlayTime(startTime, endTime);
        mPostersMaterilControl.setTimeLine(startTime);
        mPostersMaterilControl.start(false);
        // Seeds pan and zoom from the player once the clip is loaded, so a submit without any
        // gesture keeps the existing transform.
        msMediaInfo.setTransXValue(mPostersMaterilControl.getTransform2DValue("Trans X"));
        msMediaInfo.setTransYValue(mPostersMaterilControl.getTransform2DValue("Trans Y"));
        msMediaInfo.setZoomValue(mPostersMaterilControl.getTransform2DValue("Scale X"));

        // The mute flag decides the final state; setMute then rewrites both volumes and the
        // timeline volume to 0 or 1.
        if (msMediaInfo.getMute() == 1) {
            isSelectedQuiet = true;
        } else {
            isSelectedQuiet = false;
        }
        setMute();
    }

    /**
     * Creates this panel's timeline at 25 fps with 44100 Hz stereo audio, plus a controller bound
     * to it; destroy removes the timeline again.
     */
    public void setStreamingContext(NvsStreamingContext m_streamingContext, NvsLiveWindow liveWindow, int templateType) {
        this.m_streamingContext = m_streamingContext;
        this.mLiveWindow = liveWindow;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Type 1 is 1920x1080, type 2 is 1080x1080, and types 4 and 5 are 1080x1920; other types
        // set no size on the resolution.
        switch (templateType) {
            case 1:
                videoEditRes.imageWidth = 1920;
                videoEditRes.imageHeight = 1080;
                break;
            case 2:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1080;
                break;
            case 4:
            case 5:
                videoEditRes.imageWidth = 1080;
                videoEditRes.imageHeight = 1920;
                break;
        }

        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        mPostersMaterilControl = new PostersMaterilControl();
        mPostersMaterilControl.initTemplate(m_streamingContext, m_timeline);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void progress(long playedTime, long duration) {
    }


    /**
     * The play/pause icon follows the engine: playing once preloading completes, paused on stop or
     * end of file.
     */
    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
        setPlayState(true);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        setPlayState(false);
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        setPlayState(false);
    }

    /**
     * Removes the timeline created in setStreamingContext; does nothing if that method never ran.
     */
    public void destroy() {
        if (m_streamingContext != null && m_timeline != null) {
            m_streamingContext.removeTimeline(m_timeline);
        }
    }

    /**
     * Both handles seek to the new start, but only a left handle change also resets the play
     * range. After a right handle change the range keeps its earlier end until the next left
     * change or bindData.
     */
    @Override
    public void cutVideoChanged(int type, long startTime, long endTime, boolean isLeft) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (isLeft) {
            mPostersMaterilControl.setTimeLine(this.startTime);
            mPostersMaterilControl.setPlayTime(this.startTime, this.endTime);
        } else {
            mPostersMaterilControl.setTimeLine(this.startTime);
        }
    }

    @Override
    public void cutVideoChanging() {

    }

    public void setAreaView(AreaView rfv_create_foucs) {
        this.rfv_create_foucs = rfv_create_foucs;
        this.rfv_create_foucs.setOnViewZoomListener(this);
    }

    /**
     * Each zoom step adds scale / 40 to the current X scale, clamped to at least 1 and at most
     * maxZoom; for example, scale 20 on 1.2 gives 1.7.
     */
    @Override
    public void handleZoom(float scale) {
        float gT = mPostersMaterilControl.getTransform2DValue("Scale X");
        gT += (scale / 40);
        if (gT < 1) gT = 1;
        if (gT > maxZoom)
            gT = maxZoom;

        // At scale 1 the frame fills the window exactly, so translation is reset to 0 in the
        // player and the clip info, and the bounds step is skipped.
        if (gT == 1) {
            mPostersMaterilControl.getTransform2D(1F);
            mPostersMaterilControl.setTransform2DValue("Trans X", 0F);
            // 设置Y轴平移
            mPostersMaterilControl.setTransform2DValue("Trans Y", 0F);
            msMediaInfo.setZoomValue(1F);
            msMediaInfo.setTransXValue(0F);
            msMediaInfo.setTransYValue(0F);
            mPostersMaterilControl.setTimeLineFlag(2);
            return;
        }
        // Example: a 1080-wide window at scale 1.5 overflows by 540 px, so the X pan may range
        // over ±270.
        float maxX = (defalut_Width * gT - defalut_Width) / 2;//x轴能够移动的最大距离
        float maxY = (default_Height * gT - default_Height) / 2;//y轴能够移动的最大距离

        float gTX = mPostersMaterilControl.getTransform2DValue("Trans X");
        float gTY = mPostersMaterilControl.getTransform2DValue("Trans Y");

        // Clamps the current pan into the new bounds before the new scale is passed on, so zooming
        // out pulls an off-centre frame back inside the window.
        if (gTX > 0) {
            if (gTX > maxX) {
                gTX = maxX;
            }
        } else {
            if (Math.abs(gTX) > maxX) {
                gTX = -maxX;
            }
        }
        if (gTY > 0) {
            if (gTY > maxY) {
                gTY = maxY;
            }
        } else {
            if (Math.abs(gTY) > maxY) {
                gTY = -maxY;
            }
        }
        // 设置X轴平移
        mPostersMaterilControl.setTransform2DValue("Trans X", gTX);
        // 设置Y轴平移
        mPostersMaterilControl.setTransform2DValue("Trans Y", gTY);
        // Reads the values back from the player so the clip info stores exactly what the player
        // holds.
        msMediaInfo.setTransXValue(mPostersMaterilControl.getTransform2DValue("Trans X"));
        msMediaInfo.setTransYValue(mPostersMaterilControl.getTransform2DValue("Trans Y"));

        // 设置缩放
        mPostersMaterilControl.getTransform2D(gT);

        msMediaInfo.setZoomValue(gT);
        mPostersMaterilControl.setTimeLineFlag(2);
    }

    /**
     * Pans by the drag delta at the current scale: the horizontal delta is subtracted and the
     * vertical one added, then both are clamped to the same ±half-overflow bounds as handleZoom.
     * At scale 1 both pans stay 0.
     */
    @Override
    public void transform(float x, float y) {
        float gT = mPostersMaterilControl.getTransform2DValue("Scale X");
        mPostersMaterilControl.getTransform2D(gT);
        float maxX = (defalut_Width * gT - defalut_Width) / 2;//x轴能够移动的最大距离
        float maxY = (default_Height * gT - default_Height) / 2;//y轴能够移动的最大距离
        float gTX = mPostersMaterilControl.getTransform2DValue("Trans X");
        float gTY = mPostersMaterilControl.getTransform2DValue("Trans Y");
        gTX = gTX - x;
        gTY = gTY + y;
        if (gTX > 0) {
            if (gTX > maxX) {
                gTX = maxX;
            }
        } else {
            if (Math.abs(gTX) > maxX) {
                gTX = -maxX;
            }
        }
        if (gTY > 0) {
            if (gTY > maxY) {
                gTY = maxY;
            }
        } else {
            if (Math.abs(gTY) > maxY) {
                gTY = -maxY;
            }
        }
        // 设置X轴平移
        mPostersMaterilControl.setTransform2DValue("Trans X", gTX);
        // 设置Y轴平移
        mPostersMaterilControl.setTransform2DValue("Trans Y", gTY);
        msMediaInfo.setTransXValue(mPostersMaterilControl.getTransform2DValue("Trans X"));
        msMediaInfo.setTransYValue(mPostersMaterilControl.getTransform2DValue("Trans Y"));
        mPostersMaterilControl.setTimeLineFlag(2);
    }
}
