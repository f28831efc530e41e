/*
 * Plain holder of a shared video's owner (image, name, id), the share link, image, text and title,
 * a type and the video id. One constructor is empty and the other sets all nine fields in that
 * order. getAssetId answers with videoId, so the object can be passed wherever an IDetailReq is
 * taken.
 */
package com.veltatix.share.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * A share sent to a friend inside the app. It travels as the JSON "extra" of a private message;
 * type VIDEO marks a video, whose id is videoId.
 */
public class ShareToOther implements Serializable, IDetailReq {
    /**
     * The only type constant here; type is a plain int, so nothing in this class limits it to this
     * value.
     */
    public static final int VIDEO = 1;

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * removing fields makes instances serialized earlier unreadable.
     */
    private String videoUserImage;
    private String videoUserName;
    private String videoUserId;
    private String shareImageUrl;
    private String shareUrl;
    private String shareContent;
    private String shareTitle;
    private int type;
    private String videoId;

    /**
     * Leaves every field null or 0 until the setters fill them.
     */
    public ShareToOther() {
    }

    /**
     * Nine positional arguments, seven of them Strings, so swapping two String arguments still
     * compiles; type comes eighth and videoId last.
     */
    public ShareToOther(String videoUserImage, String videoUserName, String videoUserId, String shareImageUrl,
                        String shareUrl, String shareContent, String shareTitle, int type, String videoId) {
        this.videoUserImage = videoUserImage;
        this.videoUserName = videoUserName;
        this.videoUserId = videoUserId;
        this.shareImageUrl = shareImageUrl;
        this.shareUrl = shareUrl;
        this.shareContent = shareContent;
        this.shareTitle = shareTitle;
        this.type = type;
        this.videoId = videoId;
    }

    @Override
    public String getAssetId() {
        return videoId;
    }

    public String getVideoUserImage() {
        return videoUserImage;
    }

    public void setVideoUserImage(String videoUserImage) {
        this.videoUserImage = videoUserImage;
    }

    public String getVideoUserName() {
        return videoUserName;
    }

    public void setVideoUserName(String videoUserName) {
        this.videoUserName = videoUserName;
    }

    public String getVideoUserId() {
        return videoUserId;
    }

    public void setVideoUserId(String videoUserId) {
        this.videoUserId = videoUserId;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
