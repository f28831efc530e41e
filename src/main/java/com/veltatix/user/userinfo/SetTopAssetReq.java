/*
 * Request body that adds one asset id to the token-carrying fields inherited from PublicTokenReq.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class SetTopAssetReq extends PublicTokenReq {
    private String asset_id;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }
}
