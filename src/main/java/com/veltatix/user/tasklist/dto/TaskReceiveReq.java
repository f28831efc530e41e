/*
 * Claim request carrying a task's key, schedule id and task id from TaskItem, with token and
 * user_id setters for the fields declared by PublicTokenReq.
 */
package com.veltatix.user.tasklist.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class TaskReceiveReq extends PublicTokenReq {
    private String task_key;
    private int schedule_id;
    private int task_id;

    public String getTask_key() {
        return task_key;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Writes user_id, the snake-case field of PublicTokenReq, unlike the userId of PublicReq used
     * by other requests.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
