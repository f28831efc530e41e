/*
 * Holds one video of the hot feed and presents it through six interfaces, so one object can serve
 * the list, detail, follow and DSFS code that use them. Several interface getters read the same
 * field: praiseSum, userId, assetId, photoUrl, userName, thumbUrl and displayDesc each back two or
 * more getters, so changing the field changes all of them. Interface members without a backing
 * field return fixed values such as null, 0 or false, and toString renders the whole object as
 * JSON.
 */
package com.veltatix.home.hot.model;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.detail.dto.ActivityDTO;
import com.veltatix.follow.list.model.IFollowItem;
import com.veltatix.home.hot.interfaces.IHotVideoListPubResp;

import java.io.Serializable;
import java.util.List;

import library.mv.com.mssdklibrary.dsfs.IDSFSReq;

public class HotVideoItem implements Serializable, IHotVideoListPubResp, IDetailReq, IHotItemViewDTO, IFollowItem, IDSFSReq {

    public String assetId;
    public String userId;

    public String thumbUrl;
    public String userName;
    public String photoUrl;
    public int location;
    public String displayDesc;
    public int userFlag;
    /**
     * Backs getPraiseNum and getPraise_count; setPraise_count writes it.
     */
    public int praiseSum;
    /**
     * Backs getComment_count and setComment_count.
     */
    public int commentSum;
    public boolean is_member;
    public int classType;
    /**
     * Value 1 makes isEditor and is_edtor true; any other value makes them false.
     */
    public int cutter_status;
    /**
     * Returned by both is_super_member and isSMember.
     */
    public boolean is_super_member;
    private boolean has_praised;
    public int assetFlag;
    private String publish_url;
    private int duration;
    private int relationship;
    public String super_member_expire_time;

    /**
     * Public view count; no getter or setter reads or writes it.
     */
    public int viewSum;
    private String filmUrl;// GIF图的gif url

    public String event_name;

    private String warmUpUrl;//热身的站内地址；

    private String customActivityUrl;//自定义活动的站内地址；

    /**
     * Starts false.
     */
    private boolean isNull = false;//是否显示空布局

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public String getCustomActivityUrl() {
        return customActivityUrl;
    }

    public void setCustomActivityUrl(String customActivityUrl) {
        this.customActivityUrl = customActivityUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returned by getDsfsContext.
     */
    public String context;

    /**
     * 是否是企业号（相当于官方）
     */
    public boolean is_company_member;
    public String thumbUrl_3;

    private String userName_at;
    private String displayDesc_2;

    /**
     * Starts true and is read through isShowLastLine.
     */
    private boolean isShowLastLine = true;
    /**
     * Starts at -1 and is written only by setPosition.
     */
    private int position = -1;

    public String getUserName_at() {
        return userName_at;
    }

    public void setUserName_at(String userName_at) {
        this.userName_at = userName_at;
    }

    public String getDisplayDesc_2() {
        return displayDesc_2;
    }

    public void setDisplayDesc_2(String displayDesc_2) {
        this.displayDesc_2 = displayDesc_2;
    }

    @Override
    public boolean isEditor() {
        // Only cutter_status 1 counts; 0 or any other value does not.
        return cutter_status == 1;
    }

    @Override
    public int getComment_count() {
        return commentSum;
    }

    public boolean isShowLastLine() {
        return isShowLastLine;
    }

    public boolean is_super_member() {
        return is_super_member;
    }

    public int getAsset_flag() {
        return assetFlag;
    }

    @Override
    public String getFilmUrl() {
        return filmUrl;
    }

    public void setFilmUrl(String filmUrl) {
        this.filmUrl = filmUrl;
    }

    @Override
    public String getUserPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int getPraiseNum() {
        return praiseSum;
    }

    @Override
    public String getVideoDesc() {
        return displayDesc;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public int getUserFlag() {
        return userFlag;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public boolean isMember() {
        return is_member;
    }

    /**
     * Same value as getUserId under another interface's naming.
     */
    @Override
    public String getUser_id() {
        return userId;
    }

    public String getPublish_url() {
        return publish_url;
    }

    public void setPublish_url(String publish_url) {
        this.publish_url = publish_url;
    }

    @Override
    public String getAsset_id() {
        return assetId;
    }

    public boolean isHas_praised() {
        return has_praised;
    }

    /**
     * Stored only on this item; nothing here changes praiseSum when it flips.
     */
    public void setHas_praised(boolean has_praised) {
        this.has_praised = has_praised;
    }

    @Override
    public int getPraise_count() {
        return praiseSum;
    }

    /**
     * Writes praiseSum, so getPraiseNum returns the new value too.
     */
    public void setPraise_count(int praiseSum) {
        this.praiseSum = praiseSum;
    }

    @Override
    public void setComment_count(int commentSum) {
        this.commentSum = commentSum;
    }

    @Override
    public String getUser_name() {
        return userName;
    }

    @Override
    public String getProfile_photo_url() {
        return photoUrl;
    }

    /**
     * Follow state is not stored: setfollow discards its argument and is_follow returns 0.
     */
    @Override
    public void setfollow(int follow) {
    }

    @Override
    public int is_follow() {
        return 0;
    }

    @Override
    public boolean is_company_member() {
        return is_company_member;
    }

    /**
     * is_vip and isVip both return false whatever is_member or is_super_member hold.
     */
    @Override
    public boolean is_vip() {
        return false;
    }

    @Override
    public boolean is_member() {
        return is_member;
    }

    @Override
    public boolean is_edtor() {
        // Delegates so both editor checks follow cutter_status.
        return isEditor();
    }

    @Override
    public String getDesc() {
        return displayDesc;
    }

    @Override
    public String getThumb_file_url() {
        return thumbUrl;
    }


    @Override
    public String getPublishUrl() {
        return publish_url;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getRelationship() {
        return relationship;
    }

    @Override
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    /**
     * No activity data is attached, so callers get null.
     */
    @Override
    public ActivityDTO getActivityDto() {
        return null;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    public String getWarmUpUrl() {
        return warmUpUrl;
    }

    public void setWarmUpUrl(String warmUpUrl) {
        this.warmUpUrl = warmUpUrl;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    /**
     * Returns 0 regardless of setPosition.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * From here on, getters without a backing field return null, 0 or false, so callers must
     * null-check lists such as getCh_list and getAsset_ids; only getItemId, getDsfsContext,
     * isSMember and toString read state.
     */
    @Override
    public String getPhoto() {
        return null;
    }

    @Override
    public String getAudio_name() {
        return null;
    }

    @Override
    public String getAudio_file_url() {
        return null;
    }

    @Override
    public String getAssetGif() {
        return null;
    }

    @Override
    public boolean isEPMember() {
        return false;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public List<ChannelInfo> getCh_list() {
        return null;
    }

    @Override
    public int getSorts() {
        return 0;
    }

    @Override
    public List<String> getAsset_ids() {
        return null;
    }

    @Override
    public String getPublish_date() {
        return null;
    }

    @Override
    public long getFile_size() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getChannel_id() {
        return null;
    }

    @Override
    public String getItemId() {
        // The DSFS item id is the asset id.
        return assetId;
    }

    @Override
    public String getDsfsContext() {
        return context;
    }

    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    @Override
    public String toString() {
        // fastjson builds the text from public fields and getters, so getter-derived properties
        // such as the editor flag appear too.
        return JSON.toJSONString(this);
    }

    @Override
    public String getSign() {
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


}
