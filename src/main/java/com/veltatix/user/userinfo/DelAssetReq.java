/*
 * Request naming one asset to delete, with setters for PublicReq's token and userId; all three are
 * null until set.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class DelAssetReq extends PublicReq {
    private String assetId;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
