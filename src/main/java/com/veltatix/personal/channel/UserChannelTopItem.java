/*
 * Serializable bean for one channel top-list entry, filled through its setters and read through
 * IChannelVideoItem and IDetailReq. Most getters return the stored field directly. The interface
 * methods map onto those same fields, so asset_id backs both getAsset_id and getAssetId, and
 * thumb_file_path backs both getThumb_file_path and getThumb_file_url.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;

import java.io.Serializable;
import java.util.List;

public class UserChannelTopItem implements Serializable, IChannelVideoItem, IDetailReq {
    private String record_date;
    private String channel_name;
    private String asset_id;
    private String thumb_file_path;
    private String desc;
    private int rank;
    private int asset_flag;
    private int channel_id;
    private long asset_time;
    private List<ChannelInfo> ch_list;

    public String getRecord_date() {
        return record_date;
    }

    public void setRecord_date(String record_date) {
        this.record_date = record_date;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getAsset_id() {
        return asset_id;
    }

    /**
     * Returns the first entry of ch_list, or null when the list is null or empty; with a list of
     * two channels, only the first is reachable through this method.
     */
    @Override
    public ChannelInfo getChannelUnfo() {

        if (ch_list != null && ch_list.size() > 0) {
            return ch_list.get(0);
        }

        return null;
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

    public int getRank() {
        return rank;
    }

    /**
     * Reads thumb_file_path, since the class has no separate thumb_file_url field, so
     * setThumb_file_path changes what this returns.
     */
    @Override
    public String getThumb_file_url() {
        return thumb_file_path;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getAsset_flag() {
        return asset_flag;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }

    public long getAsset_time() {
        return asset_time;
    }

    public void setAsset_time(long asset_time) {
        this.asset_time = asset_time;
    }

    @Override
    public String getAssetId() {
        return asset_id;
    }

    public List<ChannelInfo> getCh_list() {
        return ch_list;
    }

    public void setCh_list(List<ChannelInfo> ch_list) {
        this.ch_list = ch_list;
    }

    /**
     * Fixed type code 1 for every instance; no field affects it.
     */
    @Override
    public int getType() {
        return 1;
    }
}
