/*
 * Keeps one temporary draft file under the app's files directory, plus a status and a draft id in
 * shared preferences, so an interrupted edit can be recovered. Save and delete requests share a
 * single pending slot: a newer request replaces an older one that has not started yet. A request
 * is handed to the thread pool at once only when no task is marked as running. When a task ends,
 * WorkRunnable clears the running mark and starts whatever is pending. getTmepDraf reads the file
 * back only when the stored status says a save finished; otherwise it resets the stored status and
 * id.
 */
package library.mv.com.mssdklibrary.controler.autosavedraf;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.FileUtil;
import com.veltatix.baselibrary.core.Utils.MSJsonUtils;
import com.veltatix.baselibrary.core.Utils.ThreadPoolExecutorManager;
import com.veltatix.util.SharePreferencesUtil;

import java.io.File;
import java.util.List;

import library.mv.com.mssdklibrary.domain.DraftInfo;
import library.mv.com.mssdklibrary.domain.MSMediaInfo;
import library.mv.com.mssdklibrary.domain.editdata.EditData;
import library.mv.com.mssdklibrary.domain.editdata.EditDataManager;
import library.mv.com.mssdklibrary.utils.DraftChangedUtil;

/**
 * 用于保存临时缓存草稿
 */
public class TempCacheDrafManager {
    //待执行任务
    private WorkRunnable penddingRunnable;

    //正在执行任务
    private volatile WorkRunnable currentTask;

    private String saveName = "tempdraf";
    /**
     * Resolves to <filesDir>/msCahce/tempdraf/. The draft file itself is savePath+saveName, i.e.
     * .../tempdraf/tempdraf.
     */
    private String savePath = AppConfig.getInstance().getContext().getFilesDir().getAbsolutePath()+ File.separator+"msCahce"+File.separator+saveName+File.separator;

    public static TempCacheDrafManager getInstance(){
        return TempCacheInnerDrafManager.manager;
    }

    /**
     * Holder idiom: the JVM builds manager the first time getInstance touches this class, and
     * class initialization guarantees a single instance.
     */
    private static class TempCacheInnerDrafManager{
        private final static  TempCacheDrafManager manager = new TempCacheDrafManager();
    }

    private TempCacheDrafManager(){

    }

    /**
     * 保存草稿
     */
    public synchronized void saveTempCacheDraf(long drafId){
        // Overwrites any request still waiting, so when several saves arrive while a task runs,
        // only the last one is executed.
        penddingRunnable = new WorkRunnable(new SaveDrafRunnalbe(drafId));
        // When nothing is marked as running, the new task starts now; otherwise the running task's
        // finally block picks it up.
        if(currentTask == null){
            execNextRunnalbe();
        }
    }

    /**
     * 删除缓存文件
     */
    public synchronized void deleteTempCahceDraf(){
        penddingRunnable = new WorkRunnable(new DeleteDrafRunnalbe());
        if(currentTask == null){
            execNextRunnalbe();
        }
    }

    /**
     * Moves the pending task into the running slot before handing it to the pool. The method is
     * synchronized so it cannot interleave with the public methods that fill the slot.
     */
    private synchronized void execNextRunnalbe(){
        if(penddingRunnable != null){
            currentTask = penddingRunnable;
            penddingRunnable = null;
            ThreadPoolExecutorManager.getInstance().executeRun(currentTask);
        }
    }

    public AutoSaveDraf getTmepDraf(){
        // Any status other than Stauts_SAVED leads to the reset at the bottom, including a save or
        // delete that was cut off while at status 1.
        int stauts = SharePreferencesUtil.getInstance().getInt(TempDrafConstants.TEMP_DRAF_STAUTS);
        AutoSaveDraf autoSaveDraf = null;
        if(TempDrafConstants.Stauts_SAVED == stauts){
            long drafId = SharePreferencesUtil.getInstance().getLong(TempDrafConstants.TEMP_DRAF_ID,0);
            String content = FileUtil.readFileContent(savePath+saveName);
            if(!TextUtils.isEmpty(content)){
                // The JSON is parsed and passed through the draft converter before any check; a
                // null result falls through to the reset.
                EditData editData = MSJsonUtils.getData(content,EditData.class);
                editData = DraftChangedUtil.getNewDraftEditData(editData);
                if(editData != null) {
                    List<MSMediaInfo> msMediaInfoList = editData.getMsMediaInfoList();
                    boolean isLosed = false;
                    // A draft whose media list is null is not returned; its stored state is reset
                    // and null comes back.
                    if(msMediaInfoList != null) {
                        // Entries with no path are skipped. The first listed file that is absent
                        // or zero bytes marks the draft as lost and ends the scan, but the draft
                        // is still returned to the caller.
                        for(MSMediaInfo posInfo : msMediaInfoList){
                            if(posInfo == null || posInfo.getFilePath() == null){
                                continue;
                            }

                            File file = new File(posInfo.getFilePath());
                            if(!file.exists() || file.length() == 0){
                                //文件遗失
                                isLosed = true;
                                break;
                            }
                        }

                        autoSaveDraf = new AutoSaveDraf();
                        autoSaveDraf.setLosed(isLosed);

                        DraftInfo draftInfo = new DraftInfo();
                        draftInfo.setData(content);
                        draftInfo.setId((int)drafId);
                        autoSaveDraf.setDraftInfo(draftInfo);
                        return autoSaveDraf;
                    }
                }
            }
        }

        // Reached whenever no draft was returned: the status goes back to Stauts_INIT, the id goes
        // back to 0, and null is returned.
        SharePreferencesUtil.getInstance().putInt(TempDrafConstants.TEMP_DRAF_STAUTS,TempDrafConstants.Stauts_INIT);
        SharePreferencesUtil.getInstance().putLong(TempDrafConstants.TEMP_DRAF_ID,0);

        return autoSaveDraf;
    }

    /**
     * During a save the status moves 1 then 2; during a delete it moves 1 then 0. A reader that
     * finds 1 treats the cache as unusable.
     */
    private static class TempDrafConstants{
        private static final  String TEMP_DRAF_STAUTS = "Temp_Draf_Stauts";

        private static final int Stauts_INIT = 0;//没有进行操作，或操作完成缓存无数据的状态
        private static final int STAUTS_SAVING_DELETEING = 1;//正在缓存或删除缓存数据状态
        private static final int Stauts_SAVED  =  2;//缓存结束存在缓存数据状态

        private static final String TEMP_DRAF_ID    = "temp_draf_id";
    }

    /**
     * Wraps every queued task so that the running mark is cleared and the next pending task is
     * started when the task ends.
     */
    private class WorkRunnable implements Runnable{

        private Runnable runnable;

        public WorkRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try{
                runnable.run();
            }catch (Exception e){

            }finally {
                // Runs in finally, so a task that throws still releases the running mark and lets
                // the pending request start.
                currentTask = null;
                execNextRunnalbe();
            }
        }
    }

    /**
     * 保存草稿
     */
    private class SaveDrafRunnalbe implements Runnable{

        private long drafId;
        private SaveDrafRunnalbe(long drafId) {
            this.drafId = drafId;
        }

        @Override
        public void run() {
            EditData editData = EditDataManager.getInstance().getEditData();
            // With no edit data in memory, nothing is written and the stored status is left as it
            // was.
            if(editData != null){
                // The status goes to 1 and the id is stored before writing. A crash mid-write
                // therefore leaves status 1, which getTmepDraf treats as no draft.
                SharePreferencesUtil.getInstance().putInt(TempDrafConstants.TEMP_DRAF_STAUTS,TempDrafConstants.STAUTS_SAVING_DELETEING);
                SharePreferencesUtil.getInstance().putLong(TempDrafConstants.TEMP_DRAF_ID,drafId);

                // The edit data is stamped by the converter before it is serialised to JSON.
                String drafData = MSJsonUtils.toJson(DraftChangedUtil.saveEditDataSetVersion(editData));
                File file = FileUtil.getFileFromBytes(drafData,savePath,saveName);
                // The status becomes Stauts_SAVED only when the written file holds more than 20
                // bytes. A shorter or failed write leaves the status at 1.
                if(file != null && file.exists() && file.length()>20){

                    SharePreferencesUtil.getInstance().putInt(TempDrafConstants.TEMP_DRAF_STAUTS,TempDrafConstants.Stauts_SAVED);
                }
            }
        }
    }

    private class DeleteDrafRunnalbe implements Runnable{

        @Override
        public void run() {
            // The status is set to 1 and the id cleared before the delete, then the status is set
            // to 0 afterwards, so an interrupted delete is also read back as no draft.
            SharePreferencesUtil.getInstance().putInt(TempDrafConstants.TEMP_DRAF_STAUTS,TempDrafConstants.STAUTS_SAVING_DELETEING);
            SharePreferencesUtil.getInstance().putLong(TempDrafConstants.TEMP_DRAF_ID,0);
            File file = new File(savePath+saveName);
            if(file.exists()){
                file.delete();
            }
            SharePreferencesUtil.getInstance().putInt(TempDrafConstants.TEMP_DRAF_STAUTS,TempDrafConstants.Stauts_INIT);
        }
    }

}
