/*
 * Describes one entry of a channel ranking, filled through setters and read through the
 * IChannelVideoItem and IDetailReq methods. getType always returns 2, which makes
 * ChannelReVideoItemView show a rank badge instead of the channel info row. The channel id, record
 * date, channel name and channel info methods return fixed 0 or null, since the class has no
 * fields for them.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;

import java.io.Serializable;

public class ChannelRankVideoItem implements Serializable,IChannelVideoItem, IDetailReq {
    private int ranking_weight;
    //Asset Id
    private String asset_id;
    //Asset的类型
    private int asset_flag;
    //用户id
    private String user_id;
    //用户昵称
    private String user_name;
    //视频描述
    private String desc;
    //用户头像
    private String profile_photo_url;
    //视频封面图地址
    private String thumb_file_url;
    /**
     * Position in the ranking; ChannelReVideoItemView draws ranks 1 to 3 as images and any other
     * value as text.
     */
    private int rank;

    public int getRanking_weight() {
        return ranking_weight;
    }

    public void setRanking_weight(int ranking_weight) {
        this.ranking_weight = ranking_weight;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public void setThumb_file_url(String thumb_file_url) {
        this.thumb_file_url = thumb_file_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The constant 2 selects the ranking branch in ChannelReVideoItemView.bindData; type 1 would
     * instead show the record date and channel name, which here are null.
     */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getAsset_flag() {
        return asset_flag;
    }

    @Override
    public String getThumb_file_url() {
        return thumb_file_url;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public int getChannel_id() {
        return 0;
    }

    @Override
    public String getRecord_date() {
        return null;
    }

    @Override
    public String getChannel_name() {
        return null;
    }

    @Override
    public String getAsset_id() {
        return asset_id;
    }

    @Override
    public ChannelInfo getChannelUnfo() {
        return null;
    }

    /**
     * Returns the same asset_id as getAsset_id, so the IDetailReq and IChannelVideoItem paths see
     * one id.
     */
    @Override
    public String getAssetId() {
        return asset_id;
    }
}
