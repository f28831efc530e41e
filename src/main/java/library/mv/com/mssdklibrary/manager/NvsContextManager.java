/*
 * Keeps one NvsStreamingContext alive while at least one tracked activity reports itself valid,
 * and tears it down with the related data managers once none does. Activities are registered
 * through addActivity and held weakly. getM_streamingContext reuses an existing SDK instance or
 * initializes one from a valid activity's application context. It hands the new context to
 * MSMaterilControl and creates a timeline sized by videoFlag. removeActivity always ends in
 * checkRelease, which clears the list and runs release when no tracked activity is valid.
 * closeFlag stops releaseContext from closing the SDK twice.
 */
package library.mv.com.mssdklibrary.manager;

import android.app.Activity;
import android.util.Log;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;

/**
 * 说明：nvs管理类
 */

public class NvsContextManager {
    /**
     * Starts true; set false whenever a context is returned, and set back to true after
     * releaseContext.
     */
    private volatile boolean closeFlag = true;

    /**
     * Read only when a new context is initialized, so it must be set before the first
     * getM_streamingContext call to affect the timeline size.
     */
    private int videoFlag;

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    /**
     * Eagerly created when the class loads, so getInstance needs no locking.
     */
    private static NvsContextManager manager = new NvsContextManager();

    /**
     * Weak references let finished activities be garbage collected; entries keep registration
     * order, which getValidActivity scans.
     */
    private List<WeakReference<Activity>> activities = new ArrayList<>();

    private NvsContextManager() {

    }

    public static NvsContextManager getInstance() {
        return manager;
    }

    /**
     * 初始化视频分辨率
     */
    private void initVideoView() {
        NvsVideoResolution videoResolution = new NvsVideoResolution();
        MSUtils.getWindowsWidth(getValidActivity());
        // 1：16:9，2：1:1，4：9:16
        switch (videoFlag) {
            case 1:
                videoResolution.imageWidth = 1920;
                videoResolution.imageHeight = 1080;
                break;
            case 2:
                videoResolution.imageWidth = 1080;
                videoResolution.imageHeight = 1080;
                break;
            case 4:
                videoResolution.imageWidth = 1080;
                videoResolution.imageHeight = 1920;
                break;
            default:
                break;
        }
        // Square pixels and a frame rate of 25/1, so 25 frames per second.
        videoResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        //设置音频采样
        NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
        // Timeline audio is 44100 Hz with 2 channels.
        nvsAudioResolution.sampleRate = 44100;
        nvsAudioResolution.channelCount = 2;
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        // Without an SDK instance no timeline is created, and MSMaterilControl keeps its previous
        // timeline and resolution.
        if (streamingContext == null) {
            return;
        }
        NvsTimeline m_timeline = streamingContext.createTimeline(videoResolution, videoFps, nvsAudioResolution);
        MSMaterilControl.getInstance().setM_TimeLine(m_timeline);
        MSMaterilControl.getInstance().setNvsVideoResolution(videoResolution);
    }

    public NvsStreamingContext getM_streamingContext() {
        // An existing SDK instance is returned as is, with no re-init and no new timeline.
        if (NvsStreamingContext.getInstance() != null) {
            closeFlag = false;
            return NvsStreamingContext.getInstance();
        }
        NvsStreamingContext mNvsStreamingContext = null;
        Activity activity = getValidActivity();
        if (activity != null) {
            // The license file path comes from AppConfig; the context is built only when a valid
            // activity exists, otherwise null is returned.
            mNvsStreamingContext = NvsStreamingContext.init(activity.getApplicationContext(), AppConfig.getInstance().getLicFile(), 1);
            MSMaterilControl.getInstance().init(mNvsStreamingContext);
            closeFlag = false;
            initVideoView();
        } else {
            closeFlag = true;
        }
        return mNvsStreamingContext;
    }

    /**
     * Returns the first live, valid activity in registration order; every registered activity must
     * be a BaseAcivity, or the cast throws.
     */
    private Activity getValidActivity() {
        for (WeakReference<Activity> wf : activities) {
            if (wf.get() != null) {
                if (((BaseAcivity) wf.get()).isValid()) {
                    return ((BaseAcivity) wf.get());
                }
            }
        }
        return null;
    }

    /**
     * Skips an activity already tracked by identity; cleared references are not pruned here.
     */
    public void addActivity(Activity activity) {
        boolean flag = false;
        for (WeakReference<Activity> w : activities) {
            if (w.get() != null && w.get() == activity) {
                flag = true;
            }
        }
        if (!flag) {
            activities.add(new WeakReference<Activity>(activity));
        }
    }

    /**
     * Cleared references count as invalid, so an empty or fully cleared list also triggers
     * release.
     */
    public void checkRelease() {
        boolean noValidActivity = true;
        for (WeakReference<Activity> wf : activities) {
            if (wf.get() != null) {
                if (((BaseAcivity) wf.get()).isValid()) {
                    noValidActivity = false;
                }
            }
        }
        if (noValidActivity) {
            activities.clear();
            release();
        }
    }

    public void removeActivity(Activity activity) {
        WeakReference<Activity> removeTarget = null;
        for (WeakReference<Activity> w : activities) {
            // Keeps the last matching entry; passing null matches a cleared reference.
            if (w.get() == activity) {
                removeTarget = w;
            }
        }
        if (removeTarget != null) {
            activities.remove(removeTarget);
        }
        // Runs even when nothing was removed, so any call can release the context.
        checkRelease();
    }

    public boolean isCreateClose() {
        boolean flag = true;
        for (WeakReference<Activity> w : activities) {
            // instanceof is false for a cleared reference, so only a live MSCreateActivity makes
            // this return false.
            if (w.get() instanceof MSCreateActivity) {
                flag = false;
                break;
            }
        }
        return flag;
    }


    /**
     * 页面退出的时候释放上下文
     */
    public void releaseContext() {
        if (!closeFlag) {
            if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
                //移除所有特效
                MSMaterilControl.getInstance().getM_streamingContext().removeAllCaptureVideoFx();
                //移除当前场景
                MSMaterilControl.getInstance().getM_streamingContext().removeCurrentCaptureScene();
                //停止所有播放
                MSMaterilControl.getInstance().getM_streamingContext().stop();
            }
            // Must run before NvsStreamingContext.close(), because removeTimeline looks up the
            // current SDK instance and returns false once it is gone.
            removeTimeline(MSMaterilControl.getInstance().getM_timeline());
            //销毁实例
            MSMaterilControl.getInstance().clearMSMaterilControl();
            // The timestamps logged before and after close show how long closing takes.
            Log.e("aaaaaaaa", "start==" + System.currentTimeMillis());
            NvsStreamingContext.close();
            Log.e("aaaaaaaa", "end==" + System.currentTimeMillis());
        }
        // Set even when nothing was closed, so repeated calls do nothing until a context is
        // returned again.
        closeFlag = true;
    }

    public static boolean removeTimeline(NvsTimeline nvsTimeline) {
        // Returns false for a null timeline or a missing SDK instance; otherwise it returns the
        // SDK's result.
        if (nvsTimeline == null) {
            return false;
        }
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (context == null) {
            return false;
        }
        return context.removeTimeline(nvsTimeline);
    }

    private void release() {
        // The context goes first, then the edit data. MSLocalMaterilManager.getInstance() builds a
        // new instance from the asset if it was already cleared, and then clears it again.
        releaseContext();
        //销毁数据数据管理类
        EditDataManager.getInstance().clear();
        //销毁本地素材数据管理类
        MSLocalMaterilManager.getInstance().clear();
    }
}
