/*
 * Task-list reply that also serves as its own payload: two int values plus the list of TaskItem.
 */
package com.veltatix.user.tasklist.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class TaskListRes extends PublicDataResp<TaskListRes> {
    /**
     * Both ints default to zero when the reply omits them.
     */
    private int credits;
    private int member_ratio;
    /**
     * Null when the reply has no tasks, so check before handing it to an adapter.
     */
    private List<TaskItem> tasks;

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getMember_ratio() {
        return member_ratio;
    }

    public void setMember_ratio(int member_ratio) {
        this.member_ratio = member_ratio;
    }

    public List<TaskItem> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskItem> tasks) {
        this.tasks = tasks;
    }
}
