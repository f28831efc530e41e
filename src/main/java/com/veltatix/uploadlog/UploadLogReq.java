/*
 * Carries one client log record for the log route. UploadLogUtils fills every field through these
 * setters and passes the object to the HTTP client, which posts it with a token. It extends
 * PublicTokenBaseReq; only the fields below are declared here.
 */
package com.veltatix.uploadlog;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class UploadLogReq extends PublicTokenBaseReq {
    /**
     * UploadLogUtils fills the three device fields from NvDeviceInfoUtils, so the caller of
     * uploadLog never supplies them.
     */
    private String app_version;
    private String device_version;
    private String device_model;
    private String message;
    private String api_url;
    private String api_param;
    /**
     * status and err_no are plain ints that hold 0 until set, and no range is enforced on either.
     */
    private int status;
    private int err_no;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getDevice_version() {
        return device_version;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getApi_param() {
        return api_param;
    }

    public void setApi_param(String api_param) {
        this.api_param = api_param;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }
}
