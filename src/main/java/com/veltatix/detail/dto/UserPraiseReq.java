/*
 * Like request that adds the work's asset_id and a from_type code to the token fields inherited
 * from PublicTokenReq.
 */
package com.veltatix.detail.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 给作品点赞（/v4/user/praise）；from_type 为 1 时从精选打开。
 */
public class UserPraiseReq extends PublicTokenReq {
    private String asset_id;
    /**
     * Being a primitive, from_type reads 0 when never set, which is not the value 1 named above
     * for opening from the featured list.
     */
    private int from_type;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }
}
