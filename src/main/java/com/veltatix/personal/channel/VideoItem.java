/*
 * Serializable video record that carries uploader, counts, membership flags, channels and activity
 * data, and presents them through IHotItemViewDTO, IFollowItem and IDetailReq. Several interface
 * methods are aliases over one field: asset_id backs getAsset_id and getAssetId, video_file_url
 * backs getVideo_file_url and getFilmUrl, share_url backs getShare_url and getPublishUrl, and
 * relationship is read and written under two names each. Interface methods with no matching field
 * return fixed values such as null, 0 or true.
 */
package com.veltatix.personal.channel;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.detail.dto.ActivityDTO;
import com.veltatix.follow.list.model.IFollowItem;

import java.io.Serializable;
import java.util.List;

public class VideoItem implements Serializable, IHotItemViewDTO, IFollowItem, IDetailReq {
    private String user_id;
    private String asset_id;
    private String video_file_url;
    private int asset_flag;
    private String thumb_file_url;
    private String user_name;
    private int duration;
    private int views_count;
    private String publish_date;
    private String profile_photo_url;
    private int user_flag;
    private String desc;
    private String share_url;
    private int relationship;
    private int praise_count;
    private int comment_count;
    private boolean has_praised;
    /**
     * Channel list exposed as-is by getCh_list; no method here picks a single entry from it.
     */
    private List<ChannelInfo> ch_list;
    private ActivityDTO activities;
    private boolean is_member;
    private boolean is_super_member;
    private boolean is_company_member;
    private boolean is_cutter;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ActivityDTO getActivities() {
        return activities;
    }

    public void setActivities(ActivityDTO activities) {
        this.activities = activities;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setCh_list(List<ChannelInfo> ch_list) {
        this.ch_list = ch_list;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getVideo_file_url() {
        return video_file_url;
    }

    public void setVideo_file_url(String video_file_url) {
        this.video_file_url = video_file_url;
    }

    public String getThumb_file_url() {
        return thumb_file_url;
    }

    /**
     * There is no GIF field, so this is always null.
     */
    @Override
    public String getAssetGif() {
        return null;
    }

    @Override
    public String getPublishUrl() {
        return share_url;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public List<ChannelInfo> getCh_list() {
        return ch_list;
    }

    @Override
    public String getAssetId() {
        return asset_id;
    }

    /**
     * Mirrors is_member: isMember, is_member and isIs_member return the same flag, so setIs_member
     * changes all four.
     */
    @Override
    public boolean is_vip() {
        return is_member;
    }

    /**
     * Fixed true for every video.
     */
    @Override
    public boolean isShowLastLine() {
        return true;
    }

    /**
     * This and the next three interface methods return fixed defaults: a null id list, a null
     * label and sign, and sort value 0.
     */
    @Override
    public List<String> getAsset_ids() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getSign() {
        return null;
    }

    @Override
    public int getSorts() {
        return 0;
    }

    /**
     * Returns the relationship field as the follow state, so a value set through setRelationship
     * is seen here too.
     */
    @Override
    public int is_follow() {
        return relationship;
    }

    @Override
    public String getName() {
        return user_name;
    }

    @Override
    public String getUserId() {
        return user_id;
    }

    @Override
    public String getPhoto() {
        return profile_photo_url;
    }

    /**
     * Writes the same relationship field as setRelationship, so the last call wins; for example
     * setRelationship(1) then setfollow(3) leaves both is_follow and getRelationship at 3.
     */
    @Override
    public void setfollow(int follow) {
        relationship = follow;
    }


    /**
     * No size is stored, so this is always 0.
     */
    @Override
    public long getFile_size() {
        return 0;
    }

    @Override
    public String getFilmUrl() {
        return video_file_url;
    }

    /**
     * Audio and activity id and name are not stored, so these four return null; activity data is
     * reachable only through getActivities and getActivityDto.
     */
    @Override
    public String getAudio_name() {
        return null;
    }

    @Override
    public String getAudio_file_url() {
        return null;
    }

    @Override
    public String getActivity_id() {
        return null;
    }

    @Override
    public String getActivity_name() {
        return null;
    }

    @Override
    public boolean isMember() {
        return is_member;
    }

    /**
     * Company membership flag, shared with is_company_member and isIs_company_member.
     */
    @Override
    public boolean isEPMember() {
        return is_company_member;
    }

    /**
     * Super membership flag, shared with is_super_member and isIs_super_member.
     */
    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    /**
     * Backed by is_cutter, as are is_edtor and isIs_cutter.
     */
    @Override
    public boolean isEditor() {
        return is_cutter;
    }

    /**
     * Always null: ch_list holds channel info, but no channel id is derived from it here.
     */
    @Override
    public String getChannel_id() {
        return null;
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

    @Override
    public int getComment_count() {
        return comment_count;
    }

    @Override
    public boolean is_super_member() {
        return is_super_member;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Fixed position 0, as no position field exists.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public ActivityDTO getActivityDto() {
        return activities;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public int getAsset_flag() {
        return asset_flag;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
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

    public boolean is_company_member() {
        return is_company_member;
    }

    public boolean is_member() {
        return is_member;
    }

    /**
     * Editor flag under another name, reading is_cutter.
     */
    public boolean is_edtor() {
        return is_cutter;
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

    @Override
    public int getRelationship() {
        return relationship;
    }

    @Override
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public boolean isHas_praised() {
        return has_praised;
    }

    public void setHas_praised(boolean has_praised) {
        this.has_praised = has_praised;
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

    /**
     * Builds the text with fastjson by serializing this bean's properties to JSON.
     */
    @Override
    public String toString() {
        return JSON.toJSON(this).toString();
    }

}
