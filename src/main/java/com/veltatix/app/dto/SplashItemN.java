/*
 * Holds one splash entry as carried in ADStatusResp's splashes list: image, action, timing and
 * importance values, each with a plain getter and setter. It is Serializable and implements
 * IDetailReq, so it can go wherever a detail request item is expected. In that role action_content
 * doubles as the asset id.
 */
package com.veltatix.app.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class SplashItemN implements Serializable, IDetailReq {

    /**
     * This id is separate from the value getAssetId reports.
     */
    private int id;
    private int action_type;
    private String action_content;
    /**
     * expired_time is kept as a string, while start_time_hour and expired_time_hour are plain
     * ints.
     */
    private String expired_time;
    private String img_url;
    private int splash_type;
    private int start_time_hour;
    private int expired_time_hour;
    private boolean is_important;

    private String action_param;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getAction_content() {
        return action_content;
    }

    public void setAction_content(String action_content) {
        this.action_content = action_content;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getSplash_type() {
        return splash_type;
    }

    public void setSplash_type(int splash_type) {
        this.splash_type = splash_type;
    }

    public int getStart_time_hour() {
        return start_time_hour;
    }

    public void setStart_time_hour(int start_time_hour) {
        this.start_time_hour = start_time_hour;
    }

    public int getExpired_time_hour() {
        return expired_time_hour;
    }

    public void setExpired_time_hour(int expired_time_hour) {
        this.expired_time_hour = expired_time_hour;
    }

    /**
     * The boolean getter takes the JavaBeans "is" prefix in front of the field name, which gives
     * isIs_important.
     */
    public boolean isIs_important() {
        return is_important;
    }

    public void setIs_important(boolean is_important) {
        this.is_important = is_important;
    }

    public String getAction_param() {
        return action_param;
    }

    public void setAction_param(String action_param) {
        this.action_param = action_param;
    }

    @Override
    public String getAssetId() {
        // Returns action_content as it is, so a null or empty content gives a null or empty asset
        // id, and every call to setAction_content also changes the id.
        return getAction_content();
    }
}
