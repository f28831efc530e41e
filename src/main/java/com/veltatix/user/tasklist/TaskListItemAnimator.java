/*
 * DefaultItemAnimator that, after each removal animation, calls back an INotify set by its owner.
 */
package com.veltatix.user.tasklist;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import com.veltatix.user.tasklist.interfaces.INotify;

/**
 * The task list's item animator: it tells the list when a claimed row has finished going away.
 */
public class TaskListItemAnimator extends DefaultItemAnimator {
    private INotify notify;

    public void setNotify(INotify notify) {
        this.notify = notify;
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        // super runs first, so the item is fully finished before the callback may change the list.
        super.onRemoveFinished(item);
        // With no notify set, removals finish with no callback.
        if (notify != null) {
            notify.notifyChange();
        }
    }
}
