/*
 * A serializable item that carries only asset_id and returns it both through its bean getter and
 * through IDetailReq's getAssetId.
 */
package com.veltatix.vlog;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * vlog 列表里的一个作品，交给详情页按 asset_id 打开。
 */
public class VlogDto implements Serializable, IDetailReq {

    private String asset_id;

    @Override
    public String getAssetId() {
        return asset_id;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }
}
