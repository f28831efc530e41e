/*
 * Holds the per-item download state for NewDownloadManager: the item, its running background task
 * and the listeners waiting on it. A null task means nothing is running, which the manager uses
 * for loading checks and cleanup.
 */
package library.mv.com.newactivie.newyear.controller;

import com.veltatix.baselibrary.core.http.FileDownBgBaseTask;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.newactivie.newyear.interfaces.IDownLoadDTO;
import library.mv.com.newactivie.newyear.interfaces.INewDownLoadListener;

public class NewDownLoadInfo {
    private List<INewDownLoadListener> listeners;
    private IDownLoadDTO templateItem;
    private FileDownBgBaseTask task;

    public NewDownLoadInfo() {
        listeners = new ArrayList<>();
    }
    
    public IDownLoadDTO getTemplateItem() {
        return templateItem;
    }

    public void setTemplateItem(IDownLoadDTO templateItem) {
        this.templateItem = templateItem;
    }

    public FileDownBgBaseTask getTask() {
        return task;
    }

    public void setTask(FileDownBgBaseTask task) {
        this.task = task;

    }


    /**
     * Skips a listener that is already present by equals, so registering the same one twice still
     * gives one callback per event.
     */
    public void addListener(INewDownLoadListener liteners) {
        if (!listeners.contains(liteners)) {
            listeners.add(liteners);
        }

    }

    /**
     * Returns the live list, so the manager's removals act on this record directly.
     */
    public List<INewDownLoadListener> getListeners() {
        return listeners;
    }

   
}
