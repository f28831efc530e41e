/*
 * One flat record used both as serializable data and as an IDetailReq: every field is a getter and
 * setter pair with no checks, and getAssetId hands back the same id field that getId does. Unset
 * strings read null and unset ints read 0, so an absent templateId, supportedAspectRatio, page or
 * videoState cannot be told apart from an explicit 0.
 */
package com.veltatix.web.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * What a web page asks the app to make or open (JSON from the page's script), and the downloaded
 * video rows of DBVideoDownLoadHelper.
 */
public class VideoParamsDto implements Serializable, IDetailReq {
    /**
     * Backs both getId and getAssetId, so setting it changes the asset id too. The class is
     * Serializable and declares no serialVersionUID, so adding, removing or retyping any field
     * changes the default serialized form, and copies written with the old form will no longer
     * read back.
     */
    private String id;
    private String name;
    private String url;
    private String content;
    private String activityId;
    private String activityName;
    private int templateId;
    private String themeId;
    private String categoryId;
    private String channelId;
    private String channelName;
    private int supportedAspectRatio;
    private int page;
    private String videoLocalUrl;
    private int videoState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public void setSupportedAspectRatio(int supportedAspectRatio) {
        this.supportedAspectRatio = supportedAspectRatio;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getVideoLocalUrl() {
        return videoLocalUrl;
    }

    public void setVideoLocalUrl(String videoLocalUrl) {
        this.videoLocalUrl = videoLocalUrl;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    /** The video's id, for opening it in the video pages. */
    @Override
    public String getAssetId() {
        // Returns the raw field, so an object whose id was never set gives a null asset id.
        return id;
    }
}
