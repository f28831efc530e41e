/*
 * Request body that adds the app version, device id, model and OS version, network, platform and
 * push types and a channel to the token fields. setToken and setUser_id write the token and
 * user_id fields that PublicTokenReq declares, so callers can fill them through this class.
 */
package com.veltatix.umengpush;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * Device and app details sent with the push id.
 */
public class UpdateAppInfoReq extends PublicTokenReq {
    /**
     * Version strings and the channel are sent as given; nothing here checks or trims them.
     */
    private String app_version;
    private String device_id;
    private String device_model;
    /**
     * network_type, platform_type and push_type are ints with no constants here, and each is 0
     * until set.
     */
    private int network_type;
    private String device_version;
    private int platform_type;
    private int push_type;
    private String channel;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public int getNetwork_type() {
        return network_type;
    }

    public void setNetwork_type(int network_type) {
        this.network_type = network_type;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public int getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(int platform_type) {
        this.platform_type = platform_type;
    }

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Only setters exist for these two inherited fields here, and they assign straight into the
     * parent's fields.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
