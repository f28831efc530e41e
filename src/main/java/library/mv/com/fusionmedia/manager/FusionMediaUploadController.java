/*
 * Runs media uploads one at a time from a queue kept in DBUploadHelper, scoped to the current
 * fusion media id. Each add, pause, restart and cancel, and each refresh after an upload callback,
 * is posted to the injected transferExecutor. execNextTaskIncludeUploading picks the next stored
 * record, wraps it in a FusionUploadTask, keeps it in currentTask and runs it on a one-thread
 * pool. When that run ends for any reason, WorkRunanbe clears currentTask and queues the next
 * pick. FusionUploadTask reports back through the UploadCallback methods, which reload the stored
 * record and post EventBus events for the UI.
 */
package library.mv.com.fusionmedia.manager;

import android.app.Activity;
import android.util.Log;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import library.mv.com.fusionmedia.FusionDialogActivity;
import library.mv.com.fusionmedia.FusionMediaTransferContacts.UploadStates;
import library.mv.com.fusionmedia.FusionUploadDTO;
import library.mv.com.fusionmedia.upload.DBUploadHelper;
import library.mv.com.fusionmedia.upload.FusionUploadAllPauseEvent;
import library.mv.com.fusionmedia.upload.FusionUploadEvent;
import library.mv.com.fusionmedia.upload.FusionUploadSuccessEvent;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class FusionMediaUploadController implements IUploadController, FusionUploadTask.UploadCallback {
    private OkHttpClient mOkHttpClient;
    /**
     * Pool with one core and one maximum thread over an unbounded LinkedBlockingDeque, so the
     * queue never fills and no second worker is ever created; uploads run strictly one after
     * another.
     */
    private ThreadPoolExecutor mExecutor;
    //单线程操作
    private ExecutorService transferExecutor;
    //上传进行中的任务
    private volatile FusionUploadTask currentTask;
    /**
     * 线程池-执行中的上传的线程
     *
     * @param client
     * @param transferExecutor
     */
    public FusionMediaUploadController(OkHttpClient client, ExecutorService transferExecutor) {
        mOkHttpClient = client;
        this.transferExecutor = transferExecutor;
        // Core and maximum sizes are equal, so the zero keep-alive never retires the single
        // worker.
        mExecutor = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
    }

    @Override
    public void addUploadTask(final FusionUploadDTO dto) {
        // Wraps the one DTO in a list for getUpdateMediaInfos; the upload auto-starts only if the
        // caller passed it in WAITING state, otherwise it is stored as PAUSED.
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FusionUploadDTO> list = new ArrayList<>();
                list.add(dto);
                boolean start = dto.getStatus() == UploadStates.WAITING;
                getUpdateMediaInfos(start, list);
            }
        });
    }

    private void scheduleNext() {
        // The pick goes through transferExecutor rather than running on the caller's thread, so it
        // is ordered with the other queued state changes that read and write currentTask.
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execNextTaskIncludeUploading();
            }
        });
    }

    public void postEvent(FusionUploadDTO dto) {
        FusionUploadEvent uploadEvent = new FusionUploadEvent();
        uploadEvent.setUploadDto(dto);
        EventBus.getDefault().post(uploadEvent);
    }

    /**
     * Posted with true after pausing all tasks and with false after restarting all.
     */
    public void postPauseEvent(boolean pause) {
        FusionUploadAllPauseEvent uploadEvent = new FusionUploadAllPauseEvent();
        uploadEvent.setPause(pause);
        EventBus.getDefault().post(uploadEvent);
    }

    public void postSuccessEvent(FusionUploadDTO dto) {
        FusionUploadSuccessEvent uploadEvent = new FusionUploadSuccessEvent();
        uploadEvent.setUploadDto(dto);
        EventBus.getDefault().post(uploadEvent);
    }

    @Override
    public void pauseUploadTask(final FusionUploadDTO dto) {
        //该方法有可能在外部单独调用，所以需要放在本类单线程操作队列
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The PAUSED status is written to the database before the running task is told, so
                // the pick below cannot choose this record again.
                dto.setStatus(UploadStates.PAUSED);
                DBUploadHelper.getInstance().uploadStatus(dto);
                if (currentTask != null) {
                    currentTask.setTaskPaused(dto);
                }
                // Starts nothing while currentTask is set; the next upload then begins only when
                // WorkRunanbe's finally block clears it.
                execNextTaskIncludeUploading();
            }
        });
    }

    @Override
    public void pauseAllInitUploadTask() {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (currentTask != null) {
                    currentTask.setTaskPaused();
                }
                // Unlike pauseAllUploadTask, this pauses through the no-argument helper call
                // rather than filtering by the current fusion media id.
                DBUploadHelper.getInstance().pauseAllUploadTask();
                postPauseEvent(true);
            }
        });
    }

    @Override
    public void pauseAllUploadTask() {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (currentTask != null) {
                    currentTask.setTaskPaused();
                }
                // Pauses only the records of the current fusion media id.
                DBUploadHelper.getInstance().pauseAllUploadTask(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                postPauseEvent(true);
            }
        });
    }

    @Override
    public void reStartUploadTask(final FusionUploadDTO dto) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Marks the record WAITING so that a later pick can choose it again.
                dto.setStatus(UploadStates.WAITING);
                DBUploadHelper.getInstance().uploadStatus(dto);
                execNextTaskIncludeUploading();
            }
        });
    }

    @Override
    public void reStartAllUploadTask() {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Restarts only the records of the current fusion media id, then announces the
                // unpaused state before trying to start one.
                DBUploadHelper.getInstance().restartAllUploadTask(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                postPauseEvent(false);
                execNextTaskIncludeUploading();
            }
        });
    }

    @Override
    public void cancelUploadTask(final FusionUploadDTO dto) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (currentTask != null) {
                    currentTask.setCanceled(dto);
                }
                // The stored record is read before deleteData removes it, because only the stored
                // copy is checked for a token to decide whether the server-side cancel is needed.
                FusionUploadDTO fusionUploadDTO = DBUploadHelper.getInstance().getUploadDTOByTaskId(dto.getTaskId());
                canceled(dto);
                if (null != fusionUploadDTO && null != fusionUploadDTO.getToken()) {
                    FusionUploadTask.cancelUpload(fusionUploadDTO);
                }
                DBUploadHelper.getInstance().deleteData(dto.getTaskId());
                if (dto.isDraftUpload()) {
                    // Draft uploads also keep block rows under their zip block task id, which must
                    // be cleared along with the task's own blocks.
                    DBUploadHelper.getInstance().deleteBlocks(dto.getZipBlockTaskId());
                }
                DBUploadHelper.getInstance().deleteBlocks(dto.getTaskId());

            }
        });
        // Queued outside the runnable, right after the cancel work, so a new pick is requested
        // once the record is gone.
        scheduleNext();
    }

    @Override
    public List<FusionUploadDTO> getUpdateMediaInfos(boolean isAutoBeginUpload, List<FusionUploadDTO> uploadDtos) {
        // Merges incoming DTOs with stored records, grouped by uniqueId. An incoming DTO is
        // inserted when no stored record shares its uniqueId, or when exactly one does and that
        // one is SUCCESS; in that case it gets result_status 4. Otherwise it is silently dropped.
        // Example: stored {A: SUCCESS}, incoming A gives a new row with result_status 4, which
        // execNextTaskIncludeUploading later marks SUCCESS and deletes without uploading. Stored
        // {A: PAUSED} or two A records means incoming A is neither inserted nor returned.
        List<FusionUploadDTO> list = DBUploadHelper.getInstance().getAllUpLoadList(FusionMediaTransferManager.getmInstance().getFusionMediaId());
        List<FusionUploadDTO> finallyList = new ArrayList<>();
        boolean isShowToast = false;
        // With no stored records nothing can be a duplicate, so the else branch inserts every
        // incoming DTO.
        if (list.size() > 0) {
            //如果有任务，就遍历任务
            HashMap<Object, List<FusionUploadDTO>> hashMap = new HashMap<>();
            for (FusionUploadDTO uploadDTO : list) {
                List<FusionUploadDTO> fusionUploadDTOList = hashMap.get(uploadDTO.getUniqueId());
                if (null == fusionUploadDTOList) {
                    fusionUploadDTOList = new ArrayList<>();
                    hashMap.put(uploadDTO.getUniqueId(), fusionUploadDTOList);
                }
                fusionUploadDTOList.add(uploadDTO);
            }
            //如果在添加的时候uniqueId相同，证明在上传列表存在此视频。
            //已存在的任务只有在仅有一个且状态为4时才重新添加，否则不重复添加
            for (FusionUploadDTO uploadDTO : uploadDtos) {
                List<FusionUploadDTO> fusionUploadDTOList = hashMap.get(uploadDTO.getUniqueId());
                boolean isDraft = uploadDTO.isDraftUpload();

                if (null != fusionUploadDTOList && fusionUploadDTOList.size() != 0 ) {
                    if (fusionUploadDTOList.size() == 1 && fusionUploadDTOList.get(0).getStatus() == UploadStates.SUCCESS) {
                        uploadDTO.setResult_status(4);
                        if (isAutoBeginUpload) {
                            uploadDTO.setStatus(UploadStates.WAITING);
                        } else {
                            uploadDTO.setStatus(UploadStates.PAUSED);
                        }
                        finallyList.add(0, uploadDTO);
                        DBUploadHelper.getInstance().insertData(uploadDTO);
                        isShowToast = true;
                    }
                } else {
                    //没有重复，需要上传
                    if (isAutoBeginUpload) {
                        uploadDTO.setStatus(UploadStates.WAITING);
                    } else {
                        uploadDTO.setStatus(UploadStates.PAUSED);
                    }
                    finallyList.add(0, uploadDTO);
                    DBUploadHelper.getInstance().insertData(uploadDTO);
                    isShowToast = true;
                }
            }
        } else {
            //if list==0,当前无上传内容，所以添加的任务直接添加
            for (FusionUploadDTO upLoadInfo : uploadDtos) {
                if (isAutoBeginUpload) {
                    upLoadInfo.setStatus(UploadStates.WAITING);
                } else {
                    //没有重复需要上传,但是暂停状态
                    upLoadInfo.setStatus(UploadStates.PAUSED);
                }
                finallyList.add(0, upLoadInfo);
                DBUploadHelper.getInstance().insertData(upLoadInfo);
                isShowToast = true;
            }
        }
        //拼上已有的任务，状态为4的任务除外
        for (FusionUploadDTO uploadDTO : list) {
            if (uploadDTO.getStatus() != UploadStates.SUCCESS) {
                finallyList.add(uploadDTO);
            }
        }
        // A pick is queued only when auto-starting; paused inserts wait for a restart call.
        if (isAutoBeginUpload) {
            scheduleNext();
        }

        // The toast fires if at least one DTO was inserted; an add made entirely of dropped
        // duplicates shows nothing.
        if (isShowToast) {

            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast("已加入上传列表");
                }
            });
        }
        //按任务时间倒序，最新添加的在最上面
        Collections.sort(finallyList, new Comparator<FusionUploadDTO>() {
            @Override
            public int compare(FusionUploadDTO t1, FusionUploadDTO t2) {
                // Sorts newest first by upload_task_time: for t1 = 100 and t2 = 200 the difference
                // is -100, the comparator returns 1, and the 200 entry comes first.
                long time = t1.getUpload_task_time() - t2.getUpload_task_time();
                if (time > 0) {
                    return -1;
                } else if (time == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return finallyList;
    }

    @Override
    public List<FusionUploadDTO> getExecCountList() {
        // Returns whatever list the helper gives for the current fusion media id, not a number.
        return DBUploadHelper.getInstance().getAllUpLoadingWaitCount(FusionMediaTransferManager.getmInstance().getFusionMediaId());
    }

    @Override
    public void reStartUploadTaskList(final List<FusionUploadDTO> uploaddList) {
        // A null or empty list returns at once without queuing work.
        if(uploaddList==null||uploaddList.size()==0){
            return;
        }
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (FusionUploadDTO uploadDTO : uploaddList) {
                    // Each DTO goes through uploadStatusNoSuccess, then a single pick follows for
                    // the whole batch.
                    DBUploadHelper.getInstance().uploadStatusNoSuccess(uploadDTO);
                }
                execNextTaskIncludeUploading();
            }
        });
    }

    /**
     * Does nothing while an upload is in progress. Otherwise it prefers the record returned by
     * getNewUploadDTOIncludeRunning and falls back to getNewUploadDTO. A record with result_status
     * 4 is completed without uploading, and a further pick is queued so the queue keeps moving.
     */
    private void execNextTaskIncludeUploading() {
        if (currentTask == null) {
            //获取上传中的
            FusionUploadDTO fusionUploadDTO = DBUploadHelper.getInstance().getNewUploadDTOIncludeRunning(FusionMediaTransferManager.getmInstance().getFusionMediaId());
            if (null == fusionUploadDTO) {
                //没有上传中的，获取新的任务
                fusionUploadDTO = DBUploadHelper.getInstance().getNewUploadDTO(FusionMediaTransferManager.getmInstance().getFusionMediaId());
            }
            if (null != fusionUploadDTO) {
                //结果状态为4的任务不再上传，删除记录并通知后执行下一个
                if (fusionUploadDTO.getResult_status() == 4) {
                    fusionUploadDTO.setStatus(UploadStates.SUCCESS);
                    DBUploadHelper.getInstance().deleteData(fusionUploadDTO.getTaskId());
                    postEvent(fusionUploadDTO);
                    scheduleNext();
                    return;
                }
                FusionUploadTask fusionUploadTask = new FusionUploadTask();
                fusionUploadTask.setUploadDto(fusionUploadDTO);
                fusionUploadTask.setClient(mOkHttpClient);
                fusionUploadTask.setUploadCallback(this);
                // UPLOADING is stored and announced before the work is handed to the pool, so
                // listeners see the state change before any progress event.
                fusionUploadDTO.setStatus(UploadStates.UPLOADING);
                DBUploadHelper.getInstance().uploadResultStatus(fusionUploadDTO);
                postEvent(fusionUploadDTO);
                // currentTask is set before execute, so any pick queued in between finds it
                // non-null and does not start a second upload.
                currentTask = fusionUploadTask;
                mExecutor.execute(new WorkRunanbe(fusionUploadTask));
            }
        }

    }

    private boolean isHasUploadTask(final FusionUploadDTO uploadDTO) {
        return false;
    }

    /**
     * 开启一个任务
     */
    private class WorkRunanbe implements Runnable {

        FusionUploadTask task;

        private WorkRunanbe(FusionUploadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Exceptions from the upload are only logged; the finally block frees the slot and
            // queues the next pick after success, failure, pause or cancel alike. This is the only
            // place currentTask goes back to null.
            try {
                task.run();
            } catch (Exception e) {
                Log.e("aaaa", "fail" + e.toString());
            } finally {
                currentTask = null;
                scheduleNext();
            }
        }
    }

    @Override
    public void uploadSuccess(FusionUploadDTO uploadDTO) {
        // The finished record is deleted, then both a state event and a separate success event are
        // posted.
        DBUploadHelper.getInstance().deleteData(uploadDTO.getTaskId());
        postEvent(uploadDTO);
        postSuccessEvent(uploadDTO);
    }

    @Override
    public void progress(final FusionUploadDTO uploadDTO, int progress) {
        // The progress value is not used; the event carries the record reloaded from the database.
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FusionUploadDTO uploadDTOByTaskId = DBUploadHelper.getInstance().getUploadDTOByTaskId(uploadDTO.getTaskId());
                postEvent(uploadDTOByTaskId);
            }
        });
    }

    @Override
    public void failed(final FusionUploadDTO uploadDTO, String errMsg, int code) {
        // Code 1001 also shows a dialog on the UI thread, but only if a running activity is found;
        // the refresh event below is posted for every code.
        if(code==1001){
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Activity runningActivity = PublicActivityLifeCycleCallback.isRunningActivity();
                    if(runningActivity!=null){
                        FusionDialogActivity.startActivity(runningActivity,
                                "upload",
                                "云端剩余空间不足",
                                "请清理云端协同创作空间后继续上传",
                                null,
                                "我知道了"
                        );
                    }
                }
            });
        }
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FusionUploadDTO uploadDTOByTaskId = DBUploadHelper.getInstance().getUploadDTOByTaskId(uploadDTO.getTaskId());
                postEvent(uploadDTOByTaskId);
            }

        });
    }

    @Override
    public void canceled(FusionUploadDTO uploadDTO) {
        // Posts the DTO it was given, flagged as cancelled, without reloading it, since
        // cancelUploadTask removes the stored record right after.
        uploadDTO.setCancel(true);
        postEvent(uploadDTO);
    }

    @Override
    public void pauseed(final FusionUploadDTO uploadDTO) {
        // Like progress and failed, the event is built from the reloaded stored record rather than
        // the passed DTO.
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FusionUploadDTO uploadDTOByTaskId = DBUploadHelper.getInstance().getUploadDTOByTaskId(uploadDTO.getTaskId());
                postEvent(uploadDTOByTaskId);
            }
        });
    }

}
