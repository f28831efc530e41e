/*
 * Listener that is called with the task item the user clicked.
 */
package com.veltatix.user.tasklist.interfaces;

import com.veltatix.user.tasklist.dto.TaskItem;

public interface ITaskItemClick {

    public void taskItemClick(TaskItem item);
}
