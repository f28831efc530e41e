/*
 * Request body used both to praise a work and to take the praise back: it holds the work's asset
 * id and the caller's user id and token, and each is null until set.
 */
package com.veltatix.home.follow.model.dto;

/**
 * 给作品点赞或取消点赞（praiseAsset / cancelPraiseAsset）。
 */
public class VideoPraiseReq {
    private String assetId;
    private String token;
    private String userId;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
