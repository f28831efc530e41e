/*
 * Query for the unread feedback count: a token-bearing base request plus the device id and the
 * stored unique code, both filled in by FeedbackManager.getFeedbackCount.
 */
package com.veltatix.user.setting;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class FeedbackUnReadReq extends PublicTokenReq {
    private String device_id;
    private String h5_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getH5_id() {
        return h5_id;
    }

    public void setH5_id(String h5_id) {
        this.h5_id = h5_id;
    }
}
