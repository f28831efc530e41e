/*
 * Holds one followed-feed video as carried in FollowVideoResp, with snake_case private fields and
 * getter/setter pairs, and exposes it through IDetailReq and IHotItemViewDTO. Several getters read
 * the same field: getFile_url and getFilmUrl read file_url, getPublishUrl and getPublish_url read
 * publish_url, getAsset_id and getAssetId read asset_id, getCh_list and getListCh read listCh, and
 * getActivities and getActivityDto read activities. Editor status is computed from cutter_status
 * each time it is asked. Interface methods with no backing field return fixed null, zero or false
 * values.
 */
package com.veltatix.home.follow.model.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.detail.dto.ActivityDTO;

import java.io.Serializable;
import java.util.List;

public class FollowVideoItemNew implements IDetailReq, Serializable, IHotItemViewDTO {

    private int asset_flag;
    private String desc;
    /**
     * Set independently through setIs_empty_desc; is_empty_desc() does not inspect desc, so the
     * two can disagree.
     */
    private boolean is_empty_desc;
    private int duration;
    private String asset_id;
    /**
     * Only the value 1 makes isEditor and is_edtor true; the default 0 or any other value means
     * not an editor.
     */
    private int cutter_status;
    private boolean is_company_member;
    private String thumb_file_url;
    private int views_count;
    private int praise_count;
    private int comment_count;
    private String publish_date;
    private int user_flag;
    private boolean has_praised;
    private boolean has_recommend;
    private String file_url;
    private String user_id;
    private String user_name;
    private String profile_photo_url;
    private String publish_url;
    private boolean isEditor;
    private boolean is_super_member;
    /**
     * Kept as the exact String that was set; nothing here parses it or checks it against
     * is_super_member.
     */
    private String super_member_expire_time;
    /**
     * Returned by both getActivities and getActivityDto, so the interface view and the bean view
     * share the same object.
     */
    private ActivityDTO activities;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public String getSuper_member_expire_time() {
        return super_member_expire_time;
    }

    public void setSuper_member_expire_time(String super_member_expire_time) {
        this.super_member_expire_time = super_member_expire_time;
    }

    private boolean is_member;

    /**
     * Exposed as getCh_list to the interface and as getListCh/setListCh; it stays null until
     * setListCh is called.
     */
    private List<ChannelInfo> listCh;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getThumb_file_url() {
        return thumb_file_url;
    }

    /**
     * Reads the same publish_url field as getPublish_url, so setPublish_url changes both results.
     */
    @Override
    public String getPublishUrl() {
        return publish_url;
    }

    public int getDuration() {
        return duration;
    }

    public List<ChannelInfo> getCh_list() {
        return listCh;
    }

    public void setThumb_file_url(String thumb_file_url) {
        this.thumb_file_url = thumb_file_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getPublish_url() {
        return publish_url;
    }

    public void setPublish_url(String publish_url) {
        this.publish_url = publish_url;
    }

    public int getAsset_flag() {
        return asset_flag;
    }

    /**
     * Reads file_url, so setFile_url also changes what getFilmUrl returns.
     */
    @Override
    public String getFilmUrl() {
        return file_url;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }

    public boolean isHas_praised() {
        return has_praised;
    }

    public void setHas_praised(boolean has_praised) {
        this.has_praised = has_praised;
    }

    public boolean isHas_recommend() {
        return has_recommend;
    }

    public void setHas_recommend(boolean has_recommend) {
        this.has_recommend = has_recommend;
    }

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

    public boolean is_member() {
        return is_member;
    }

    /**
     * Same check as isEditor: a cutter_status of 1 gives true, while 2 gives false.
     */
    public boolean is_edtor() {
        return cutter_status == 1;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    public boolean isEditor() {
        return cutter_status == 1;
    }


    public boolean is_empty_desc() {
        return is_empty_desc;
    }

    public void setIs_empty_desc(boolean is_empty_desc) {
        this.is_empty_desc = is_empty_desc;
    }

    public String getAssetId() {
        return asset_id;
    }

    /**
     * Discards the value; getRelationship returns 0, so no relationship is kept on this type.
     */
    @Override
    public void setRelationship(int relationship) {

    }

    /**
     * Returns null even when listCh holds channels.
     */
    @Override
    public String getChannel_id() {
        return null;
    }

    @Override
    public ActivityDTO getActivityDto() {
        return activities;
    }

    public ActivityDTO getActivities() {
        return activities;
    }

    public void setActivities(ActivityDTO activities) {
        this.activities = activities;
    }

    public List<ChannelInfo> getListCh() {
        return listCh;
    }

    public void setListCh(List<ChannelInfo> listCh) {
        this.listCh = listCh;
    }

    /**
     * Always 0, unlike FollowVideoItem, whose position defaults to -1.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getActivity_id() {
        return null;
    }

    @Override
    public String getActivity_name() {
        return null;
    }

    /**
     * No GIF, multi-asset, audio, size, label or activity id/name fields exist here, so these
     * overrides return null or 0; activity data is reachable only as the ActivityDTO from
     * getActivityDto.
     */
    @Override
    public String getAssetGif() {
        return null;
    }

    @Override
    public List<String> getAsset_ids() {
        return null;
    }

    @Override
    public String getAudio_file_url() {
        return null;
    }

    @Override
    public String getAudio_name() {
        return null;
    }

    @Override
    public long getFile_size() {
        return 0;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getSorts() {
        return 0;
    }

    @Override
    public int getRelationship() {
        return 0;
    }

    /**
     * Returns false, whereas FollowVideoItem starts with true for the same method.
     */
    @Override
    public boolean isShowLastLine() {
        return false;
    }
}
