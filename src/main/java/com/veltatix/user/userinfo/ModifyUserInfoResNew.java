/*
 * Response model holding a status and a reward count. Because the class is its own payload type,
 * the data read from the wrapper is another instance of this same class.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload: the task reward of
 * the change.
 */
public class ModifyUserInfoResNew extends PublicDataResp<ModifyUserInfoResNew> {
    private int status;
    private int reward;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
