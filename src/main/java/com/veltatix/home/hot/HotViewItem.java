/*
 * Carries one hot-page entry: a video asset with its uploader, counts and display images, or an
 * activity entry with its own URLs and time range. The class implements three interfaces, so
 * several accessors read the same field under different names: getName and getUser_name both
 * return userName, is_vip, isMember and is_member return is_member, isEditor and is_edtor test
 * cutter_status, and is_follow and getRelationship read relationship, which setfollow and
 * setRelationship both write. Interface methods with no backing field return null, 0 or 0L. The
 * class is Serializable, so any ActivityDTO and ChannelInfo objects it holds must be serializable
 * too for it to be written.
 */
package com.veltatix.home.hot;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.channel.model.ChannelInfo;
import com.veltatix.channel.model.IHotItemViewDTO;
import com.veltatix.detail.dto.ActivityDTO;
import com.veltatix.follow.list.model.IFollowItem;

import java.io.Serializable;
import java.util.List;

public class HotViewItem implements Serializable, IHotItemViewDTO, IFollowItem, IDetailReq {
    public String id;
    public String name;
    public String desc;
    public int category;
    public String startTime;
    public String endTime;
    public String publish_url;
    public String userName;
    public String photoUrl;
    public boolean is_member;
    public boolean is_company_member;
    public boolean is_super_member;
    public String thumbUrl;
    public String thumbUrl_3;
    public String photoImgUrl;
    /**
     * Only the value 1 counts as an editor in isEditor and is_edtor.
     */
    public int cutter_status;//剪辑师
    public String hotpageImage16v9Url;
    public String hotpageImage3v4Url;
    public String hotpageImage9v16Url;
    public String warmUpUrl;
    public String bannerImageUrl;
    public String displayImageUrl;
    public String customActivityUrl;
    public int flag;
    public int displayPosInHotpage;
    public String assetId;
    public String userId;
    public int assetFlag;
    public int commentSum;
    public int praiseSum;
    public int viewSum;
    public String displayDesc;
    public int location;
    public String event_name;
    /**
     * Returned by getDesc in place of the public displayDesc field.
     */
    private String displayDesc_2;
    private boolean has_praised;
    private String filmUrl;
    private int duration;//长度
    private ActivityDTO activities;//活动详情对象
    private List<ChannelInfo> listCh;
    private String userName_at;//At
    private int relationship;
    /**
     * Defaults to true, so a divider is drawn under the cell unless setShowLastLine turns it off.
     */
    private boolean isShowLastLine=true;//是否显示最后一条cell分割线
    private int showType;
    /**
     * Holds -1 until setPosition assigns an index.
     */
    private int position = -1;
    /**
     * A plain stored flag; nothing in this class derives it from the other fields.
     */
    private boolean isNull = false;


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


    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public String getFilmUrl() {
        return filmUrl;
    }

    public void setFilmUrl(String filmUrl) {
        this.filmUrl = filmUrl;
    }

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
    public boolean isShowLastLine() {
        return isShowLastLine;
    }

    @Override
    public boolean is_super_member(){
       return is_super_member;
    }

    @Override
    public int getAsset_flag(){
        return assetFlag;
    }

    public void setShowLastLine(boolean showLastLine) {
        isShowLastLine = showLastLine;
    }

    @Override
    public boolean isHas_praised() {
        return has_praised;
    }

    /**
     * Returns displayDesc_2, not displayDesc, so callers going through the interface see the
     * secondary description.
     */
    @Override
    public String getDesc() {
        return displayDesc_2;
    }

    @Override
    public String getThumb_file_url() {
        return thumbUrl;
    }

    @Override
    public String getPublishUrl() {
        return publish_url;
    }

    /**
     * No file size is held for this item, so the interface gets 0.
     */
    @Override
    public long getFile_size() {
        return 0L;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public List<ChannelInfo> getCh_list() {
        return listCh;
    }

    @Override
    public String getAssetGif() {
        return null;
    }

    @Override
    public String getChannel_id() {
        return null;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    @Override
    public String getSign() {
        return null;
    }

    @Override
    public boolean is_vip() {
        return is_member;
    }

    @Override
    public int is_follow() {
        // Same relationship value as getRelationship; setfollow and setRelationship both overwrite
        // it.
        return relationship;
    }

    @Override
    public String getName() {
        return userName;
    }

    @Override
    public String getUserId() {
        return userId;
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
    public String getPhoto() {
        return photoUrl;
    }

    @Override
    public void setfollow(int relationship) {
        this.relationship=relationship;
    }

    @Override
    public boolean isMember() {
        return is_member;
    }

    @Override
    public boolean isEPMember() {
        return is_company_member;
    }

    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    /**
     * True only when cutter_status equals 1; any other value, including the default 0, reads as
     * not an editor.
     */
    @Override
    public boolean isEditor() {
        return cutter_status == 1;
    }

    @Override
    public void setHas_praised(boolean hasPraise) {
        has_praised=hasPraise;
    }

    @Override
    public int getPraise_count() {
        return praiseSum;
    }
    @Override
    public void setPraise_count(int praiseNum) {
        // Writes praiseSum directly, so getPraise_count and the public field stay in step.
        praiseSum=praiseNum;
    }
    @Override
    public void setComment_count(int commentNum) {
        // Writes commentSum, which getComment_count reads back.
        commentSum=commentNum;
    }



    @Override
    public String getUser_name() {
        return userName;
    }

    @Override
    public String getProfile_photo_url() {
        return photoUrl;
    }


    @Override
    public boolean is_company_member() {
        return is_company_member;
    }

    @Override
    public boolean is_member() {
        return is_member;
    }

    @Override
    public boolean is_edtor() {
        return cutter_status == 1;
    }

    @Override
    public int getRelationship() {
        return relationship;
    }

    @Override
    public int getComment_count() {
        return commentSum;
    }

    @Override
    public String getUser_id() {
        return userId;
    }

    @Override
    public void setRelationship(int follow) {
        this.relationship=follow;
    }

    @Override
    public String getAsset_id() {
        return assetId;
    }

    /**
     * From here down, methods with no backing data return 0 or null, so callers must cope with
     * null.
     */
    @Override
    public int getSorts() {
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

    @Override
    public List<String> getAsset_ids() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getPublish_date() {
        return null;
    }

    /**
     * Returns the same object as getActivities.
     */
    @Override
    public ActivityDTO getActivityDto() {
        return activities;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }
}
