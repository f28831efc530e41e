/*
 * Runs a repeating Handler timer that asks the shared temp-cache manager to save the current draft
 * id every 30 seconds until it is stopped. The static helpers pass save, clear and read-back
 * requests to that same manager singleton.
 */
package library.mv.com.mssdklibrary.controler.autosavedraf;

import android.os.Handler;

import ms.refreshlibrary.utils.LogUtils;

public class AutoSaveDrafControl {
    private long draftId;

    private SaveDrafRunnable saveDrafRunnable = new SaveDrafRunnable();
    /**
     * Interval in milliseconds: 30 * 1000 = 30000. It is used for the first post and for every
     * repost.
     */
    private long delayTime = 30*1000;//30秒钟保存一次数据

    private boolean isEnd = false;//是否结束自动缓存

    private boolean isExcludeAutoSave = false;//是否排除自动缓存

    public boolean isExcludeAutoSave() {
        return isExcludeAutoSave;
    }

    public void setExcludeAutoSave(boolean excludeAutoSave) {
        isExcludeAutoSave = excludeAutoSave;
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds this
     * object, and the save runnable runs on that thread.
     */
    private Handler mHandler  = new Handler();

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    //开始自动缓存草稿
    public void startAutoSaveDraf(){
        LogUtils.i("startAutoSaveDraf=="+"isExcludeAutoSave=="+isExcludeAutoSave);
        isEnd = false;
        // Removing any pending post first means that calling start twice does not leave two timers
        // running.
        mHandler.removeCallbacks(saveDrafRunnable);
        mHandler.postDelayed(saveDrafRunnable,delayTime);
    }

    //结束自动缓存草稿
    public void endAutoSaveDraf(){
        isEnd = true;
        mHandler.removeCallbacks(saveDrafRunnable);
    }

    public class SaveDrafRunnable implements Runnable{
        @Override
        public void run() {

            LogUtils.i("SaveDrafRunnable=="+"isExcludeAutoSave=="+isExcludeAutoSave);
            if(!isExcludeAutoSave){
                saveTempCacheDraf(draftId);
            }

            // The runnable reschedules itself, so endAutoSaveDraf must set isEnd to break the
            // chain. Exclusion only skips the save; the timer keeps ticking.
            if(!isEnd){
                mHandler.postDelayed(saveDrafRunnable,delayTime);
            }
        }
    }

    public static void saveTempCacheDraf(long id) {
        TempCacheDrafManager.getInstance().saveTempCacheDraf(id);
    }

    public static void clearTempCacheDraf(){
        TempCacheDrafManager.getInstance().deleteTempCahceDraf();
    }

    public static AutoSaveDraf getTmepDraf(){
        return TempCacheDrafManager.getInstance().getTmepDraf();
    }
}
