/*
 * Serializable detail request that only carries an asset id, returned as set by the IDetailReq
 * getter.
 */
package com.veltatix.search.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class HomeMoreDetial implements IDetailReq, Serializable {
    private String assetId;

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }
}
