/*
 * Holds one splash: id, splash type, image URL, action type and content, and an expiry time kept
 * as text. getAssetId returns actionContent for every action type, so for other types it gives
 * whatever that content holds.
 */
package com.veltatix.start.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * One splash of the start screen; a video-detail splash (action type 2) carries the asset id as
 * its action content.
 */
public class StartSplashItem implements Serializable, IDetailReq {
    private int id;
    private int splashType;
    private String imgUrl;
    /**
     * actionType and splashType are plain ints with no named constants here, and are 0 when unset.
     */
    private int actionType;
    private String actionContent;
    /**
     * expiredTime is a String, and nothing here parses or compares it.
     */
    private String expiredTime;

    @Override
    public String getAssetId() {
        return actionContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSplashType() {
        return splashType;
    }

    public void setSplashType(int splashType) {
        this.splashType = splashType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }
}
