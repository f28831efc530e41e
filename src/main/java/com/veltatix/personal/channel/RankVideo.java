/*
 * One work on a channel rank list, holding its asset id, description, thumbnail URL and
 * asset_flag. It is Serializable, so it can be stored in an Intent or Bundle, and it implements
 * IDetailReq, so it can be passed wherever that type is expected.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * 频道榜单上的作品。
 */
public class RankVideo implements Serializable, IDetailReq {
    private String asset_id;
    private String desc;
    private String thumb_file_url;
    private int asset_flag;

    /**
     * Returns the same asset_id as getAsset_id, for the IDetailReq side.
     */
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb_file_url() {
        return thumb_file_url;
    }

    public void setThumb_file_url(String thumb_file_url) {
        this.thumb_file_url = thumb_file_url;
    }

    public int getAsset_flag() {
        return asset_flag;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }
}
