/*
 * Holds one video entry from a channel's hottest or latest list, with getters and setters over its
 * fields. Several interface methods read these fields under other names: getUserPhotoUrl returns
 * photoUrl, getPraiseNum returns praiseSum, getVideoDesc returns displayDesc, and isMember reads
 * the same flag as is_member(). ChannelModel and ChannelLastModel copy each field into a
 * HotVideoItem. On the way they turn the int has_praised into a boolean. isVip ignores the three
 * membership flags and always returns false.
 */
package com.veltatix.channel.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.home.hot.interfaces.IHotVideoListPubResp;

import java.io.Serializable;

public class ChannelHottestItem implements Serializable,IHotVideoListPubResp,IDetailReq{
    /**
     * In ChannelLastModel the assetId of the last item in a page becomes the cursor sent with the
     * next latest request.
     */
    private String assetId;			        //资源id
    private String thumbUrl;                //缩略图
    private String displayDesc;		        //显示的描述
    private String photoUrl;			        //用户头像
    private String userName;			    //用户名称
    private String userId;                  //当前的用户ID
    private String publish_url;             //用户分享链接地址
    private int relationship;                //关注关系
    /**
     * Kept as an int; the converters treat 0 as not praised and any other value, such as 1, as
     * praised.
     */
    private int has_praised;                //当前用户是否点过赞
    private int userFlag;				    //认证标识
    private int praiseSum;			        //赞数量
    private int commentSum;			        //评论数量
    private int viewSum;			        //浏览数量
    private int assetFlag;			        //分类对应的标识
    private int duration;//视频时长
    private int cutter_status;//视频切割状态
    private boolean is_company_member;//是否为认证企业用户
    private boolean is_member;//    是否为认证个人用户
    private boolean is_super_member;//是否为超级会员

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    /**
     * Accessor named like the field rather than with a get or is prefix; the converters read it to
     * fill HotVideoItem.is_super_member.
     */
    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public int getHas_praised() {
        return has_praised;
    }

    public void setHas_praised(int has_praised) {
        this.has_praised = has_praised;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public String getPublish_url() {
        return publish_url;
    }

    public void setPublish_url(String publish_url) {
        this.publish_url = publish_url;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Answers the interface from the same is_member flag that is_member() returns, so setIs_member
     * changes both.
     */
    @Override
    public boolean isMember() {
        return is_member;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public void setDisplayDesc(String displayDesc) {
        this.displayDesc = displayDesc;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public int getPraiseSum() {
        return praiseSum;
    }

    public void setPraiseSum(int praiseSum) {
        this.praiseSum = praiseSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public int getViewSum() {
        return viewSum;
    }

    public void setViewSum(int viewSum) {
        this.viewSum = viewSum;
    }

    public int getAssetFlag() {
        return assetFlag;
    }

    public void setAssetFlag(int assetFlag) {
        this.assetFlag = assetFlag;
    }

    /**
     * Delegates to getPhotoUrl, so the interface name and the plain getter always read the one
     * photoUrl field.
     */
    @Override
    public String getUserPhotoUrl() {
        return getPhotoUrl();
    }

    @Override
    public int getPraiseNum() {
        return getPraiseSum();
    }

    @Override
    public String getVideoDesc() {
        return getDisplayDesc();
    }

    /**
     * Always false, whatever is_member, is_company_member or is_super_member hold.
     */
    @Override
    public boolean isVip() {
        return false;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    /**
     * Same value as isMember(); the converters use this form to copy the flag across.
     */
    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }
}
