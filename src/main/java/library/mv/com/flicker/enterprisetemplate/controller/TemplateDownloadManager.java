/*
 * Tracks template package downloads in one process-wide map keyed by template id, and sends each
 * outcome to every listener registered for that id. startLoadTmeplate creates or reuses the map
 * entry, starts a background download only when the entry has no task, and appends the caller's
 * listener, while isLoading reports whether a task is set. When the download ends, the private
 * listener checks the file's MD5, records the template through the database helper, clears the
 * task and notifies the listeners, or drops the entry when none are attached. removeListener
 * discards an entry once it has neither a task nor listeners.
 */
package library.mv.com.flicker.enterprisetemplate.controller;

import android.text.TextUtils;

import com.veltatix.baselibrary.core.Utils.Md5Util;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.download.FileInfo;
import com.veltatix.baselibrary.core.download.callback.DownLoadState;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import library.mv.com.flicker.enterprisetemplate.db.DBEnterpriseTemplateFileHelper;
import library.mv.com.flicker.enterprisetemplate.dto.EnterpriseTemplateDTO;
import library.mv.com.flicker.enterprisetemplate.dto.TemplateDownLoadInfo;

public class TemplateDownloadManager {
    private static TemplateDownloadManager mInstance = new TemplateDownloadManager();
    /**
     * Keyed by template id. An entry holds the template, its running task (null once finished or
     * failed) and the listeners waiting on it. Entries outlive completion while listeners remain
     * attached. The nested listener reaches this map through getInstance.
     */
    private HashMap<String, TemplateDownLoadInfo> downLoadingDatas = new HashMap<String, TemplateDownLoadInfo>();

    private TemplateDownloadManager() {
    }

    public static TemplateDownloadManager getInstance() {
        return mInstance;
    }

    public void startLoadTmeplate(final EnterpriseTemplateDTO item, DownLoadFile.IDownLoadListenerBg listener) {
        // A null id cannot key the map, so no download starts and the listener is not registered.
        if (item.getId() == null)
            return;
        TemplateDownLoadInfo downLoadInfo = null;
        if (downLoadingDatas.containsKey(item.getId())) {
            downLoadInfo = downLoadingDatas.get(item.getId());
        } else {
            downLoadInfo = new TemplateDownLoadInfo();
            downLoadInfo.setTemplateItem(item);
            downLoadingDatas.put(item.getId(), downLoadInfo);
        }
        if (downLoadInfo != null) {
            // A set task means a download for this id is already running, so a second caller only
            // joins the listener list instead of starting another download. After success or
            // failure the task is null, and the next call starts a new download.
            if (downLoadInfo.getTask() == null) {
                DownLoadState downLoadState = new DownLoadState();
                // The downloader gets this internal listener, not the caller's, so the check and
                // the database insert happen once before any caller is told.
                DownLoadListener downLoadListener = new DownLoadListener(item);
                downLoadInfo.setTask(DownLoadFile.getInstance().downLoadFileBg(item.getPackage_url(), downLoadListener, downLoadState, 0));
            }
            downLoadInfo.addListener(listener);
        }
    }

    /**
     * True only while a task is set. An entry kept after completion for its listeners reads as not
     * loading.
     */
    public boolean isLoading(EnterpriseTemplateDTO item) {
        if (downLoadingDatas.containsKey(item.getId())) {
            TemplateDownLoadInfo downLoadInfo = downLoadingDatas.get(item.getId());
            if (downLoadInfo != null) {
                if (downLoadInfo.getTask() != null)
                    return true;
            }
        }
        return false;
    }

    public void removeListener(EnterpriseTemplateDTO item, DownLoadFile.IDownLoadListenerBg listener) {
        if (item.getId() == null)
            return;
        if (downLoadingDatas.containsKey(item.getId())) {
            TemplateDownLoadInfo downLoadInfo = downLoadingDatas.get(item.getId());
            List<DownLoadFile.IDownLoadListener> listeners = downLoadInfo.getListeners();
            if (listeners != null && listeners.size() > 0) {
                listeners.remove(listener);
                // The entry is dropped only when no listener remains and no task is running. A
                // running download keeps its entry so that its result can still be applied, and
                // the notify step removes the entry later if nobody is listening.
                if (listeners.size() == 0 && downLoadInfo.getTask() == null) {
                    downLoadingDatas.remove(item.getId());
                }
            } else {
                if (downLoadInfo.getTask() == null) {
                    downLoadingDatas.remove(item.getId());
                }
            }
        }
    }

    /**
     * Drops the entry whatever its task or listeners. A download still running then finds no entry
     * when it ends, so no listener is told, though a success is still written to the database.
     */
    public void remove(EnterpriseTemplateDTO item) {
        downLoadingDatas.remove(item.getId());
    }

    /**
     * Receives background download callbacks for one template and turns them into a single success
     * or failure broadcast on that template's map entry.
     */
    private static class DownLoadListener implements DownLoadFile.IDownLoadListenerBg {
        EnterpriseTemplateDTO mTemplateItem;

        public DownLoadListener(EnterpriseTemplateDTO item) {
            mTemplateItem = item;
        }

        @Override
        public void success(FileInfo info, int taskIndex) {
            String localPath = info.getDownFilePath();
            if (!TextUtils.isEmpty(localPath)) {
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    String fileMd5 = Md5Util.getMD5File(localFile);
                    // Fails when the computed hash is empty, or when the template carries an
                    // expected MD5 that differs. An empty expected MD5 skips the comparison. An
                    // empty path or a missing file skips the check entirely and goes on to the
                    // success path.
                    if (TextUtils.isEmpty(fileMd5) || (!TextUtils.isEmpty(mTemplateItem.getPackage_md5()) && !fileMd5.equals(mTemplateItem.getPackage_md5()))) {
                        notifyDownLoadFailed("下载失败");
                        return;
                    }
                }
            }
            downLoadSuccess(mTemplateItem, localPath);
        }

        private void notifyDownLoadFailed(String msg) {
            TemplateDownLoadInfo downLoadInfo = TemplateDownloadManager.getInstance().downLoadingDatas.get(mTemplateItem.getId());
            if (downLoadInfo != null) {
                // Clearing the task first makes isLoading false and lets a later startLoadTmeplate
                // begin a fresh download for this id.
                downLoadInfo.setTask(null);
                List<DownLoadFile.IDownLoadListener> listeners = downLoadInfo.getListeners();
                if (listeners != null && listeners.size() > 0) {
                    ToastUtils.showShort(msg);
                    for (DownLoadFile.IDownLoadListener listener : listeners) {
                        listener.fail(msg, 0);
                    }
                } else {
                    // With nobody listening, the entry has no further use and is removed, so
                    // finished templates do not pile up in the map.
                    TemplateDownloadManager.getInstance().downLoadingDatas.remove(mTemplateItem.getId());
                }
            }
        }

        private void notifyDownLoadSuccess() {
            TemplateDownLoadInfo downLoadInfo = TemplateDownloadManager.getInstance().downLoadingDatas.get(mTemplateItem.getId());
            if (downLoadInfo != null) {
                downLoadInfo.setTask(null);
                List<DownLoadFile.IDownLoadListener> listeners = downLoadInfo.getListeners();
                if (listeners != null && listeners.size() > 0) {
                    ToastUtils.showShort("下载成功");
                    for (DownLoadFile.IDownLoadListener listener : listeners) {
                        // Listeners get a null FileInfo and index 0, so the downloaded path is not
                        // passed to them.
                        listener.success(null, 0);
                    }
                } else {
                    TemplateDownloadManager.getInstance().downLoadingDatas.remove(mTemplateItem.getId());
                }
            }
        }

        private void downLoadSuccess(EnterpriseTemplateDTO templateInfo, String localPath) {
            // The path is set on the template object before the insert, so the stored row records
            // where the package file lies.
            templateInfo.setLocalUrl(localPath);
            long s = DBEnterpriseTemplateFileHelper.getInstance().insertMaterial(templateInfo);
            // insertMaterial returns the new row id, or -1 when SQLite rejects the row, so any
            // non-positive result is reported as a failure.
            if (s > 0) {
                notifyDownLoadSuccess();
            } else {
                notifyDownLoadFailed("下载失败");
            }
        }

        @Override
        public void fail(String msg, int taskIndex) {
            // Only a non-empty message triggers the failure broadcast. With an empty one, the
            // entry and its task are left as they are.
            if (!TextUtils.isEmpty(msg)) {
                notifyDownLoadFailed("下载失败");
            }
        }

        @Override
        public void fail(FileInfo info, String msg, int taskIndex) {
            if (info != null) {
                // Deletes the partly downloaded cache file before the failure is reported.
                File file = new File(info.getCacheFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }

            if (!TextUtils.isEmpty(msg)) {
                notifyDownLoadFailed("下载失败");
            }
        }

        /**
         * Progress, start and stop events are not passed on to registered listeners.
         */
        @Override
        public void progress(long arg0, long arg1, int taskIndex) {

        }

        @Override
        public void start(int taskIndex) {

        }

        @Override
        public void stop(int taskIndex) {

        }

    }
}
