/*
 * Packages an edited draft for upload by using its cover image as the preview, writing the draft
 * as JSON into a staging folder, copying its media there, and zipping that folder into draft.zip
 * inside a per-draft folder. Progress runs through cur_state, which moves from createvideo to copy
 * to zip to success, or ends in failed or canceled. The copy and zip work runs on a pool thread,
 * and the fail, success and cancel outcomes are posted to the UI thread through AppMainHandler.
 * cancelByUser sets the canceled state and the cancel flags of the three helper managers, and each
 * step checks the state after it returns. Callers register the callback first and then call
 * startCreatePreVideoAndZip.
 */
package library.mv.com.fusionmedia.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.util.MsCameraUtils;
import com.veltatix.util.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.mv.com.createvideo.CompileCallback;
import library.mv.com.createvideo.CompileCallback2;
import library.mv.com.createvideo.CreatePreVideoManager;
import library.mv.com.fusionmedia.FusionMediaTransferContacts.UploadStates;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.draft.CreateDraftSuccessDTO;
import library.mv.com.fusionmedia.draft.DraftMaterialInfos;
import library.mv.com.fusionmedia.draft.TransferDraftDTO;
import library.mv.com.fusionmedia.upload.DBUploadHelper;
import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;

/**
 * Description:草稿相关管理
 * 处理草稿：复制草稿素材，压缩成zip包
 */

public class DraftManager implements CompileCallback, CompileCallback2, IZipProgressCallback, ICopyProgressCallback {
    public static final String Material_Draft_Name = "config.dat";//配置文件名称
    public static final String Material_Cover_Name = "cover.png";
    public static final String Material_Folder_Name = "material";//素材存放文件夹
    public static final String Bgm_Folder_Name = "bgm";//配乐存放文件夹
    public static final String Sticker_Folder_Name = "animateSticker";//animateSticker存放文件夹
    public static final String Dub_Folder_Name = "dub";//存放配音
    /**
     * Values held by cur_state and passed to changeState and to the outcome callbacks.
     */
    public static final int state_encode = 1;
    public static final int state_createvideo = 2;
    public static final int state_copy = 3;
    public static final int state_zip = 4;
    public static final int state_canecled = 5;
    public static final int state_failed = 6;
    public static final int state_success = 7;//处理完成
    /**
     * Volatile because the pool thread, the UI thread and the compile callbacks all read and write
     * it. It holds -1 until the first run, which is how startCreatePreVideo knows there are no
     * cancel flags left to clear.
     */
    private volatile int cur_state = -1;//当前处理状态
    private volatile DraftInfo curDrafInfo;
    private volatile EditData curEditData;
    private ICreatePreVideoCallback iCreatePreVideoCallback;
    /**
     * A single instance reused by every run and handed to preVideoSuccess, so any field a run does
     * not set keeps the value from the previous run.
     */
    CreateDraftSuccessDTO successDTO = new CreateDraftSuccessDTO();
    private CreatePreVideoManager createPreVideoManager;
    private DraftZipManager draftZipManager = new DraftZipManager();
    /**
     * Shared by copyProgress and zipProgress, so the 200 ms throttle spans both phases.
     */
    private long lastProgressTime;
    /**
     * Per-draft output folder that receives draft.zip. It is deleted on failure or cancel and kept
     * on success.
     */
    private String draftVideoZipPath;
    private DraftCopyManager draftCopyManager;
    /**
     * Staging folder built with the fixed id "draft". It holds config.dat and the copied material
     * and is deleted after every outcome.
     */
    private String draftCachePath;

    /**
     * Registers this object as the progress listener of the zip and copy managers, so their byte
     * progress reaches zipProgress and copyProgress.
     */
    public DraftManager() {
        draftZipManager.setProgressCallback(this);
        draftCopyManager = new DraftCopyManager();
        draftCopyManager.setiCopyProgressCallback(this);
        createPreVideoManager = new CreatePreVideoManager();
    }

    public void setCreatePreVideoCallback(ICreatePreVideoCallback iCreatePreVideoCallback) {
        this.iCreatePreVideoCallback = iCreatePreVideoCallback;
    }


    /**
     * Stores the draft and its edit data in fields that the later steps read, then runs the first
     * step on the calling thread.
     */
    public void startCreatePreVideoAndZip(DraftInfo drafInfo, EditData editData) {
        curDrafInfo = drafInfo;
        curEditData = editData;
        startCreatePreVideo();
    }

    /**
     * 以草稿封面作为预览图，然后开始生成zip包
     */
    private void startCreatePreVideo() {
        // A state other than -1 means an earlier run or a cancel happened, so the helpers' cancel
        // flags are cleared before starting again.
        if (cur_state != -1) {
            reset();
        }
        this.cur_state = state_createvideo;
        if (iCreatePreVideoCallback != null) {
            iCreatePreVideoCallback.changeState(cur_state);
        }
        EditData editData = curEditData;
        draftVideoZipPath = MsCameraUtils.getOnlineDraftPathById(curDrafInfo.getUniqueId());
        draftCachePath = MsCameraUtils.getOnlineDraftPathById("draft");
        File draftFile = new File(draftVideoZipPath);
        if (!draftFile.exists()) {
            draftFile.mkdirs();
        }
        File draftCacheFile = new File(draftCachePath);
        if (!draftCacheFile.exists()) {
            draftCacheFile.mkdirs();
        }
        // The cover path falls back from the external image path to the inner one, and the run
        // fails only when neither names an existing file.
        String coverPath = curDrafInfo.getImagePath();
        if (TextUtils.isEmpty(coverPath) || !new File(coverPath).exists()) {
            coverPath = curDrafInfo.getImagePathInner();
        }
        if (TextUtils.isEmpty(coverPath) || !new File(coverPath).exists()) {
            // Reports state 0 rather than one of the state constants, and cur_state stays at
            // state_createvideo.
            fail(0, "草稿封面丢失");
        } else {
            // The bitmap is decoded only to read its size. If decoding returns null, the width,
            // height and duration keep their earlier values. Duration uses integer division, so
            // 15500 becomes 15.
            Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
            if (bitmap != null) {
                successDTO.setHeight(bitmap.getHeight());
                successDTO.setWidth(bitmap.getWidth());
                successDTO.setDuration(curDrafInfo.getDurtion() / 1000);
            }
            successDTO.setPreVideoPath(coverPath);
            successDTO.setZipPath(draftVideoZipPath + File.separator + "draft.zip");
            // cancelByUser may have run on another thread while the cover was being decoded.
            if (cur_state == state_canecled) {
                canceled();
            } else {
                if (cur_state == state_createvideo) {
                    cur_state = state_copy;
                    if (iCreatePreVideoCallback != null) {
                        iCreatePreVideoCallback.changeState(cur_state);
                    }
                    createZip();
                }
            }
        }
    }

    /**
     * 重置各管理器的取消标记
     */
    private void reset() {
        // Clears the cancel flags so the same manager instances can be used for the next run. It
        // is called before a restart and after every outcome.
        createPreVideoManager.setCancel(false);
        draftCopyManager.setCanceled(false);
        draftZipManager.setCannceld(false);
    }

    //生成zip包
    private void createZip() {
        // Captured as locals so the runnable works on the draft of this call. The folder paths,
        // however, are still read from the fields.
        EditData editData = curEditData;
        DraftInfo draftInfo = curDrafInfo;
        ThreadPoolExecutorManager.getInstance().executeRun(new Runnable() {
            @Override
            public void run() {
                DraftMaterialInfos draftMaterialInfos = new DraftMaterialInfos();
                // createTransferDTO fills draftMaterialInfos, which is then used for the size
                // check and as the list of files to copy.
                TransferDraftDTO transferDraftDTO = TransferDraftDTO.createTransferDTO(editData, draftInfo, draftMaterialInfos);
                // Requires twice the material size to be free, for the copied files plus the
                // archive. For example, 300 MB of material needs 600 MB free.
                if (!hasEnoughSdcardSpace(draftMaterialInfos.getFileSize() * 2)) {
                    fail(state_failed, "空间不足");
                    return;
                }
                boolean success = createTransferDraft(draftCachePath, Material_Draft_Name, transferDraftDTO);
                // Cancellation is checked before the step's result, because a canceled helper
                // returns false and must be reported as canceled rather than as failed.
                if (cur_state == state_canecled) {
                    canceled();
                    return;
                }
                if (!success) {
                    cur_state = state_failed;
                    fail(state_failed, "创建新草稿失败");
                    return;
                }
                boolean isCopySuccess = copyFile(draftMaterialInfos);
                if (cur_state == state_canecled) {
                    canceled();
                    return;
                }
                if (!isCopySuccess) {
                    cur_state = state_failed;
                    fail(state_failed, "复制草稿失败");
                    return;
                } else {
                    // Set before zipping so that progress posted during this phase carries the zip
                    // state.
                    cur_state = state_zip;
                    boolean isSuccess = zipFile(draftCachePath, draftVideoZipPath, "draft.zip");
                    if (cur_state == state_canecled) {
                        canceled();
                        return;
                    }
                    if (!isSuccess) {
                        cur_state = state_failed;
                        fail(state_failed, "压缩草稿失败");
                        return;
                    } else {
                        cur_state = state_success;
                        success();
                    }
                }
            }
        });

    }

    private boolean hasEnoughSdcardSpace(long needSpace) {
        return SDCardUtils.isHasFree(needSpace);
    }

    private boolean zipFile(String draftCachePath, String draftVideoZipPath, String zipName) {
        return draftZipManager.startZipFile(draftCachePath, draftVideoZipPath, zipName);
    }

    private boolean copyFile(DraftMaterialInfos draftMaterialInfos) {
        return draftCopyManager.startCopyMediaFiles(draftCachePath, draftMaterialInfos);
    }

    /**
     * Called with the staging folder path. A file of 20 bytes or less counts as a failed write,
     * and the zip and unzip code use the same threshold.
     */
    private boolean createTransferDraft(String draftVideoZipPath, String materialDraftName, TransferDraftDTO transferDraftDTO) {
        String data = MSJsonUtils.toJson(transferDraftDTO);
        File draftFile = FileUtil.getFileFromBytes(data, draftVideoZipPath, materialDraftName);
        return draftFile != null && draftFile.exists() && draftFile.length() > 20;
    }

    /**
     * Posted to the UI thread. If a cancel arrived in the meantime, it reports the cancel instead.
     * Otherwise it deletes both the staging and output folders before calling preVideoFail.
     */
    private void fail(final int state, final String errmsg) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (cur_state == state_canecled) {
                    canceledMainThread();
                } else {
                    reset();
                    clearFiles();
                    if (iCreatePreVideoCallback != null) {
                        iCreatePreVideoCallback.preVideoFail(state, errmsg);
                    }
                }
            }
        });
    }

    /**
     * Drops the update if the run is canceled. It reports cur_state as it is when the runnable
     * executes, not when it was posted.
     */
    private void progerss(final int progress) {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (cur_state == state_canecled) {
                    return;
                } else {
                    if (iCreatePreVideoCallback != null) {
                        iCreatePreVideoCallback.preVideoProgress(cur_state, progress);
                    }
                }
            }
        });

    }

    private void canceled() {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                canceledMainThread();
            }
        });
    }

    /**
     * Deletes both folders, so no partial draft.zip is left behind after a cancel.
     */
    private void canceledMainThread() {
        clearFiles();
        reset();
        if (iCreatePreVideoCallback != null) {
            iCreatePreVideoCallback.preVideoCanceled(state_canecled);
        }
    }

    /**
     * Deletes only the staging folder, which keeps draft.zip at the zip path held in successDTO.
     */
    private void success() {
        AppMainHandler.postOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (cur_state == state_canecled) {
                    canceledMainThread();
                } else {
                    clearCahceFiles();
                    reset();
                    if (iCreatePreVideoCallback != null) {
                        iCreatePreVideoCallback.preVideoSuccess(cur_state, successDTO);
                    }
                }
            }
        });
    }

    private void clearCahceFiles() {
        if (draftCachePath != null) {
            File draftCachePathFile = new File(draftCachePath);
            FileUtil.deleteDir(draftCachePath);
        }
    }

    private void clearFiles() {
        clearCahceFiles();
        clearUploadFiles();
    }

    private void clearUploadFiles() {
        if (draftVideoZipPath != null) {
            File draftVideoZipPathFile = new File(draftVideoZipPath);
            FileUtil.deleteDir(draftVideoZipPath);
        }
    }

    /**
     * Posts nothing by itself. The running step sees its helper's flag, returns, and the state
     * check that follows calls canceled(). If no step is running, no callback fires.
     */
    public void cancelByUser() {
        cur_state = state_canecled;
        createPreVideoManager.setCancel(true);
        draftCopyManager.setCanceled(true);
        draftZipManager.setCannceld(true);
    }

    /**
     * Compile events for any other draft id are ignored, and progress is forwarded only while the
     * state is still createvideo.
     */
    @Override
    public void onCompileProgress(EditData editData, DraftInfo drafInfo, NvsTimeline timeLine, int progress) {
        if (cur_state == state_canecled) {
            canceled();
        } else {
            if (drafInfo.getId() == curDrafInfo.getId()) {
                if (cur_state == state_createvideo) {
                    progerss(progress);
                }
            }
        }
    }

    @Override
    public void onCompileFinished(EditData editData, DraftInfo drafInfo, NvsTimeline timeLine) {
        // Makes the same createvideo-to-copy transition as the cover path in startCreatePreVideo.
        if (cur_state == state_canecled) {
            canceled();
        } else {
            if (drafInfo.getId() == curDrafInfo.getId()) {
                if (cur_state == state_createvideo) {
                    cur_state = state_copy;
                    if (iCreatePreVideoCallback != null) {
                        iCreatePreVideoCallback.changeState(cur_state);
                    }
                    createZip();
                }
            }
        }
    }

    /**
     * Calls preVideoFail directly on the calling thread, without deleting files or clearing cancel
     * flags.
     */
    @Override
    public void onCompileFailed(EditData editData, DraftInfo drafInfo, NvsTimeline timeLine) {
        if (cur_state == state_canecled) {
            canceled();
        } else {
            if (drafInfo.getId() == curDrafInfo.getId()) {
                if (cur_state == state_createvideo) {
                    if (iCreatePreVideoCallback != null) {
                        iCreatePreVideoCallback.preVideoFail(cur_state, "生成视频失败");
                    }
                }
            }
        }
    }

    /**
     * A compile that reports itself canceled produces no callback. On completion, the compiled
     * video's width, height and duration replace those taken from the cover.
     */
    @Override
    public void onCompileCompleted(EditData editData, DraftInfo drafInfo, NvsTimeline timeLine, boolean isCanceled, int width, int height, long duration) {
        if (cur_state == state_canecled) {
            canceled();
        } else {
            if (!isCanceled) {
                if (drafInfo.getId() == curDrafInfo.getId()) {
                    if (cur_state == state_createvideo) {
                        cur_state = state_copy;
                        if (iCreatePreVideoCallback != null) {
                            iCreatePreVideoCallback.changeState(cur_state);
                        }
                        successDTO.setDuration(duration);
                        successDTO.setWidth(width);
                        successDTO.setHeight(height);
                        createZip();
                    }
                }
            }
        }
    }

    /**
     * Sends at most one update per 200 ms, except that 100 always passes so the final value
     * reaches the UI. Since lastProgressTime starts at 0, the first call posts. Calls at 150 ms
     * and 250 ms after a post would be dropped and posted, respectively.
     */
    @Override
    public void zipProgress(int progress) {
        if (cur_state == state_canecled) {
            return;
        } else {
            if (progress == 100) {
                progerss(progress);
            } else {
                long curTime = System.currentTimeMillis();
                if (curTime - lastProgressTime > 200) {
                    progerss(progress);
                    lastProgressTime = curTime;
                }
            }
        }

    }

    /**
     * Uses the same throttle and shared timestamp as zipProgress.
     */
    @Override
    public void copyProgress(int progress) {
        if (cur_state == state_canecled) {
            return;
        } else {
            if (progress == 100) {
                progerss(progress);
            } else {
                long curTime = System.currentTimeMillis();
                if (curTime - lastProgressTime > 200) {
                    progerss(progress);
                    lastProgressTime = curTime;
                }
            }
        }
    }

    /**
     * Startup cleanup of the online draft root. With no upload records of type 4 for the current
     * fusion media id, the whole root is deleted. Otherwise, each child folder whose name has no
     * record is deleted, and so is each child whose record shows SUCCESS, along with that record.
     * Children with records in any other state are kept.
     */
    public static void clearFilesInitApp() {
        String draftCachePath = MsCameraUtils.getOnlineDraftPath();
        File draftCachePathFile = new File(draftCachePath);
        if (draftCachePathFile.exists() && draftCachePathFile.isDirectory()) {
            DBUploadHelper dbUploadHelper = DBUploadHelper.getInstance();
            Map<String, FusionUploadDTO> map = dbUploadHelper.getAllUpLoadListByType(FusionMediaTransferManager.getmInstance().getFusionMediaId(), 4);
            if (map == null || map.isEmpty()) {
                FileUtil.deleteDir(draftCachePath);
            } else {
                File[] files = draftCachePathFile.listFiles();
                // The loop runs only when listFiles returned an array and the root reports a
                // length above zero.
                if (files != null && draftCachePathFile.length() > 0) {
                    List<String> deletePathList = new ArrayList<>();
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (map.containsKey(file.getName())) {
                            FusionUploadDTO fusionUploadDTO = map.get(file.getName());
                            if (fusionUploadDTO.getStatus() == UploadStates.SUCCESS) {
                                deletePathList.add(file.getAbsolutePath());
                                dbUploadHelper.deleteData(fusionUploadDTO.getTaskId());
                            }
                        } else {
                            deletePathList.add(file.getAbsolutePath());
                        }

                    }
                    // Deletion happens after the scan, so the folder is not changed while its
                    // listing is being walked.
                    for (String deletePath : deletePathList) {
                        FileUtil.deleteDir(deletePath);
                    }
                }
            }
        }
    }
}
