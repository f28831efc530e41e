/*
 * Request body for the share-count call: the inherited token fields plus one asset id.
 */
package com.veltatix.vitality;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class AddAssetShareCountReq extends PublicTokenReq {
    private String asset_id;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }
}
