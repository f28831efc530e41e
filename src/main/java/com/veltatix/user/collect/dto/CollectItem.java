/*
 * Data for one favorited video: the favorite record's own id, the video asset it points to, when
 * it was favorited, the uploader's name and picture, counters and text. Being Serializable, it can
 * travel whole inside an Intent or Bundle. The object only stores values; nothing here checks or
 * converts them.
 */
package com.veltatix.user.collect.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * One favorite video.
 */
public class CollectItem implements Serializable, IDetailReq {
    /**
     * Id of the favorite record itself, distinct from assetId, which names the video; keep the two
     * apart when building requests.
     */
    private String favorId;
    private String assetId;
    /**
     * Kept as text exactly as received; nothing here parses it, so callers choose the format.
     */
    private String favorTime;
    private String userImageUrl;
    private String userName;
    /**
     * The three counters default to zero when the reply leaves them out, so zero can mean either
     * none or missing.
     */
    private int praiseCount;
    private int viewsCount;
    private int commentCount;
    private String filmDesc;
    private String thumbUrl;

    public String getFavorId() {
        return favorId;
    }

    public void setFavorId(String favorId) {
        this.favorId = favorId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getFavorTime() {
        return favorTime;
    }

    public void setFavorTime(String favorTime) {
        this.favorTime = favorTime;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getFilmDesc() {
        return filmDesc;
    }

    public void setFilmDesc(String filmDesc) {
        this.filmDesc = filmDesc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
