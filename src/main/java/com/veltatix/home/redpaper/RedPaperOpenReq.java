/*
 * Request sent when a red packet is opened. It adds the device id, app version, device model and
 * system version to the inherited token fields.
 */
package com.veltatix.home.redpaper;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 拆红包（/v3/redenvelope/open）。
 */
public class RedPaperOpenReq extends PublicTokenReq {
    /**
     * All four are plain strings that stay null until set. The getter and setter names keep the
     * fields' underscore spelling.
     */
    private String device_id;
    private String app_version;
    private String device_model;
    private String device_version;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }
}
