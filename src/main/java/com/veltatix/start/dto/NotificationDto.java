/*
 * Holds a push payload: an action, video and activity ids, a URL, member and message types, a
 * channel and a record date. getAssetId hands out videoId, which has no getter of its own, to
 * IDetailReq callers.
 */
package com.veltatix.start.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * The payload of a push notification. memberType and type arrive as text or as numbers and are
 * kept as text; their getters give -1 when the value is missing or not a number.
 */
public class NotificationDto implements Serializable, IDetailReq {
    private String action;
    private String videoId;
    private String pushReason;
    private String activityId;
    private String url;
    private String memberType;
    private String type;
    private int channelId;
    private String channelName;
    private String recordDate;

    @Override
    public String getAssetId() {
        return videoId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPushReason() {
        return pushReason;
    }

    public void setPushReason(String pushReason) {
        this.pushReason = pushReason;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Converts on every call, so a returned -1 looks the same whether the payload sent -1, nothing
     * or text.
     */
    public int getMemberType() {
        return toInt(memberType);
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public int getType() {
        return toInt(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Takes Integer so a missing value can be passed as null, and null is stored as 0.
     */
    public void setChannelId(Integer channelId) {
        this.channelId = channelId == null ? 0 : channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * Parses after trimming: " 3 " gives 3, while "abc" or "3.5" gives -1, and a null value also
     * gives -1 because the NullPointerException from trim is caught with the rest.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
