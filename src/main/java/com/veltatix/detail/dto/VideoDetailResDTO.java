/*
 * Detail response for one video. It holds media URLs, view, praise, comment, share and collect
 * counts, the uploader's identity, membership data, gifts and activity lists. It also implements
 * IFollowItem by mapping that interface onto the uploader fields, so follow state and profile data
 * come from the same fields the plain getters use. The hybrid membership checks combine each
 * direct flag with rmt_member_type, which counts only while rmt_member_expire is true. toString
 * serializes the whole object through fastjson.
 */
package com.veltatix.detail.dto;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.follow.list.model.IFollowItem;

import java.util.List;

/**
 * IFollowItem's methods below are views over userId, userName, userPhotoUrl, userFlag,
 * relationship and the membership flags, not separate data.
 */
public class VideoDetailResDTO extends PublicResp implements IFollowItem {
    private int share_count;
    private String fileUrl;
    private String thumbnailFileUrl;
    private String themeId;
    private String userId;
    private String userName;
    private String userPhotoUrl;
    private int viewNum;
    private int praiseNum;
    private int collected_users_count;
    private int commentNum;
    private int flag;
    private int userFlag;
    private int fileLength;
    private int audio_status;
    private int audio_download_count;
    /**
     * Read and written both by is_follow/setfollow and by getRelationship/setRelationship, so a
     * change through one pair shows in the other.
     */
    private int relationship;
    private boolean praised;
    private boolean collected;
    private boolean is_member;
    private boolean is_super_member;
    private int cutter_status;
    private int currentTime;
    /**
     * Compared with 1, 2 and 3 by isHybridMember, isHybridSupermember and isHybridEPMember; any
     * other value adds nothing to those checks.
     */
    private int rmt_member_type;
    /**
     * Must be true for rmt_member_type to count in any hybrid check.
     */
    private boolean rmt_member_expire;
    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public boolean isRmt_member_expire() {
        return rmt_member_expire;
    }

    public void setRmt_member_expire(boolean rmt_member_expire) {
        this.rmt_member_expire = rmt_member_expire;
    }

    public int getRmt_member_type() {
        return rmt_member_type;
    }

    public void setRmt_member_type(int rmt_member_type) {
        this.rmt_member_type = rmt_member_type;
    }

    /**
     * Raw flag only; isHybridSupermember also counts rmt_member_type.
     */
    public boolean is_super_member() {
        return is_super_member;
    }

    /**
     * Example: with is_super_member false, rmt_member_type 2 and rmt_member_expire true the result
     * is true; the same type with rmt_member_expire false gives false.
     */
    public boolean isHybridSupermember() {
        return is_super_member || (rmt_member_type == 2 && rmt_member_expire);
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

    /**
     * Stored as text and not consulted by any membership check in this class.
     */
    private String super_member_expire_time;
    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    /**
     * Same rule as GiftInfo.is_edtor: only cutter_status 1 counts.
     */
    @Override
    public boolean isEditor() {
        return cutter_status == 1;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    private boolean is_company_member;
    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    /**
     * Kept as a String here, unlike GiftListResp's int giftCount; no conversion is done between
     * them.
     */
    private String giftCount;

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    private List<GiftInfo> giftList;

    public List<GiftInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftInfo> giftList) {
        this.giftList = giftList;
    }

    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    private String tz;

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    private String desc;
    private int poster_id;
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Any non-zero userFlag counts, including negative values.
     */
    @Override
    public boolean is_vip() {
        return userFlag != 0;
    }

    @Override
    public int is_follow() {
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
    public String getPhoto() {
        return userPhotoUrl;
    }

    /**
     * Writes relationship, so getRelationship and is_follow return the new value at once.
     */
    @Override
    public void setfollow(int flag) {
        this.relationship = flag;
    }

    /**
     * Always null, so IFollowItem callers must cope with a missing sign.
     */
    @Override
    public String getSign() {
        return null;
    }

    /**
     * Uses only the direct flag; isHybridMember is the check that also counts rmt_member_type.
     */
    @Override
    public boolean isMember() {
        return is_member;
    }

    /**
     * Example: is_member false, rmt_member_type 1 and rmt_member_expire true give true;
     * rmt_member_type 2 gives false here, since that code counts only for the super-member check.
     */
    public boolean isHybridMember() {
        return is_member || (rmt_member_type == 1 && rmt_member_expire);
    }

    @Override
    public boolean isEPMember() {
        // Direct flag only; isHybridEPMember adds rmt_member_type 3.
        return is_company_member;
    }

    /**
     * Example: is_company_member false, rmt_member_type 3 and rmt_member_expire true give true; if
     * is_company_member is true, the result is true whatever the rmt fields hold.
     */
    public boolean isHybridEPMember() {
        return is_company_member || (rmt_member_type == 3 && rmt_member_expire);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    private String pubDate;

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public void setPublishUrl(String publishUrl) {
        this.publishUrl = publishUrl;
    }

    private String publishUrl;

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setThumbnailFileUrl(String thumbnailFileUrl) {
        this.thumbnailFileUrl = thumbnailFileUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }


    /**
     * activities and listCh are separate lists of the same ActivityDTO type; setting one leaves
     * the other unchanged.
     */
    private List<ActivityDTO> activities;

    public List<ActivityDTO> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityDTO> activities) {
        this.activities = activities;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    private List<ActivityDTO> listCh;

    public List<ActivityDTO> getListCh() {
        return listCh;
    }

    public void setListCh(List<ActivityDTO> listCh) {
        this.listCh = listCh;
    }

    public int getCollected_users_count() {
        return collected_users_count;
    }

    public void setCollected_users_count(int collected_users_count) {
        this.collected_users_count = collected_users_count;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    private boolean isPublic;

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }


    public int getAudio_status() {
        return audio_status;
    }

    public void setAudio_status(int audio_status) {
        this.audio_status = audio_status;
    }

    public int getAudio_download_count() {
        return audio_download_count;
    }

    public void setAudio_download_count(int audio_download_count) {
        this.audio_download_count = audio_download_count;
    }

    /**
     * A long, unlike the int fileLength and currentTime fields; nothing here converts between
     * them.
     */
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns the same raw flag as is_super_member(), without the rmt_member_type fallback.
     */
    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    /**
     * Serializes through fastjson, so the logged text follows the accessors of this class.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
