/*
 * Bundles one template entry with its background download task and the listeners waiting on that
 * download. The listener list is created empty in the constructor, so getListeners never returns
 * null, and addListener keeps it free of duplicates. getListeners hands out the live list, so
 * callers can iterate or change it directly.
 */
package library.mv.com.flicker.enterprisetemplate.dto;

import com.veltatix.baselibrary.core.download.DownLoadFile;
import com.veltatix.baselibrary.core.http.FileDownBgBaseTask;

import java.util.ArrayList;
import java.util.List;

public class TemplateDownLoadInfo {

    private EnterpriseTemplateDTO templateItem;
    private FileDownBgBaseTask task;
    private List<DownLoadFile.IDownLoadListener> listeners;

    public TemplateDownLoadInfo() {
        listeners = new ArrayList<>();
    }

    public EnterpriseTemplateDTO getTemplateItem() {
        return templateItem;
    }

    public void setTemplateItem(EnterpriseTemplateDTO templateItem) {
        this.templateItem = templateItem;
    }

    public FileDownBgBaseTask getTask() {
        return task;
    }

    public void setTask(FileDownBgBaseTask task) {
        this.task = task;
    }


    /**
     * Uses equals-based contains, so adding the same listener twice still leaves one entry and it
     * gets only one callback.
     */
    public void addListener(DownLoadFile.IDownLoadListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public List<DownLoadFile.IDownLoadListener> getListeners() {
        return listeners;
    }
}
