/*
 * Request for the current red packet prompt; beside the inherited token fields it sends only the
 * device id.
 */
package com.veltatix.home.redpaper;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 查询红包提示（/v3/redenvelope/prompt）。
 */
public class RedPaperTipsReq extends PublicTokenReq {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
