/*
 * One video on a user's channel page: asset id, thumbnail path, description and flag. IDetailReq's
 * getAssetId returns the same asset_id as getAsset_id, so the item can go into the request lists
 * that detail screens take. Being Serializable, it can travel in an Intent or Bundle.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

/**
 * 描述: UserChannel 用户用户页面视频信息数据结构
 *
 */
public class ChannelUserVideoItem implements IDetailReq, Serializable {
    private String asset_id;
    private String thumb_file_path;
    private String desc;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int asset_flag;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getThumb_file_path() {
        return thumb_file_path;
    }

    public void setThumb_file_path(String thumb_file_path) {
        this.thumb_file_path = thumb_file_path;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getAsset_flag() {
        return asset_flag;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }

    @Override
    public String getAssetId() {
        return asset_id;
    }
}
