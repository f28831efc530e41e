/*
 * Holds the full profile returned for a user. This covers identity, social and asset counts,
 * membership and editing rights with their expiry times, team data under the rmt_ prefix, and
 * profile details such as gender, birthday, region and tags. It extends PublicDataResp with its
 * own type as the parameter. Every field is a plain value with a getter and setter; the only
 * derived value is isEditor(), which reads cutter_status. Fields are declared in several places
 * between the accessors, which Java permits without changing behavior.
 */
package com.veltatix.user;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

/**
 * desc   : 用户信息
 */
public class GetUserAllInfoResp extends PublicDataResp<GetUserAllInfoResp> {
    /**
     * 用户id
     */
    private String user_id;
    /**
     * 用户昵称
     */
    private String user_name;
    /**
     * 头像地址
     */
    private String profile_photo_url;
    /**
     * 易盾标示
     */
    private int yidun_flag;

    /**
     * 作品数量
     */
    private int videos_count;
    /**
     * 点赞数量
     */
    private int praise_count;
    /**
     * 关注数量
     */
    private int follow_count;
    /**
     * 粉丝数量
     */
    private int fans_count;
    /**
     * 高清上传数量
     */
    private int hd_upload_count;
    /**
     * 去水印数量
     */
    private int watermark_count;
    /**
     * 金币数量
     */
    private int coins_count;
    /**
     * 积分数量
     */
    private int credits_count;

    /**
     * 剪辑权限
     */
    private int cutter_status;


    /**
     * is_member, is_company_member and is_super_member are separate flags, and nothing here ties
     * one to another. A user can carry any combination, each flag with its own expiry string.
     */
    private boolean is_member;
    /**
     * 会员过期时间
     */
    private String member_expire_time;
    /**
     * 企业会员权限
     */
    private boolean is_company_member;
    /**
     * 企业会员过期时间
     */
    private String company_member_expire_time;
    /**
     * 剪辑权限过期时间
     */
    private String cutter_expire_time;

    /**
     * Explicitly 0, which is also the int default, so a profile that never sets it reports 0.
     */
    private int drafts_expire_day = 0;

    /**
     * trial_count, channel_rank_times and the rmt_ int codes are stored as given, and no code in
     * this class interprets their values.
     */
    private int trial_count;
    /***
     *    是否为国外用户
     */
    private boolean isforeign;
    /**
     * 团队id
     */
    private String rmt_team_id;
    private int channel_rank_times;
    /**
     * 团队的图标
     */
    private String rmt_team_img;
    /**
     * 团队的名称
     */
    private String rmt_team_name;
    /**
     * 开始时间
     */
    private String rmt_team_start_time;
    /**
     * 结束时间
     */
    private String rmt_team_end_time;
    /**
     * 团队的剩余空间
     */
    private double rmt_team_free_space;
    /**
     * 团队的全部空间
     */
    private double rmt_team_all_space;
    /**
     * These rmt_ values are ints rather than booleans, so callers compare numbers, and any value
     * never set reads as 0.
     */
    private int rmt_member_type;
    private int rmt_ismanage;
    private int rmt_type;
    private int rmt_trial_status;
    private int rmt_increment_id;
    /**
     * 订单id
     */
    private int rmt_order_id;
    private int rmt_state;
    private int rmt_team_type;
    /**
     * 用户标识
     */
    private int user_flag;

    /**
     * The accessors are plain; because of the 0 initializer, a profile built locally without this
     * value also reports 0.
     */
    public int getDrafts_expire_day() {
        return drafts_expire_day;
    }

    public void setDrafts_expire_day(int drafts_expire_day) {
        this.drafts_expire_day = drafts_expire_day;
    }

    /**
     * An int code rather than a boolean, passed through unchanged; a value never set reads as 0.
     */
    private int history_member_or_super_member;

    public int getHistory_member_or_super_member() {
        return history_member_or_super_member;
    }

    public void setHistory_member_or_super_member(int history_member_or_super_member) {
        this.history_member_or_super_member = history_member_or_super_member;
    }

    /**
     * Stored as a String, so leading zeros or a prefix survive unchanged.
     */
    private String cellphone_number; //用户电话号码

    public String getCellphone_number() {
        return cellphone_number;
    }

    public void setCellphone_number(String cellphone_number) {
        this.cellphone_number = cellphone_number;
    }

    public int getUser_flag() {
        return user_flag;
    }

    /**
     * user_flag is a separate int from yidun_flag, and neither is checked against allowed values
     * here.
     */
    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

    /**
     * 是否是超级会员
     */
    private boolean is_super_member;


    /**
     * The accessor uses the field name itself rather than isIs_super_member, matching is_member()
     * and is_company_member(). Code reading these flags must call these exact names.
     */
    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    /**
     * 超级会员过期时间
     */
    private String super_member_expire_time;

    /**
     * Expiry times are kept as raw strings, and no parsing happens here; any date logic belongs to
     * callers.
     */
    public String getSuper_member_expire_time() {
        return super_member_expire_time;
    }

    public void setSuper_member_expire_time(String super_member_expire_time) {
        this.super_member_expire_time = super_member_expire_time;
    }

    /**
     * The three *_tip ints are stored as received and are independent of member_tip_day, which is
     * declared further down.
     */
    private int cutter_tip;
    private int member_tip;
    private int company_member_tip;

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
     * 是否是剪辑会员
     */
    public boolean isEditor() {
        // Only the exact value 1 counts: cutter_status 1 gives true, while 0, 2 or any other
        // number gives false. cutter_expire_time is not consulted.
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

    /**
     * Each count getter returns the int exactly as set. No count is derived from another and none
     * is bounded, so negative values pass through.
     */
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
     * Member flags default to false when never set, which reads the same as a false sent by the
     * server.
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

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    public String getCutter_expire_time() {
        return cutter_expire_time;
    }

    public void setCutter_expire_time(String cutter_expire_time) {
        this.cutter_expire_time = cutter_expire_time;
    }

    public int getTrial_count() {
        return trial_count;
    }

    public void setTrial_count(int trial_count) {
        this.trial_count = trial_count;
    }

    /**
     * Returns false when never set, since that is the boolean default.
     */
    public boolean isforeign() {
        return isforeign;
    }

    public void setIsforeign(boolean isforeign) {
        this.isforeign = isforeign;
    }

    /**
     * member_tip_day is declared below all these accessors; Java lets instance methods use a field
     * declared later in the class.
     */
    public int getMember_tip_day() {
        return member_tip_day;
    }

    public void setMember_tip_day(int member_tip_day) {
        this.member_tip_day = member_tip_day;
    }

    public int getRmt_increment_id() {
        return rmt_increment_id;
    }

    public void setRmt_increment_id(int rmt_increment_id) {
        this.rmt_increment_id = rmt_increment_id;
    }

    /**
     * rmt_order_id is an int while rmt_team_id is a String, so an unset order id reads as 0 and an
     * unset team id as null.
     */
    public int getRmt_order_id() {
        return rmt_order_id;
    }

    public void setRmt_order_id(int rmt_order_id) {
        this.rmt_order_id = rmt_order_id;
    }

    public int getRmt_type() {
        return rmt_type;
    }

    public void setRmt_type(int rmt_type) {
        this.rmt_type = rmt_type;
    }

    public int getRmt_state() {
        return rmt_state;
    }

    public void setRmt_state(int rmt_state) {
        this.rmt_state = rmt_state;
    }

    public String getRmt_team_id() {
        return rmt_team_id;
    }

    public void setRmt_team_id(String rmt_team_id) {
        this.rmt_team_id = rmt_team_id;
    }

    public String getRmt_team_img() {
        return rmt_team_img;
    }

    public void setRmt_team_img(String rmt_team_img) {
        this.rmt_team_img = rmt_team_img;
    }

    public String getRmt_team_name() {
        return rmt_team_name;
    }

    public void setRmt_team_name(String rmt_team_name) {
        this.rmt_team_name = rmt_team_name;
    }

    public String getRmt_team_start_time() {
        return rmt_team_start_time;
    }

    public void setRmt_team_start_time(String rmt_team_start_time) {
        this.rmt_team_start_time = rmt_team_start_time;
    }

    public String getRmt_team_end_time() {
        return rmt_team_end_time;
    }

    public void setRmt_team_end_time(String rmt_team_end_time) {
        this.rmt_team_end_time = rmt_team_end_time;
    }

    /**
     * Space values are doubles so fractional amounts survive. No unit and no relation between free
     * and total space is enforced here, so free can exceed total if the data says so.
     */
    public double getRmt_team_free_space() {
        return rmt_team_free_space;
    }

    public void setRmt_team_free_space(double rmt_team_free_space) {
        this.rmt_team_free_space = rmt_team_free_space;
    }

    public double getRmt_team_all_space() {
        return rmt_team_all_space;
    }

    public void setRmt_team_all_space(double rmt_team_all_space) {
        this.rmt_team_all_space = rmt_team_all_space;
    }

    public int getRmt_ismanage() {
        return rmt_ismanage;
    }

    public void setRmt_ismanage(int rmt_ismanage) {
        this.rmt_ismanage = rmt_ismanage;
    }

    public int getRmt_member_type() {
        return rmt_member_type;
    }

    public void setRmt_member_type(int rmt_member_type) {
        this.rmt_member_type = rmt_member_type;
    }

    public int getRmt_team_type() {
        return rmt_team_type;
    }

    public void setRmt_team_type(int rmt_team_type) {
        this.rmt_team_type = rmt_team_type;
    }

    public int getRmt_trial_status() {
        return rmt_trial_status;
    }

    public void setRmt_trial_status(int rmt_trial_status) {
        this.rmt_trial_status = rmt_trial_status;
    }

    public int getChannel_rank_times() {
        return channel_rank_times;
    }

    public void setChannel_rank_times(int channel_rank_times) {
        this.channel_rank_times = channel_rank_times;
    }

    /**
     * 会员提示天数
     */
    private int member_tip_day;

    /**
     * gender is an int code passed through unchanged, and birthday is a raw string with no
     * parsing.
     */
    private int gender; //性别
    private String birthday; //生日
    private String signature; //个性签名
    /**
     * A nested CityInfoList whose getAddress() builds the display form; it stays null unless set.
     */
    private CityInfoList city_info; //城市信息
    /**
     * Both tag lists keep whatever list they are given and stay null until set, so an empty list
     * and a missing one are different states here.
     */
    private List<InterestTags> interest_tags; //标签列表

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public CityInfoList getCity_info() {
        return city_info;
    }

    public void setCity_info(CityInfoList city_info) {
        this.city_info = city_info;
    }

    public List<InterestTags> getInterest_tags() {
        return interest_tags;
    }

    public void setInterest_tags(List<InterestTags> interest_tags) {
        this.interest_tags = interest_tags;
    }

    //个人领域标签
    private List<FieldTag> tag_list;

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<FieldTag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<FieldTag> tag_list) {
        this.tag_list = tag_list;
    }
}
