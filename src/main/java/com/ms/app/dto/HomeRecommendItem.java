/*
 * Describes one recommended video post, with its author, media URLs, counts and channel list, and
 * serves it through IFollowItem, IDetailReq and IChannelItemViewDTO as well as Serializable.
 * Several interface methods read the same field: getAssetId and getAsset_id both read asset_id,
 * getName and getUser_name read user_name, getPhoto and getProfile_photo_url read
 * profile_photo_url, and is_follow and getRelationship both read relationship. isEditor, isMember,
 * isEPMember and is_vip report false and getSign reports null without reading any field. Counters
 * and flags such as praise_count, comment_count, has_praised and relationship have setters so
 * callers can update an item in place.
 */
package com.ms.app.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IChannelItemViewDTO;
import com.veltatix.follow.list.model.IFollowItem;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:    后台首页数据
 */
public class HomeRecommendItem implements IFollowItem,IDetailReq, IChannelItemViewDTO,Serializable {

    private String user_id;

    private String video_file_url;

    private String audio_file_url;

    private String thumb_file_url;

    private String audio_name;

    private String user_name;

    private String profile_photo_url;

    private String activity_name;

    private int is_cutter;

    private String desc;

    private int duration;

    /**
     * Read by both is_follow and getRelationship, so a change through setRelationship shows in
     * both.
     */
    private int relationship;

    private int praise_count;

    private boolean has_praised;

    private String asset_id;

    /**
     * Kept apart from asset_id; neither setter fills the other, so the single id and the id list
     * can disagree.
     */
    private List<String> asset_ids;

    private String channel_id;

    private String channel_name;

    public String getVideo_file_url() {
        return video_file_url;
    }

    public void setVideo_file_url(String video_file_url) {
        this.video_file_url = video_file_url;
    }

    /**
     * getAssetGif returns this same field under the interface name.
     */
    public String getAsset_gif() {
        return asset_gif;
    }

    public void setAsset_gif(String asset_gif) {
        this.asset_gif = asset_gif;
    }

    private String asset_gif;

    /**
     * Starts true, so an item shows its last line unless setShowLastLine(false) is called.
     */
    private boolean isShowLastLine=true;

    @Override
    public boolean isShowLastLine() {
        return isShowLastLine;
    }

    public void setShowLastLine(boolean showLastLine) {
        isShowLastLine = showLastLine;
    }

    @Override
    public String getPublishUrl() {
        return publishUrl;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    private String publishUrl;

    private String activity_id;

    @Override
    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    @Override
    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    @Override
    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    private long file_size;

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Returns the same asset_id field as getAsset_id.
     */
    @Override
    public String getAssetId() {
        return asset_id;
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getComment_count() {
        return comment_count;
    }

    @Override
    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Gives the same value as is_super_member(); both read the field set by setIs_super_member.
     */
    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    private int comment_count;

    private boolean is_super_member;

    @Override
    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public int getIs_cutter() {
        return is_cutter;
    }

    public void setIs_cutter(int is_cutter) {
        this.is_cutter = is_cutter;
    }

    private int position=-1;

    @Override
    public String getSign() {
        return null;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    @Override
    public List<String> getAsset_ids() {
        return asset_ids;
    }

    public void setAsset_ids(List<String> asset_ids) {
        this.asset_ids = asset_ids;
    }

    @Override
    public String getAudio_file_url() {
        return audio_file_url;
    }

    public void setAudio_file_url(String audio_file_url) {
        this.audio_file_url = audio_file_url;
    }

    @Override
    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    @Override
    public List<ChannelInfo> getCh_list() {
        return ch_list;
    }

    public void setCh_list(List<ChannelInfo> ch_list) {
        this.ch_list = ch_list;
    }

    @Override
    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    @Override
    public boolean isEditor() {
        return false;
    }


    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the int relationship, not a boolean, so it is the same value getRelationship gives.
     */
    @Override
    public int is_follow() {
        return relationship;
    }

    @Override
    public boolean isEPMember() {
        return false;
    }

    @Override
    public boolean isMember() {
        return false;
    }

    /**
     * Returns user_name, the same value as getUser_name.
     */
    @Override
    public String getName() {
        return user_name;
    }

    @Override
    public boolean isHas_praised() {
        return has_praised;
    }

    @Override
    public void setHas_praised(boolean has_praised) {
        this.has_praised = has_praised;
    }

    @Override
    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    @Override
    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    private int user_flag;

    private String label;

    private boolean is_member;

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private boolean is_company_member;

    /**
     * Reads the same user_id field as getUser_id.
     */
    @Override
    public String getUserId() {
        return user_id;
    }

    @Override
    public int getPraise_count() {
        return praise_count;
    }

    @Override
    public int getRelationship() {
        return relationship;
    }

    @Override
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    @Override
    public void setfollow(int is_http_follow) {

    }


    @Override
    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    @Override
    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    @Override
    public boolean is_vip() {
        return false;
    }

    /**
     * The ChannelInfo list served by getCh_list; the static getCh_ids can turn a list like this
     * into a comma-separated id string.
     */
    private List<ChannelInfo> ch_list;

    private int sorts;

    @Override
    public int getSorts() {
        return sorts;
    }

    public void setSorts(int sorts) {
        this.sorts = sorts;
    }

    @Override
    public String getThumb_file_url() {
        return thumb_file_url;
    }

    public void setThumb_file_url(String thumb_file_url) {
        this.thumb_file_url = thumb_file_url;
    }

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

    @Override
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Returns profile_photo_url, the same value as getProfile_photo_url.
     */
    @Override
    public String getPhoto() {
        return profile_photo_url;
    }

    private boolean isNull;

    /**
     * Defaults to false and changes only through setNull.
     */
    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    /**
     * Joins the channel ids with commas; null when the list is null or empty.
     */
    public static String getCh_ids(List<ChannelInfo> list) {
        String str = null;
        if (list != null && list.size() > 0) {
            // Static and takes the list as an argument, so it reads no field of this item; callers
            // pass getCh_list() or any other ChannelInfo list.
            StringBuilder builder = new StringBuilder();
            for (ChannelInfo channelInfo : list) {
                // A comma follows each id, so ids 3 and 7 leave the builder holding "3,7," before
                // the last comma goes.
                builder.append(channelInfo.getId());
                builder.append(",");
            }
            // Drops the trailing comma, turning "3,7," into "3,7"; the size check above means at
            // least one id and comma were appended, so length - 1 is never -1 here.
            builder.deleteCharAt(builder.length() - 1);
            str = builder.toString();

        }
        return str;
    }

    @Override
    public int getAsset_flag() {
        return asset_flag;
    }

    /**
     * Returns video_file_url, the same value as getVideo_file_url.
     */
    @Override
    public String getFilmUrl() {
        return video_file_url;
    }

    @Override
    public String getAssetGif() {
        return asset_gif;
    }

    public void setAsset_flag(int asset_flag) {
        this.asset_flag = asset_flag;
    }

    private int asset_flag;

    @Override
    public boolean is_edtor() {
        // Compares with 1 exactly, so is_cutter values 0, 2 or -1 all give false, while isEditor
        // always reports false whatever is_cutter holds.
        return is_cutter==1;
    }


}
