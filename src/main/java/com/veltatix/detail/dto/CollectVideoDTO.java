/*
 * Plain request body for adding a work to favourites. The four fields are only stored and read
 * back, with no checks; an unset String stays null.
 */
package com.veltatix.detail.dto;

/**
 * 收藏作品（addFavoriteVideo）。
 */
public class CollectVideoDTO {
    private String token;
    private String userId;
    private String assetId;
    /**
     * A primitive int, so a request that never calls setFrom_type carries 0 here.
     */
    private int from_type;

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

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }
}
