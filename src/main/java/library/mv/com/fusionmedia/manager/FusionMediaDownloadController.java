/*
 * Queues cloud-disk downloads in a local database and runs them one at a time. Each public
 * operation hands its database work to the injected transfer executor and then calls
 * execNextTaskIncludeDowning, which starts a FusionDownLoadTask only while currentTask is null.
 * The task runs on a private one-thread pool. When it ends, WorkRunanbe clears currentTask and
 * queues the next scheduling pass back onto the transfer executor. Task callbacks also hop onto
 * that executor and publish FusionDownLoadEvent objects through EventBus, while the two list
 * getters read the database directly on the caller's thread.
 */
package library.mv.com.fusionmedia.manager;

import android.app.Activity;
import android.util.Log;

import com.veltatix.baselibrary.core.AppMainHandler;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.util.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import library.mv.com.fusionmedia.FusionDialogActivity;
import library.mv.com.fusionmedia.FusionMediaTransferContacts.DownloadStates;
import library.mv.com.fusionmedia.downlaod.DBFusionDownLoadHelper;
import library.mv.com.fusionmedia.downlaod.FusionDownLoadEvent;
import library.mv.com.fusionmedia.downlaod.FusionDownloadDTO;
import library.mv.com.fusionmedia.upload.FusionDownloadAllPauseEvent;
import library.mv.com.mssdklibrary.utils.Utils;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:下载控制器
 */
public class FusionMediaDownloadController implements IDownloadController, FusionDownLoadTask.DownLoadCallback{

    /**
     * Shared client handed to every FusionDownLoadTask this controller creates.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Runs all bookkeeping: database writes, event posts and scheduling passes. With the
     * single-thread executor that FusionMediaTransferManager supplies, these steps run strictly in
     * submission order.
     */
    private ExecutorService transferExecutor;

    /**
     * One core and one maximum thread over an unbounded deque, so downloads run serially and extra
     * submissions wait rather than being rejected.
     */
    private ThreadPoolExecutor mExecutor;

    /**
     * The download running on mExecutor, or null when idle. It is volatile because WorkRunanbe
     * clears it on the download thread while scheduling reads it on the transfer executor.
     */
    private volatile FusionDownLoadTask currentTask;


    public FusionMediaDownloadController(OkHttpClient mOkHttpClient, ExecutorService transferExecutor){
        this.mOkHttpClient = mOkHttpClient;
        this.transferExecutor = transferExecutor;
        mExecutor = new ThreadPoolExecutor(1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>());
    }

    @Override
    public void addDownloadTask(List<FusionDownloadDTO> downloadDTOS) {
        // The merge runs on the transfer executor so it cannot interleave with other queued state
        // changes.
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FusionDownloadDTO> downloaddList = DBFusionDownLoadHelper.getInstance().getAllDownLoadList(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                if(downloaddList.size() > 0){
                    // Groups stored records by unique id. For example, stored rows with ids A, A,
                    // B give {A: 2 rows, B: 1 row}, so each incoming item is compared with every
                    // stored record for the same id.
                    HashMap<String,List<FusionDownloadDTO>> downMap = new HashMap<>();
                    for(FusionDownloadDTO downloadDTO:downloaddList){
                        List<FusionDownloadDTO> downloadDTOList = downMap.get(downloadDTO.getUniqueId());
                        if(downloadDTOList == null){
                            downloadDTOList = new ArrayList<>();
                            downMap.put(downloadDTO.getUniqueId(),downloadDTOList);
                        }
                        downloadDTOList.add(downloadDTO);
                    }

                    for(FusionDownloadDTO downloadDTO:downloadDTOS){

                        List<FusionDownloadDTO> dTOList = downMap.get(downloadDTO.getUniqueId());
                        // No stored record for this id, so the item is always queued as new.
                        if((dTOList == null) || (dTOList.size() == 0)){
                            DBFusionDownLoadHelper.getInstance().insertData(downloadDTO);
                        }else{
                            // With exactly one stored record, a new row is considered only if that
                            // record is SUCCESS. Any other status drops the request, so an
                            // unfinished download is not duplicated.
                            if(dTOList.size() == 1){
                                FusionDownloadDTO downloadDTO1 = dTOList.get(0);
                                if(downloadDTO1.getStatus()==DownloadStates.SUCCESS){
                                    // A draft is always inserted beside a finished record.
                                    if(downloadDTO.isDraftDownload()){
                                        DBFusionDownLoadHelper.getInstance().insertData(downloadDTO);
                                    }else{
                                        // A normal item replaces its finished record only when the
                                        // output is gone or empty. A 0-byte file is deleted along
                                        // with its row, and a missing file just loses its row. A
                                        // non-empty file keeps the old record and the request is
                                        // skipped.
                                        File oldFile = new File(downloadDTO1.getFile_loacl_path());
                                        if(oldFile.exists()){
                                            if(oldFile.length() == 0){
                                                oldFile.delete();
                                                DBFusionDownLoadHelper.getInstance().deleteData(downloadDTO1.getTaskId());
                                                DBFusionDownLoadHelper.getInstance().insertData(downloadDTO);
                                            }
                                        }else{
                                            DBFusionDownLoadHelper.getInstance().deleteData(downloadDTO1.getTaskId());
                                            DBFusionDownLoadHelper.getInstance().insertData(downloadDTO);
                                        }
                                    }
                                }
                            }else{
                                //插入草稿，草稿中所有节点均为已完成
                                if(downloadDTO.isDraftDownload()){
                                   // With several stored records, a non-draft request is dropped,
                                   // and a single stored record that is not SUCCESS blocks the
                                   // draft insert.
                                   boolean isInsert = true;
                                    for(FusionDownloadDTO dTO:dTOList){
                                        if(dTO.getStatus()!=DownloadStates.SUCCESS)
                                            isInsert = false;
                                    }
                                   if(isInsert)
                                       DBFusionDownLoadHelper.getInstance().insertData(downloadDTO);
                                }
                            }
                        }
                    }
                }else{
                    // The team has no stored downloads, so every requested item is inserted
                    // without checks.
                    for(FusionDownloadDTO downloadDTO:downloadDTOS){
                        DBFusionDownLoadHelper.getInstance().insertData(downloadDTO);
                    }
                }

                // Starts a download only if none is running; otherwise the new rows wait until the
                // current task ends.
                execNextTaskIncludeDowning();
            }
        });

    }

    @Override
    public void pauseDownloadTask(FusionDownloadDTO downloadDTO) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Persists whatever status the caller set on the object before the running task is
                // told about it.
                DBFusionDownLoadHelper.getInstance().uploadStatus(downloadDTO);
                if(currentTask != null){
                    currentTask.setTaskPaused(downloadDTO);
                }
                // This has no effect while currentTask is still set. The next task starts from
                // WorkRunanbe's finally block when the running task ends.
                execNextTaskIncludeDowning();
            }
        });

    }

    @Override
    public void pauseAllDownloadTask() {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike pauseAllInitDownloadTask, this scopes the database update to the current
                // team, writes it before pausing the running task, and posts a pause-all event. It
                // does not schedule another task.
                DBFusionDownLoadHelper.getInstance().pauseAllDownLoadTask(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                if(currentTask != null){
                    currentTask.setTaskPaused();
                }
                postPauseEvent(true);
            }
        });
    }

    @Override
    public void pauseAllInitDownloadTask() {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Pauses the running task first, then calls the database overload that takes no
                // team id, and posts no event. FusionMediaTransferManager.init calls this at
                // startup.
                if(currentTask != null){
                    currentTask.setTaskPaused();
                }
                DBFusionDownLoadHelper.getInstance().pauseAllDownLoadTask();
            }
        });

    }

    @Override
    public void reStartDownloadTask(FusionDownloadDTO downloadDTO) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // WAITING makes the row eligible for the scheduler's lookup.
                downloadDTO.setStatus(DownloadStates.WAITING);
                //草稿下载结果状态也随着下载任务恢复
                if(downloadDTO.isDraftDownload()){
                    // Draft result status is remapped for waiting: for example, 7 becomes 6 and 3
                    // becomes 2.
                    if(downloadDTO.getResult_status()>5){
                        downloadDTO.setResult_status(6);
                    }else{
                        downloadDTO.setResult_status(2);
                    }
                }
                // Persisted before scheduling so the lookup in execNextTaskIncludeDowning can see
                // the waiting row.
                DBFusionDownLoadHelper.getInstance().uploadStatus(downloadDTO);
                execNextTaskIncludeDowning();
            }
        });

    }

    @Override
    public void reStartAllDownloadTask() {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBFusionDownLoadHelper.getInstance().restartAllDownloadTask(FusionMediaTransferManager.getmInstance().getFusionMediaId());
                // false tells subscribers that the pause-all state has been lifted.
                postPauseEvent(false);
                execNextTaskIncludeDowning();
            }
        });

    }

    @Override
    public void cancelDownloadTask(FusionDownloadDTO downloadDTO) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The running task is told first; the record and files are removed afterwards on
                // this thread.
                if(currentTask != null){
                    currentTask.setCanceled(downloadDTO);
                }
                // Subscribers receive the object flagged as cancelled before its row is deleted.
                downloadDTO.setCancel(true);
                postEvent(downloadDTO);
                DBFusionDownLoadHelper.getInstance().deleteData(downloadDTO.getTaskId());
                // The cache file is deleted on every cancel, but the local file only for drafts,
                // so cancelling a normal item leaves its saved file in place.
                if(downloadDTO.getCacheFilePath() != null){
                    File file = new File(downloadDTO.getCacheFilePath());
                    if(file.exists()){
                        file.delete();
                    }
                }

                if(downloadDTO.isDraftDownload() && downloadDTO.getFile_loacl_path()!= null){
                    File file = new File(downloadDTO.getFile_loacl_path());
                    if(file.exists()){
                        file.delete();
                    }
                }
                execNextTaskIncludeDowning();
            }
        });

    }

    @Override
    public List<FusionDownloadDTO> getDownLoadMediaInfos() {
        // Reads the database synchronously on the caller's thread, not through the transfer
        // executor, so it can run alongside queued writes.
        return DBFusionDownLoadHelper.getInstance().getAllDownLoadList(FusionMediaTransferManager.getmInstance().getFusionMediaId());
    }


    @Override
    public List<FusionDownloadDTO> getExecCountList() {
        // Also queried directly. FusionMediaTransferManager treats a non-empty result as
        // "transfers were active" when the network drops.
        return DBFusionDownLoadHelper.getInstance().getAllDownLoadingWaitCount(FusionMediaTransferManager.getmInstance().getFusionMediaId());
    }

    @Override
    public void reStartDownloadTaskList(List<FusionDownloadDTO> downloaddList) {
        // Null or empty input returns before anything is queued.
        if((downloaddList == null) || (downloaddList.size() == 0))
            return;
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for(FusionDownloadDTO downloadDTO:downloaddList){
                    // Each item goes through uploadStatusNoSuccess, then one scheduling pass
                    // covers the whole batch.
                    DBFusionDownLoadHelper.getInstance().uploadStatusNoSuccess(downloadDTO);
                }
                execNextTaskIncludeDowning();
            }
        });

    }

    //开启下一个下载任务
    private void execNextTaskIncludeDowning(){
        // Guard that keeps at most one download running. Every call in this class reaches here on
        // the transfer executor, including the pass that scheduleNext queues for WorkRunanbe.
        if(currentTask == null){
            //如果存在正在下载的任务先执行正在下载的任务，否则执行等待任务
            FusionDownloadDTO downloadDTO = DBFusionDownLoadHelper.getInstance().getNewDownloadDTOIncludeRunning(FusionMediaTransferManager.getmInstance().getFusionMediaId());
            if(downloadDTO == null){
                downloadDTO = DBFusionDownLoadHelper.getInstance().getNewDownloadDTO(FusionMediaTransferManager.getmInstance().getFusionMediaId());
            }
            if(downloadDTO!=null){
                // Requires twice the file size. For example, a 300 MB item needs
                // SDCardUtils.isHasFree to accept 600 MB.
                long residue_size = downloadDTO.getFile_size() * 2L;
                if(!SDCardUtils.isHasFree(residue_size)){
                    // On low space nothing starts. pauseAllDownloadTask queues a team-wide pause
                    // behind this runnable, and the dialog appears only if a running activity is
                    // found.
                    pauseAllDownloadTask();
                    AppMainHandler.postOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = PublicActivityLifeCycleCallback.isRunningActivity();//获取当前栈顶的Activity
                            if (activity != null) {
                                FusionDialogActivity.startActivity(activity, "upload"
                                        , "剩余存储空间不足", "如需继续下载，请清理手机存储空间容量"
                                        , null, "我知道了");
                            }
                        }
                    });
                    return;
                }

                // The task gets the record, the shared client, and this controller as its callback
                // target.
                FusionDownLoadTask loadTask = new FusionDownLoadTask();
                loadTask.setDownloadDTO(downloadDTO);
                loadTask.setClient(mOkHttpClient);
                loadTask.setDownloadCallback(this);
                downloadDTO.setStatus(DownloadStates.DOWNLOADING);
                //草稿下载结果状态也随着下载任务开启
                if(downloadDTO.isDraftDownload()){
                    // Draft result status is remapped for running: for example, 6 becomes 5 and 2
                    // becomes 3.
                    if(downloadDTO.getResult_status()>= 5){
                        downloadDTO.setResult_status(5);
                    }else{
                        downloadDTO.setResult_status(3);
                    }
                }
                // The DOWNLOADING and result statuses are persisted and broadcast before the task
                // is submitted.
                DBFusionDownLoadHelper.getInstance().uploadResultStatus(downloadDTO);
                postEvent(downloadDTO);
                // Must be assigned before execute. If the task finished first and WorkRunanbe
                // cleared the field, a later assignment would leave a stale task here and block
                // all further scheduling.
                currentTask = loadTask;
                mExecutor.execute(new WorkRunanbe(loadTask));
            }

        }
    }

    //执行下一个任务
    private void scheduleNext(){
        // Hops back from the download thread so scheduling stays serialized with the other state
        // changes.
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execNextTaskIncludeDowning();
            }
        });
    }

    public void postEvent(FusionDownloadDTO downloadDTO) {
        // Posted from the calling thread, usually the transfer executor; EventBus then delivers
        // according to each subscriber's thread mode.
        FusionDownLoadEvent event = new FusionDownLoadEvent();
        event.setDownloadDTO(downloadDTO);
        EventBus.getDefault().post(event);
    }

    //下载是否暂停全部
    public void postPauseEvent(boolean isPause){
        // true after pause-all and false after restart-all.
        FusionDownloadAllPauseEvent event = new FusionDownloadAllPauseEvent();
        event.setPause(isPause);
        EventBus.getDefault().post(event);
    }

    @Override
    public void uploadSuccess(FusionDownloadDTO downloadDTO) {
        //将文件上传相册，让相册可以快速检索到刚刚下载下来的文件
        Utils.syncFile(downloadDTO.getFile_loacl_path());

        // The media scan above runs on the calling thread. Only the status change and the event go
        // through the executor, and nothing is written to the database here.
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                downloadDTO.setStatus(DownloadStates.SUCCESS);
                postEvent(downloadDTO);
            }
        });

    }

    @Override
    public void progress(FusionDownloadDTO downloadDTO, int progress) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Re-reads the row by task id and posts the stored copy, so listeners see the
                // persisted state rather than the callback's argument.
                FusionDownloadDTO downloadDTO1 = DBFusionDownLoadHelper.getInstance().getDownloadDTOByTaskId(downloadDTO.getTaskId());
                postEvent(downloadDTO1);
            }
        });
    }

    @Override
    public void failed(FusionDownloadDTO downloadDTO, String message) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Posts the stored copy, reloaded by task id, in the same way as progress.
                FusionDownloadDTO downloadDTO1 = DBFusionDownLoadHelper.getInstance().getDownloadDTOByTaskId(downloadDTO.getTaskId());
                postEvent(downloadDTO1);
            }
        });
    }

    @Override
    public void canceled(FusionDownloadDTO downloadDTO) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Posts the callback's own object flagged as cancelled, without consulting the
                // database.
                downloadDTO.setCancel(true);
                postEvent(downloadDTO);
            }
        });
    }

    @Override
    public void pauseed(FusionDownloadDTO downloadDTO) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Posts the stored copy, reloaded by task id.
                FusionDownloadDTO downloadDTO1 = DBFusionDownLoadHelper.getInstance().getDownloadDTOByTaskId(downloadDTO.getTaskId());
                postEvent(downloadDTO1);
            }
        });
    }

    @Override
    public void updateState(FusionDownloadDTO downloadDTO) {
        transferExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Posts the stored copy, reloaded by task id.
                FusionDownloadDTO downloadDTO1 = DBFusionDownLoadHelper.getInstance().getDownloadDTOByTaskId(downloadDTO.getTaskId());
                postEvent(downloadDTO1);
            }
        });
    }

    /**
     * Wraps a download so that its end always frees the single running slot.
     */
    private class WorkRunanbe implements Runnable{

        FusionDownLoadTask task;

        private WorkRunanbe(FusionDownLoadTask task){
            this.task = task;
        }

        @Override
        public void run() {
            // Exceptions are only logged. The finally block still clears currentTask and queues
            // the next pass, so a throwing download cannot stall the queue; Errors propagate, but
            // finally runs for them too.
            try{
                task.run();
            }catch (Exception e){
                Log.e("aaaa","fail"+e.toString());
            }finally {
                currentTask = null;
                scheduleNext();
            }
        }
    }


    public void postSuccessEvent(FusionDownloadDTO downloadDTO) {
    }
}
