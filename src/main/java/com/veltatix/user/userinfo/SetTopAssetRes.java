/*
 * Response model holding a boolean state, a trial_count and an info string. As its own payload
 * type, the data inside the wrapper is another instance of this class.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * The same class serves as both the response wrapper and its own data payload.
 */
public class SetTopAssetRes extends PublicDataResp<SetTopAssetRes> {
    private boolean state;
    private int trial_count;
    private String info;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getTrial_count() {
        return trial_count;
    }

    public void setTrial_count(int trial_count) {
        this.trial_count = trial_count;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
