/*
 * Builds an editing timeline from EditData and a DraftInfo, then compiles it into a video file at
 * the given path through NvsStreamingContext. createPreVideo first registers progress, failure and
 * completion callbacks. It then picks the output size from the edit data's video flag, fills the
 * timeline through CreateMaterilControl, saves the draft to the database and starts compiling. The
 * fields width, height and during are set inside createPreVideo and are handed back through
 * CompileCallback2 when compiling completes. The context is released after completion or failure,
 * and setCancel stops a compile that is still running.
 */
package library.mv.com.createvideo;

import android.util.Log;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.util.SettingParamsUtils;

import java.util.Hashtable;

import library.mv.com.mssdklibrary.db.DBDraftHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

public class CreatePreVideoManager {
    /**
     * Held only from createPreVideo until compiling ends; releaseContext sets it back to null, so
     * each export needs a new createPreVideo call.
     */
    private NvsStreamingContext m_streamingContext;
    private int width;//视频分辨率
    private int height;//视频分辨率
    private long during;//视频时长
    private boolean isCancel =false;
    /**
     * Stops the current compile through the context; after releaseContext the context is null, and
     * then only the flag is stored.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
        if(m_streamingContext!=null){
            m_streamingContext.stop();
        }
    }
    /**
     * 创建混合数据
     *
     * @param videoPath
     * @param compileCallback
     */
    public void createPreVideo(String videoPath, final EditData data, final DraftInfo draftInfo, final CompileCallback compileCallback, final CompileCallback2 compileCallback2) {
        // A new context is created on every call, and both callbacks must be registered on it
        // before compileTimeline runs at the end of this method.
        m_streamingContext = NvsStreamingContext.init(AppConfig.getInstance().getContext().getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
        // 编译界面显示
        m_streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            @Override
            public void onCompileCompleted(NvsTimeline timeline1, boolean isSuccess) {
                if (compileCallback2 != null) {
                    // width, height and during are read here, after createPreVideo has assigned
                    // them before compiling started.
                    compileCallback2.onCompileCompleted(data, draftInfo, timeline1, isSuccess, width, height, during);
                }
                Log.e("aaaaa", "setCompileCallback2 onCompileCompleted");
                // Completion ends the context, the same as failure below.
                releaseContext();
            }
        });
        m_streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                Log.e("aaaaa", "onCompileProgress ==========" + progress);
                if (compileCallback != null) {
                    // The same data and draftInfo passed to createPreVideo go back with each
                    // progress value, so the caller gets them without keeping its own reference.
                    compileCallback.onCompileProgress(data, draftInfo, timeline, progress);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {

            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                if (compileCallback != null) {
                    compileCallback.onCompileFailed(data, draftInfo, timeline);
                }
                Log.e("aaaaa", "setCompileCallback onCompileFailed");
                // Failure also releases the context, so no further callbacks arrive for this
                // export.
                releaseContext();
            }
        });
        NvsVideoResolution videoRes = new NvsVideoResolution();
        int videoFlag = data.getVideoFlag();
        // Flag to size: 1 gives 1920x1080, 2 gives 1080x1080, 4 and 5 give 1080x1920, and 16 gives
        // 720x960; any other flag leaves the sizes as the NvsVideoResolution constructor set them.
        switch (videoFlag) {
            case 1:
                videoRes.imageWidth = 1920;
                videoRes.imageHeight = 1080;
                break;
            case 2:
                videoRes.imageWidth = 1080;
                videoRes.imageHeight = 1080;
                break;
            case 4:
            case 5:
                videoRes.imageWidth = 1080;
                videoRes.imageHeight = 1920;
                break;
            case 16:
                videoRes.imageWidth = 720;
                videoRes.imageHeight = 960;
                break;
            default:
                break;
        }
        // Kept so the completion callback can report the output size.
        width = videoRes.imageWidth;
        height = videoRes.imageHeight;
        // Square pixels, a fixed 25 fps, and 44100 Hz stereo audio are used for every flag.
        videoRes.imagePAR = new NvsRational(1, 1);
        //帧率
        NvsRational videoFps = new NvsRational(25, 1);
        //音频采样率及通道数
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        //根据分辨率，帧率，采样率创建时间轴
        NvsTimeline mTimeline = m_streamingContext.createTimeline(videoRes, videoFps, audioRes);
        // The timeline must be filled before its duration is read below and before it is compiled.
        CreateMaterilControl createMaterilControl = new CreateMaterilControl(mTimeline);
        createMaterilControl.initPlayer(data, draftInfo);
        //添加到磁盘数据库
        if (draftInfo != null) {
            // The draft is written with the current edit data before compiling, so it is stored
            // even if the compile later fails.
            draftInfo.setData(MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(data)));
            DBDraftHelper.getInstance().updateDraftData(draftInfo);
        }
        //////////////////以下是硬编参数
        int useHardWare = 0;
        boolean hardWareSetting = SettingParamsUtils.getInstance().getHardWareSetting();
        if (hardWareSetting) {
            useHardWare = 1;
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.put("software encorder crf", 23);
            if (m_streamingContext != null) {
                m_streamingContext.setCompileConfigurations(hashtable);
            }
        }
        int exportVideoMode;
        // Flags 1 and 2 use export mode 3; all other flags, including 16, set a custom compile
        // height of 1920 and use mode 256.
        switch (videoFlag) {
            case 1:
            case 2:
                exportVideoMode = 3;
                break;
            default:
                if (m_streamingContext != null) {
                    m_streamingContext.setCustomCompileVideoHeight(1920);
                }
                exportVideoMode = 256;
                break;
        }
        // Timeline duration divided by 1000, e.g. 12,000,000 becomes 12,000; computed before
        // compiling so the completion callback can report it.
        during = mTimeline.getDuration() / 1000;
        //此行代码决定是否支持硬编
        if (m_streamingContext != null) {
            // Compiles the whole timeline from 0 to its duration into videoPath; the outcome
            // arrives only through the callbacks registered above.
            m_streamingContext.compileTimeline(mTimeline, 0, mTimeline.getDuration(), videoPath, exportVideoMode, 2, useHardWare);
        }
    }

    /**
     * Does nothing when the context is already null, so a call after a callback has released it
     * has no effect.
     */
    public void releaseContext() {
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            m_streamingContext = null;
        }
    }
}
