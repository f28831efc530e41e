/*
 * Response model holding one user's profile as plain fields: identity, avatar, content and social
 * counters, coin and credit balances, membership state for ordinary, company and super members,
 * and cutter status. It extends PublicDataResp with itself as the type argument. Apart from paired
 * getters and setters, the only logic is isEditor, which derives editor status from cutter_status.
 * Fields left unset keep Java defaults: null strings, zero ints, false booleans.
 */
package com.veltatix.personal.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * 返回个人信息
 */
public class GetUserAllInfoResp extends PublicDataResp<GetUserAllInfoResp> {
    /**
     * The user id is a String, so it is not range-checked or parsed here.
     */
    private String user_id;
    private String user_name;
    private int user_flag;//用户的标识
    private String profile_photo_url;
    /**
     * The meaning of each flag value is not interpreted anywhere in this class.
     */
    private int yidun_flag;//易盾头像标识
    private int videos_count;
    private int praise_count;
    private int follow_count;
    private int fans_count;
    private int hd_upload_count;
    private int watermark_count;
    private int coins_count;//豆币
    private int credits_count;//积分
    /**
     * Each membership kind has its own boolean and its own expiry string. Nothing here keeps a
     * flag consistent with its expiry time.
     */
    private boolean is_member;//普通用户的会员
    /**
     * Expiry times are kept as raw strings. No format is checked, and they are never compared with
     * the current time.
     */
    private String member_expire_time;//普通用户的过期时间
    private boolean is_company_member;//机构用户的会员
    private boolean is_super_member;//超级会员
    private String company_member_expire_time;//机构用户的过期时间
    private String super_member_expire_time;//超级会员的过期时间
    /**
     * Read by isEditor, where only the value 1 counts as an editor.
     */
    private int cutter_status;//剪辑师的状态
    private String cutter_expire_time;//过期时间
    /**
     * The three tip ints are plain stored values with no logic attached in this class.
     */
    private int cutter_tip;
    private int member_tip;
    private int company_member_tip;


    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

    /**
     * Boolean accessors here use the field name itself (is_super_member) instead of the isX or
     * getX pattern, unlike the setters. Tools that pair accessors by name may therefore not match
     * them.
     */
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

    public int getCutter_tip() {
        return cutter_tip;
    }

    public void setCutter_tip(int cutter_tip) {
        this.cutter_tip = cutter_tip;
    }

    public int getMember_tip() {
        return member_tip;
    }

    public void setMember_tip(int member_tip) {
        this.member_tip = member_tip;
    }

    public int getCompany_member_tip() {
        return company_member_tip;
    }

    public void setCompany_member_tip(int company_member_tip) {
        this.company_member_tip = company_member_tip;
    }

    /**
     * 判断是否是编辑者
     *
     * @return true cutter_status 为 1
     */
    public boolean isEditor() {
        // cutter_status is compared with 1 alone. For example, 1 gives true, while 0 (also the
        // default when unset) or 2 give false. cutter_expire_time is not consulted, so a past
        // expiry still yields true if the status is 1.
        return cutter_status == 1;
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

    public int getYidun_flag() {
        return yidun_flag;
    }

    public void setYidun_flag(int yidun_flag) {
        this.yidun_flag = yidun_flag;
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

    public int getHd_upload_count() {
        return hd_upload_count;
    }

    public void setHd_upload_count(int hd_upload_count) {
        this.hd_upload_count = hd_upload_count;
    }

    public int getWatermark_count() {
        return watermark_count;
    }

    public void setWatermark_count(int watermark_count) {
        this.watermark_count = watermark_count;
    }

    /**
     * Coins and credits are separate int balances. No bounds or non-negative check is applied.
     */
    public int getCoins_count() {
        return coins_count;
    }

    public void setCoins_count(int coins_count) {
        this.coins_count = coins_count;
    }

    public int getCredits_count() {
        return credits_count;
    }

    public void setCredits_count(int credits_count) {
        this.credits_count = credits_count;
    }

    /**
     * Returns only the ordinary membership flag. Company and super membership are read through
     * their own accessors.
     */
    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public String getMember_expire_time() {
        return member_expire_time;
    }

    public void setMember_expire_time(String member_expire_time) {
        this.member_expire_time = member_expire_time;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public String getCompany_member_expire_time() {
        return company_member_expire_time;
    }

    public void setCompany_member_expire_time(String company_member_expire_time) {
        this.company_member_expire_time = company_member_expire_time;
    }

    /**
     * Returns the raw status, while isEditor gives the derived yes/no answer.
     */
    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    public String getCutter_expire_time() {
        return cutter_expire_time;
    }

    /**
     * Stored as given. A null value is accepted and is also the default when the field is never
     * set.
     */
    public void setCutter_expire_time(String cutter_expire_time) {
        this.cutter_expire_time = cutter_expire_time;
    }
}
