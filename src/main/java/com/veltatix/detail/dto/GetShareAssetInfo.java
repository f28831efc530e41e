/*
 * Request for a work's share details: the token fields inherited from PublicTokenReq plus the
 * asset_id of the chosen work.
 */
package com.veltatix.detail.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 取作品分享信息。
 */
public class GetShareAssetInfo extends PublicTokenReq {
    private String asset_id;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }
}
