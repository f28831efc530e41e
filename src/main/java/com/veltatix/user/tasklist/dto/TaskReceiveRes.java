/*
 * Response data for claiming a task reward: the amount this claim credited and the new balance of
 * that currency, read and written through plain getters and setters.
 */
package com.veltatix.user.tasklist.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * PublicDataResp is parameterised with this same class, so its generic data slot has the type
 * TaskReceiveRes.
 */
public class TaskReceiveRes extends PublicDataResp<TaskReceiveRes> {
    private  int credits; //本次领取的币值
    private int cur_credits; //当前该类型币总额

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getCur_credits() {
        return cur_credits;
    }

    public void setCur_credits(int cur_credits) {
        this.cur_credits = cur_credits;
    }
}
