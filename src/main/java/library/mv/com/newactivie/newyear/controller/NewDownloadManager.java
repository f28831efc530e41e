/*
 * Tracks background downloads of template items keyed by unique id, through a single eagerly
 * created instance that shares one NewDownLoadInfo per id among all callers. startLoadTmeplate
 * starts the main file download or joins one already running. On success the nested
 * DownLoadListener checks the file's MD5, then either finishes or chains startSecondLoadTmeplate
 * to fetch the license file, and reports success only after that. Progress, success and failure
 * are passed to the listeners stored in the record, and the task slot is cleared on finish so
 * isLoading turns false. A record is dropped once it has no listeners and no task.
 */
package library.mv.com.newactivie.newyear.controller;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;
import com.veltatix.baselibrary.core.http.FileDownBgBaseTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;
import library.mv.com.newactivie.newyear.interfaces.INewDownLoadListener;

public class NewDownloadManager {
    /**
     * Created at class load, so getInstance needs no locking; the map below is a plain HashMap
     * with no synchronization.
     */
    private static NewDownloadManager mInstance = new NewDownloadManager();
    private HashMap<String, NewDownLoadInfo> downLoadingDatas = new HashMap<>();

    private NewDownloadManager() {
    }

    public static NewDownloadManager getInstance() {
        return mInstance;
    }

    /**
     * 下载模板
     *
     * @param templateItem 模板的实体类
     */
    public void startLoadTmeplate(IDownLoadDTO templateItem, INewDownLoadListener listener) {
        // An item without an id cannot be keyed in the map, so it is ignored silently, while an
        // empty URL shows a short toast instead.
        if (templateItem.getUniqueId() == null) {
            return;
        }
        if (TextUtils.isEmpty(templateItem.getDownLoadUrl())) {
            ToastUtils.showShort("数据异常，无法下载");
            return;
        }
        NewDownLoadInfo downLoadInfo = null;
        // Reuses the record of an item already being tracked, so a second caller for the same id
        // joins it rather than creating a duplicate.
        if (downLoadingDatas.containsKey(templateItem.getUniqueId())) {
            downLoadInfo = downLoadingDatas.get(templateItem.getUniqueId());
        } else {
            downLoadInfo = new NewDownLoadInfo();
            downLoadInfo.setTemplateItem(templateItem);
            downLoadingDatas.put(templateItem.getUniqueId(), downLoadInfo);
        }
        if (downLoadInfo != null) {
            // Starts a task only when none is running; otherwise the caller just adds its listener
            // and gets the remaining progress and the final result of the existing download.
            if (downLoadInfo.getTask() == null) {
                DownLoadState state = new DownLoadState();
                // The listener is bound to this item and finds its record again by unique id on
                // each callback, so results reach whoever is registered at that moment, not only
                // this caller.
                DownLoadFile.IDownLoadListenerBg iDownLoadListenerBg = new DownLoadListener(templateItem);
                FileDownBgBaseTask task = DownLoadFile.getInstance().downLoadFileBg(null, templateItem.getDownLoadUrl(),
                        templateItem.getFileName(), false, templateItem.getSaveLocationPath(),
                        iDownLoadListenerBg, state, 0);
                downLoadInfo.setTask(task);
            }
            downLoadInfo.addListener(listener);
        }
    }

    /**
     * 下载模板的license文件
     *
     * @param templateItem 模板的实体类
     */
    public void startSecondLoadTmeplate(IDownLoadDTO templateItem) {
        if (templateItem.getUniqueId() == null) {
            return;
        }
        NewDownLoadInfo downLoadInfo = null;
        if (downLoadingDatas.containsKey(templateItem.getUniqueId())) {
            downLoadInfo = downLoadingDatas.get(templateItem.getUniqueId());
        } else {
            downLoadInfo = new NewDownLoadInfo();
            downLoadInfo.setTemplateItem(templateItem);
            downLoadingDatas.put(templateItem.getUniqueId(), downLoadInfo);
        }
        // Unlike startLoadTmeplate, this replaces the task unconditionally, so the record stays
        // marked as loading while the license file is fetched and isLoading returns true across
        // both downloads.
        if (downLoadInfo != null) {
            DownLoadState state = new DownLoadState();
            DownLoadFile.IDownLoadListenerBg iDownLoadListenerBg = new DownLoadListener(templateItem);
            FileDownBgBaseTask task = DownLoadFile.getInstance().downLoadFileBg(null, templateItem.getLicenseFileUrl(),
                    templateItem.getFileName(), false, templateItem.getLicenseLocationPath(),
                    iDownLoadListenerBg, state, 0);
            downLoadInfo.setTask(task);
        }
    }


    /**
     * 判断某个模版是否在下载
     */
    public boolean isLoading(IDownLoadDTO templateItem) {
        // An item counts as loading only when it has a record whose task slot is set; success and
        // failure clear the slot, so a finished item returns false even while its record is kept.
        if (downLoadingDatas.containsKey(templateItem.getUniqueId())) {
            NewDownLoadInfo downLoadInfo = downLoadingDatas.get(templateItem.getUniqueId());
            if (downLoadInfo != null && downLoadInfo.getTask() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels through the task, then clears the slot so a later startLoadTmeplate can start a
     * fresh task; the record and its listeners are kept.
     */
    public void cancelDownLoadTask(IDownLoadDTO templateItem) {
        if (templateItem.getUniqueId() == null) {
            return;
        }
        if (downLoadingDatas.containsKey(templateItem.getUniqueId())) {
            NewDownLoadInfo downLoadInfo = downLoadingDatas.get(templateItem.getUniqueId());
            if (downLoadInfo != null && downLoadInfo.getTask() != null) {
                downLoadInfo.getTask().canceled();
                downLoadInfo.setTask(null);
            }
        }
    }

    /**
     * Removes one caller's listener and drops the whole record only when no listeners remain and
     * no task is running, so a download in progress keeps its record for its callbacks.
     */
    public void removeListener(IDownLoadDTO templateItem, INewDownLoadListener listener) {
        if (templateItem.getUniqueId() == null) {
            return;
        }
        if (downLoadingDatas.containsKey(templateItem.getUniqueId())) {
            NewDownLoadInfo downLoadInfo = downLoadingDatas.get(templateItem.getUniqueId());
            List<INewDownLoadListener> listeners = downLoadInfo.getListeners();
            if (listeners != null && listeners.size() > 0) {
                listeners.remove(listener);
                if (listeners.size() == 0 && downLoadInfo.getTask() == null) {
                    downLoadingDatas.remove(templateItem.getUniqueId());
                }
            } else {
                if (downLoadInfo.getTask() == null) {
                    downLoadingDatas.remove(templateItem.getUniqueId());
                }
            }
        }
    }

    /**
     * Drops the record whatever its task or listeners; a task still running then finds no record,
     * and its callbacks notify nobody.
     */
    public void remove(IDownLoadDTO templateItem) {
        downLoadingDatas.remove(templateItem.getUniqueId());
    }


    /**
     * Holds only the item, not the manager, and reaches the shared record through getInstance on
     * each callback.
     */
    private static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        IDownLoadDTO mTemplateItem;

        public DownLoadListener(IDownLoadDTO templateItem) {
            mTemplateItem = templateItem;
        }

        @Override
        public void start(int downloadId) {

        }

        @Override
        public void stop(int downloadId) {

        }

        @Override
        public void success(FileInfo fileInfo, int downloadId) {

            // Tells the two downloads apart by URL: a file fetched from the item's main URL is the
            // template itself, and any other link is handled as the license file from
            // startSecondLoadTmeplate.
            if (fileInfo.getLinkAddress().equals(mTemplateItem.getDownLoadUrl())) {
                String downFilePath = fileInfo.getDownFilePath();
                //下载成功后再次判断 MD5
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downLoadFileMd5 = Md5Util.getMD5File(file);
                        // Because && binds tighter than ||, this fails when the computed MD5 is
                        // empty, or when an expected MD5 is given and differs. With no expected
                        // MD5, any non-empty hash passes; with an expected value, a different
                        // computed hash deletes the file and reports failure.
                        if (TextUtils.isEmpty(downLoadFileMd5) || !TextUtils.isEmpty(mTemplateItem.getDownLoadFileMd5())
                                && !downLoadFileMd5.equals(mTemplateItem.getDownLoadFileMd5())) {
                            file.delete();
                            notifyDownLoadFailed("下载失败");
                            return;
                        }
                    }
                }
                // Records the local path before any license step, so both the license download and
                // saveDownInfo see it.
                mTemplateItem.setLocalUrl(downFilePath);
                // With no license URL the item is finished now; otherwise success waits until the
                // license file also arrives, and a failure at either stage reaches listeners as
                // one failure.
                if (TextUtils.isEmpty(mTemplateItem.getLicenseFileUrl())) {
                    downLoadSuccess(mTemplateItem);
                } else {
                    // 进行第二次下载
                    NewDownloadManager.getInstance().startSecondLoadTmeplate(mTemplateItem);
                }

            } else {
                String downFilePath = fileInfo.getDownFilePath();
                mTemplateItem.setLicenseFilePath(downFilePath);
                //下载成功后再次判断 MD5
                if (!TextUtils.isEmpty(downFilePath)) {
                    File file = new File(downFilePath);
                    if (file.exists()) {
                        String downLoadFileMd5 = Md5Util.getMD5File(file);
                        String license_file_md5 = mTemplateItem.getLicense_file_md5();
                        // Same rule as for the main file, checked against the license MD5.
                        if (TextUtils.isEmpty(downLoadFileMd5) || !TextUtils.isEmpty(license_file_md5)
                                && !downLoadFileMd5.equals(license_file_md5)) {
                            file.delete();
                            notifyDownLoadFailed("下载失败");
                            return;
                        }
                    }
                }
                mTemplateItem.setLicenseFilePath(downFilePath);
                downLoadSuccess(mTemplateItem);
            }
        }

        @Override
        public void fail(FileInfo fileInfo, String message, int downloadId) {
            // Deletes the partial cache file so a retry starts from nothing; listeners are told
            // only when the message is non-empty.
            if (fileInfo != null) {
                File cacheFile = new File(fileInfo.getCacheFilePath());
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
            if (!TextUtils.isEmpty(message)) {
                notifyDownLoadFailed("下载失败");
            }
        }

        @Override
        public void fail(String message, int downloadId) {
            if (!TextUtils.isEmpty(message)) {
                notifyDownLoadFailed("下载失败");
            }
        }

        @Override
        public void progress(long alreadyDownBytes, long totalBytes, int downloadId) {
            notifyDownLoadProgress(alreadyDownBytes, totalBytes, downloadId);
        }

        /**
         * Clears the task before notifying, so a listener that calls isLoading or
         * startLoadTmeplate from the callback sees the item as idle. When no listeners remain, the
         * record is removed.
         */
        private void notifyDownLoadFailed(String msg) {
            NewDownLoadInfo downLoadInfo = NewDownloadManager.getInstance().downLoadingDatas.get(mTemplateItem.getUniqueId());
            if (downLoadInfo != null) {
                downLoadInfo.setTask(null);
                List<INewDownLoadListener> listeners = downLoadInfo.getListeners();
                if (listeners != null && listeners.size() > 0) {
                    // The toast shows only when the item asks for it and at least one listener is
                    // still registered.
                    if (mTemplateItem.isShowErrMsg()) {
                        ToastUtils.showShort(msg);
                    }
                    for (INewDownLoadListener mlistener : listeners) {
                        mlistener.fail(mTemplateItem, msg, 0);
                    }
                } else {
                    NewDownloadManager.getInstance().downLoadingDatas.remove(mTemplateItem.getUniqueId());
                }
            }
        }

        /**
         * Uses the same clearing and cleanup as failure; listeners receive the item with null and
         * 0 as the other arguments.
         */
        private void notifyDownLoadSuccess() {
            NewDownLoadInfo downLoadInfo = NewDownloadManager.getInstance().downLoadingDatas.get(mTemplateItem.getUniqueId());
            if (downLoadInfo != null) {
                downLoadInfo.setTask(null);
                List<INewDownLoadListener> listeners = downLoadInfo.getListeners();
                if (listeners != null && listeners.size() > 0) {
                    for (INewDownLoadListener mlistener : listeners) {
                        mlistener.success(mTemplateItem, null, 0);
                    }
                } else {
                    NewDownloadManager.getInstance().downLoadingDatas.remove(mTemplateItem.getUniqueId());
                }
            }
        }

        /**
         * Progress leaves the task slot untouched and never removes the record.
         */
        private void notifyDownLoadProgress(long alreadyDownBytes, long totalBytes, int downloadId) {
            NewDownLoadInfo downLoadInfo = NewDownloadManager.getInstance().downLoadingDatas.get(mTemplateItem.getUniqueId());
            if (downLoadInfo != null) {
                List<INewDownLoadListener> listeners = downLoadInfo.getListeners();
                if (listeners != null && listeners.size() > 0) {
                    for (INewDownLoadListener mlistener : listeners) {
                        mlistener.progress(mTemplateItem, alreadyDownBytes, totalBytes, downloadId);
                    }
                }
            }
        }

        /**
         * saveDownInfo decides the outcome: a false return turns a completed, verified download
         * into a failure for listeners.
         */
        private void downLoadSuccess(IDownLoadDTO item) {
            if (item.saveDownInfo()) {
                notifyDownLoadSuccess();
            } else {
                notifyDownLoadFailed("下载失败");
            }
        }
    }
}
