/*
 * Pairs a background download task with the poster it fetches. PosterItemView stores these in
 * PostersListActivity.downLoadData by poster id, so a rebinding view can find the task and
 * reattach to it.
 */
package library.mv.com.flicker.postersvideo.list.dto;

import com.veltatix.baselibrary.core.http.FileDownBgBaseTask;

public class PosterDownLoadInfo {

    public FileDownBgBaseTask getTask() {
        return task;
    }

    public void setTask(FileDownBgBaseTask task) {
        this.task = task;
    }

    private FileDownBgBaseTask task;

    public PosterItem getPosterItem() {
        return posterItem;
    }

    public void setPosterItem(PosterItem posterItem) {
        this.posterItem = posterItem;
    }

    private PosterItem posterItem;

}
