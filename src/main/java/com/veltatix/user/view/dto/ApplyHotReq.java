/*
 * Request carrying an asset_id on top of PublicTokenReq; setUser_id writes the user_id field
 * inherited from it.
 */
package com.veltatix.user.view.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class ApplyHotReq extends PublicTokenReq {
    private String asset_id;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
