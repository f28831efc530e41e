/*
 * Response for a user's channel page: profile fields, counters, membership flags and the user's
 * videos, built on the shared PublicDataResp envelope. The type passes itself as PublicDataResp's
 * type parameter. Every member is a plain field with a getter and setter, and there is no logic.
 */
package com.veltatix.personal.channel;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * 描述: UserChannel 用户用户页面信息获取接口回调
 *
 */
public class ChannelUserResp extends PublicDataResp<ChannelUserResp> {
    private String user_id;
    private String user_name;
    private String profile_photo_url;
    /**
     * Kept as a raw int; nothing here interprets its values.
     */
    private int user_flag;
    /**
     * The four counters are primitive ints, so any counter that is never set reads 0, not null.
     */
    private int videos_count;
    private int praise_count;
    private int follow_count;
    private int fans_count;
    /**
     * Stored as a raw int with no mapping to named states in this class.
     */
    private int relationship;
    /**
     * The boolean getters are named isIs_..., because they add an is prefix to field names that
     * already start with is_.
     */
    private boolean is_member;
    private boolean is_super_member;
    private boolean is_company_member;
    private boolean is_cutter;
    /**
     * The user's videos; each ChannelUserVideoItem is also an IDetailReq, so a list like this can
     * feed the video detail screen.
     */
    private List<ChannelUserVideoItem> assets;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

    public int getVideos_count() {
        return videos_count;
    }

    public void setVideos_count(int videos_count) {
        this.videos_count = videos_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean isIs_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public boolean isIs_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public boolean isIs_cutter() {
        return is_cutter;
    }

    public void setIs_cutter(boolean is_cutter) {
        this.is_cutter = is_cutter;
    }

    public List<ChannelUserVideoItem> getAssets() {
        return assets;
    }

    public void setAssets(List<ChannelUserVideoItem> assets) {
        this.assets = assets;
    }
}
