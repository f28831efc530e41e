/*
 * One task: ids, a key and name, a target number and current count, a reward and a status.
 * Serializable lets it be passed between screens. task_key, schedule_id and task_id are the same
 * three values TaskReceiveReq sends.
 */
package com.veltatix.user.tasklist.dto;

import java.io.Serializable;

/**
 * One task; status 1 marks a reward ready to claim.
 */
public class TaskItem implements Serializable {
    /**
     * Copy task_id, schedule_id and task_key unchanged into TaskReceiveReq when claiming.
     */
    private int task_id;
    private int schedule_id;
    private String task_key;
    private String task_name;
    /**
     * Two separate counts as received; nothing here checks that cur_num stays at or below number.
     */
    private int number;
    private int cur_num;
    /**
     * Zero when absent, like every int here.
     */
    private int reward;
    /**
     * Any value the reply gives is stored unchecked.
     */
    private int status;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getTask_key() {
        return task_key;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCur_num() {
        return cur_num;
    }

    public void setCur_num(int cur_num) {
        this.cur_num = cur_num;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
