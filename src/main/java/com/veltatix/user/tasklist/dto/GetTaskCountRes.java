/*
 * Task-count reply that also serves as its own payload, with four int totals.
 */
package com.veltatix.user.tasklist.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class GetTaskCountRes extends PublicDataResp<GetTaskCountRes> {
    /**
     * Every field is an int that defaults to zero when the reply omits it, so zero can mean either
     * none or missing.
     */
    private int count;
    private int sign_in_reward;
    /**
     * task_num and task_cur_num come as two separate values; nothing here keeps one no larger than
     * the other.
     */
    private int task_num;
    private int task_cur_num;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSign_in_reward() {
        return sign_in_reward;
    }

    public void setSign_in_reward(int sign_in_reward) {
        this.sign_in_reward = sign_in_reward;
    }

    public int getTask_num() {
        return task_num;
    }

    public void setTask_num(int task_num) {
        this.task_num = task_num;
    }

    public int getTask_cur_num() {
        return task_cur_num;
    }

    public void setTask_cur_num(int task_cur_num) {
        this.task_cur_num = task_cur_num;
    }
}
