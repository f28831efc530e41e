/*
 * Turns the edited timeline into an MP4 file and hands it to the publish screen.
 * showPublishResolutionDialog lets the user pick a publish type, and generateVideo then derives
 * the output size from that type and the edit data's video flag. It starts compileTimeline with
 * this object registered as both compile callbacks. Progress ticks drive a PublishDialog, and
 * normal completion checks the file's playable length against the timeline, may save a draft and
 * opens PublishVideoActivityNew. cancelUpload stops the engine and sets flags that route later
 * callbacks into a cleanup path that deletes the partial file.
 */
package library.mv.com.mssdklibrary.publish.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseAcivity;
import com.veltatix.util.DateFormat;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.SettingParamsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import library.mv.com.flicker.enterprisetemplate.controller.EnterpriseStatisticalController;
import library.mv.com.flicker.postersvideo.list.PostersController;
import library.mv.com.mssdklibrary.MSCreateActivity;
import library.mv.com.mssdklibrary.PublishVideoActivityNew;
import library.mv.com.mssdklibrary.R;
import library.mv.com.mssdklibrary.controler.MSMaterilControl;
import library.mv.com.mssdklibrary.controler.SaveDraftControl;
import library.mv.com.mssdklibrary.controler.autosavedraf.AutoSaveDrafControl;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.publish.IPublishResolutionCallBack;
import library.mv.com.mssdklibrary.publish.PublishResolutionDialog;
import library.mv.com.mssdklibrary.utils.SingleMediaScanner;
import library.mv.com.mssdklibrary.widget.PublishDialog;
import library.mv.com.statistical.StatisticalUtils;

import ms.refreshlibrary.utils.LogUtils;

/**
 * One instance serves as both compile callbacks, the dialog's cancel callback and the draft
 * listener, so it must live through a whole generate cycle. Its fields carry state from
 * generateVideo to the callbacks that arrive afterwards.
 */
public class PublishUtils implements NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2
        , PublishDialog.CancelUploadCallback, SaveDraftControl.ISaveDraftListener {

    private PublishDialog uploadDialog;
    /**
     * Set by cancelUpload and cleared by generateVideo once the engine state allows a new compile.
     * It is volatile because the compile callbacks read it and pass their UI work to
     * AppMainHandler.
     */
    private volatile boolean cancelFlag = false;
    /**
     * Public; cancelUpload clears it, and onCompileCompleted sets it back 3000 ms after a
     * cancelled compile ends.
     */
    public volatile boolean stopFinishFlag = true;
    /**
     * Public; true after a normal completion, false after a failure or a cancel.
     */
    public volatile boolean isCompileFinish = true;
    /**
     * Replaced on every showPublishResolutionDialog and generateVideo call; the callbacks use
     * whichever activity was stored last.
     */
    private BaseAcivity mContext;
    /**
     * Output path of the current compile, rebuilt in each generateVideo call; deleteFile and
     * generateSuccess both act on it.
     */
    private String filePath;
    private String activityId;
    private String activityName;
    private String activityDesc;
    private int sceneType;//场景类型
    private String poster_id;
    private int poster_type;
    private String sceneDate;//场景的日期
    /**
     * Types 1 and 2 select specific sizes in generateVideo; any other value falls to the smallest
     * listed height.
     */
    private int publishType;     //发布类型，是发布高清 还是 普通
    private int HDCount;//剩余高清次数


    private int tempId;

    private SetAutoSaveCallback autoSaveCallback;

    /**
     * Only the activity values are fixed here. Scene, poster and template values come through
     * setters and must be set before generateSuccess reads them.
     */
    public PublishUtils(String activityId, String activityName, String activityDesc) {
        this.activityId = activityId;
        this.activityName = activityName;
        this.activityDesc = activityDesc;
    }


    public void setAutoSaveCallback(SetAutoSaveCallback autoSaveCallback) {
        this.autoSaveCallback = autoSaveCallback;
    }

    private SaveDraftControl.ISaveDraftListener saveDraftListener;

    public void setSaveDraftListener(SaveDraftControl.ISaveDraftListener saveDraftListener) {
        this.saveDraftListener = saveDraftListener;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setSceneDate(String sceneDate) {
        this.sceneDate = sceneDate;
    }

    public void setPoster_type(int poster_type) {
        this.poster_type = poster_type;
    }

    public void setPoster_id(String poster_id) {
        this.poster_id = poster_id;
    }


    public void setTempId(int tempId) {
        this.tempId = tempId;
    }

    /**
     * Stores the activity before the validity check, so mContext changes even when no dialog
     * appears. The chosen type reaches generateVideo through the callback, after the auto-save
     * callback has been told true.
     */
    public void showPublishResolutionDialog(final BaseAcivity context) {
        mContext = context;
        if (context == null || !context.isValid() || context.isDestroyed() || context.isFinishing()) {
            return;
        }
        PublishResolutionDialog mPublishScreen = new PublishResolutionDialog(context);

        mPublishScreen.setmIPublishResolutionCallBack(new IPublishResolutionCallBack() {

            @Override
            public void publishResolution(int publishType, int HDCount) {

                PublishUtils.this.HDCount = HDCount;
                if (autoSaveCallback != null) {
                    autoSaveCallback.setAutoSaveCallback(true);
                }
                generateVideo(context, publishType);

            }

            @Override
            public void showHDDialog() {
            }
        });
        mPublishScreen.show();
    }

    /**
     * 标清、高清生成视频
     *
     * @param publishType
     */
    public void generateVideo(BaseAcivity mContext, int publishType) {
        // A null activity returns before any state changes; otherwise the activity and type become
        // fields that the callbacks read later.
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.publishType = publishType;


        filePath = MsCameraUtils.getGenerateVideoPath() + DateFormat.getCurrentTime() + ".mp4";

        // Registers this instance with both callback interfaces so progress, failure and
        // completion of this compile all come back here.
        if (MSMaterilControl.getInstance().getM_streamingContext() != null) {
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback(this);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileCallback2(this);
        }
        // Builds a fresh dialog but does not show it; onCompileProgress shows it once ticks
        // arrive.
        showDialog(mContext);
        LogUtils.i("generateVideo==cancelFlag==" + cancelFlag);
        int flag = 0;
        // After a cancel the engine may still be stopping. Only states 0 and 4 let a new compile
        // start; any other state aborts with a toast and leaves cancelFlag set.
        if (cancelFlag) {

            int state = MSMaterilControl.getInstance().getM_streamingContext().getStreamingEngineState();

            if (state != 0 && state != 4) {
                ToastUtils.showShort("生成正在取消中，请稍后再试");
                return;
            }
        }
        // With the hardware setting on, flag becomes 1 and a one-entry configuration map is
        // applied before compiling.
        if (SettingParamsUtils.getInstance().getHardWareSetting()) {
            flag = 1;
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.put("software encorder crf", 23);
            MSMaterilControl.getInstance().getM_streamingContext().setCompileConfigurations(hashtable);
        }
        Log.e("showProgressLoading", "showProgressLoading");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mContext.showLoaddingDialog(1);
        // Cleared only after the state check passes, so callbacks from this compile take the
        // non-cancelled branches.
        cancelFlag = false;
        if (uploadDialog != null) {

            uploadDialog.setCancelFlag(cancelFlag);
        }

        int compileVideoSize;


        EditDataManager instance = EditDataManager.getInstance();
        // Stays 1 when there is no edit data, which selects the first branch below.
        int videoFlag = 1;
        if (instance != null) {
            EditData editData = instance.getEditData();
            if (editData != null) {
                videoFlag = editData.getVideoFlag();

            }
        }

        // 256 表示使用自定义的输出高度
        switch (videoFlag) {
            // Flags 1 and 2 use preset sizes for types 1 and 2. For example, videoFlag 1 with
            // publishType 2 compiles at size 2, while publishType 0 sets a 576 custom height and
            // passes 256.
            case 1:
            case 2:
                if (publishType == 1) {
                    compileVideoSize = 3;
                } else if (publishType == 2) {
                    compileVideoSize = 2;
                } else {
                    MSMaterilControl.getInstance().getM_streamingContext()
                            .setCustomCompileVideoHeight(576);
                    compileVideoSize = 256;
                }
                break;
            // Every other flag always uses a custom height (1920 for type 1, 1280 for type 2, 1024
            // otherwise) together with size 256.
            default:
                if (publishType == 1) {
                    MSMaterilControl.getInstance().getM_streamingContext()
                            .setCustomCompileVideoHeight(1920);
                } else if (publishType == 2) {
                    MSMaterilControl.getInstance().getM_streamingContext()
                            .setCustomCompileVideoHeight(1280);
                } else {
                    MSMaterilControl.getInstance().getM_streamingContext()
                            .setCustomCompileVideoHeight(1024);
                }
                compileVideoSize = 256;
                break;

        }
        // Compiles the whole timeline, from 0 to its duration, into filePath. The next argument is
        // 2 only for publishType 1 and 1 otherwise, and flag carries the hardware choice.
        MSMaterilControl.getInstance().getM_streamingContext().compileTimeline(MSMaterilControl
                        .getInstance().getM_timeline(), 0, MSMaterilControl.getInstance()
                        .getM_timeline()
                        .getDuration(), filePath, compileVideoSize,
                publishType == 1 ? 2 : 1,
                flag);

    }


    /**
     * While not cancelled, each tick dismisses the loading dialog. On the UI thread it then shows
     * the progress dialog if it is hidden and below 100, and updates it. After a cancel, ticks
     * only dismiss the loading dialog.
     */
    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, final int progress) {
        Log.e("onCompileProgress", "onCompileProgress");
        if (!cancelFlag) {
            if (!mContext.isValid()) {
                return;
            }

            if (mContext.isValid()) {


                mContext.dissmissLoaddingDialog(1);
            }
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The progress < 100 guard keeps the dialog from appearing on a final tick; a
                    // first callback already at 100 never shows it.
                    if (!uploadDialog.isShowing() && mContext.isValid() && progress < 100) {
                        uploadDialog.show();
                    }
                    Log.i("zjd", "jindu " + progress);

                    setUploadProgress(progress);
                }
            });

        } else {
            mContext.dissmissLoaddingDialog(1);


        }
    }

    /**
     * Only logs; success is handled in onCompileCompleted.
     */
    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        Log.e("onCompileFinished", "onCompileFinished");
    }

    /**
     * Also reached from onCompileCompleted when its flag is true; cleanup runs on the UI thread.
     */
    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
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
     * Exceptions are swallowed so cleanup never throws. refreshToLocal gets the same path but
     * scans only if the file is still present after the delete.
     */
    private void deleteFile() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try {
                if (file.exists()) {
                    file.delete();
                    refreshToLocal(filePath);
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * @param mp3PlayerPath
     * @description 将更新好的文件刷新到本地相册
     */
    public void refreshToLocal(final String mp3PlayerPath) {
        // Creating a SingleMediaScanner with the app context is the whole action; a missing file
        // means nothing happens.
        File file = new File(mp3PlayerPath);
        if (file.exists()) {
            new SingleMediaScanner(AppConfig.getInstance().getContext(), mp3PlayerPath);
        }
    }

    /**
     * A true flag goes down the failure path. Otherwise an uncancelled compile hides the dialog
     * and runs generateSuccess on the UI thread. A cancelled one dismisses the loading dialog,
     * deletes the file and restores stopFinishFlag 3000 ms later.
     */
    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean hardWare) {
        if (hardWare) {
            onCompileFailed(nvsTimeline);
        } else {
            isCompileFinish = true;
            if (!cancelFlag) {
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        generateSuccess();
                    }
                });
            } else {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopFinishFlag = true;
                    }
                }, 3000);
                AppMainHandler.postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mContext.dissmissLoaddingDialog(1);
                        deleteFile();
                    }
                });

            }
        }

    }

    /**
     * Records poster usage, then checks the output with MediaPlayer before opening the publish
     * screen.
     */
    public void generateSuccess() {

        // 使用了相关素材成功
        PostersController.setPosterStatistical(poster_id, 2);
        List<String> statisticParams = new ArrayList<>();
        statisticParams.add(poster_id);
        EnterpriseStatisticalController.useStatistic(statisticParams, "");
        long duration = MSMaterilControl.getInstance().getDuration();

        // Stays -1 if the player cannot open or prepare the file, and the check below treats that
        // as failure.
        long videoLength = -1;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);

            mediaPlayer.prepare();

            // MediaPlayer reports milliseconds; multiplying by 1000 puts the value in microseconds
            // for the comparison with duration.
            videoLength = mediaPlayer.getDuration() * 1000L;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stop and release run even after a failed prepare; their own exceptions are printed,
            // not thrown.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception t) {
                t.printStackTrace();
            }
        }

        // Rejects a missing, zero or mismatched length. For example, 15000 ms becomes 15000000;
        // against a duration of 15400000 the gap of 400000 passes, but against 16500000 the gap of
        // 1500000 deletes the file.
        if (videoLength == -1 || videoLength == 0 || Math.abs(videoLength - duration) > 1000000) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            ToastUtils.showShort("生成视频失败,可能有不支持的素材");
            return;
        }
        File file = new File(filePath);
        // Only a non-empty file goes on; sceneType 0 also saves a draft before the publish screen
        // opens.
        if (file.exists() && file.length() > 0) {
            if (sceneType == 0) {
                saveDraft();
            }
            PublishVideoActivityNew.startActivity(mContext, tempId, activityId, activityName, sceneType
                    , poster_type, poster_id, filePath, 1, publishType);
            Map<String, Object> map = new HashMap<>();
            map.put(AnalysysConfigUtils.path_source, "剪辑视频");
            AnalysysConfigUtils.eventCollect(AnalysysConfigUtils.video_compound_done, map);
            StatisticalUtils.compileVideoSuccess(EditDataManager.getInstance().getEditData());
        } else {
            // A missing or empty file ends with a toast and closes both dialogs.
            ToastUtils.showLong("文件保存失败");
            hideDialog();
            mContext.dissmissLoaddingDialog(1);
        }

    }

    /**
     * Updates the draft in MSCreateActivity.mDraftInfo if there is one, otherwise saves a new
     * draft, with this object as listener. The auto-save temp cache is cleared after the save call
     * returns.
     */
    private void saveDraft() {


        SaveDraftControl mSaveDraft = new SaveDraftControl();
        if (MSCreateActivity.mDraftInfo != null) {
            mSaveDraft.updateDraft(MSCreateActivity.mDraftInfo, this);
        } else {
            mSaveDraft.saveDraft(this);
        }

        AutoSaveDrafControl.clearTempCacheDraf();

    }


    /**
     * Each call creates a new dialog and replaces the reference without dismissing the earlier
     * one; this instance handles its cancel action.
     */
    public void showDialog(Context context) {
        uploadDialog = new PublishDialog(context, R.style.public_dialog);
        uploadDialog.setCallback(this);
    }

    /**
     * Maps 0–100 onto 0–1, so 45 becomes 0.45f; nothing happens before showDialog has run.
     */
    public void setUploadProgress(int progress) {
        if (uploadDialog != null) {

            uploadDialog.setProgress(progress * 1.0f / 100);
        }
    }

    public void hideDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }

    /**
     * All three flags are set before stop() so that callbacks arriving afterwards take the
     * cancelled branches. A null streaming context returns after the dialog is hidden.
     */
    @Override
    public void cancelUpload() {
        cancelFlag = true;
        stopFinishFlag = false;
        isCompileFinish = false;
        if (uploadDialog != null) {
            uploadDialog.setCancelFlag(cancelFlag);
        }

        hideDialog();
        NvsStreamingContext nvsStreamingContext = MSMaterilControl.getInstance()
                .getM_streamingContext();
        if (nvsStreamingContext == null) {
            return;
        }

        MSMaterilControl.getInstance().getM_streamingContext().stop();

    }

    /**
     * Forwards the draft result to the listener set through setSaveDraftListener; with none set,
     * the result is dropped.
     */
    @Override
    public void onSaveDraftCallBack(boolean isSuccessed, DraftInfo draftInfo) {
        if (saveDraftListener != null) {
            saveDraftListener.onSaveDraftCallBack(isSuccessed, draftInfo);
        }
    }
}
