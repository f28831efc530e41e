/*
 * Serializable profile response for one user: identity, contact, counts, tags, city, membership
 * tiers with expiry times, editor status, follow relationship to query_user_id and a set of rmt_
 * fields. Nearly every member is a plain getter or setter over one field, and several flags can be
 * read under more than one name. A few getters derive values instead: getAgeStr adds a suffix to
 * age, getInsteresetTags joins tag names into one string, and is_edtor is computed from
 * cutter_status. toString serializes the whole bean with fastjson.
 */
package com.veltatix.personal.dto;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.user.CityInfoList;
import com.veltatix.user.FieldTag;
import com.veltatix.user.InterestTags;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

/**
 * Extends PublicDataResp parameterized with itself and implements Serializable, so Java
 * serialization of an instance also depends on its nested tag and city types being serializable.
 */
public class UserDetailResp extends PublicDataResp<UserDetailResp> implements Serializable {
    /**
     * cellphone_number : 手机号
     * profile_photo_url : 头像地址
     * user_id : 用户id
     * user_name : 用户昵称
     * birthday : 生日
     * gender : 性别
     * age : 年代，如 80
     * signature : 个性签名
     * videos_count : 视频数量
     * praise_count : 点赞数
     * follow_count : 关注数
     * fans_count : 粉丝数
     * city_info : 城市信息
     */

    private String age;
    private String user_id;
    private String profile_photo_url;
    private String user_name;
    private String cellphone_number;

    /**
     * gender is an int code, and birthday is kept as text; this class does no parsing of either.
     */
    private String birthday;
    private int gender;
    private String signature;
    private int user_flag;

    /**
     * Counters are primitive ints, so they read as 0 when never set.
     */
    private int videos_count;
    private int praise_count;
    private int follow_count;
    private int fans_count;

    /**
     * Tip and history values are int codes that this class only stores and returns, with no
     * derived checks.
     */
    private int history_member_or_super_member;
    private int company_member_tip;
    private int member_tip;
    private int cutter_tip;

    private String desc;
    /**
     * tag_list holds FieldTag entries and is separate from interest_tags, which getInsteresetTags
     * turns into text.
     */
    private List<FieldTag> tag_list;

    /**
     * Each membership tier pairs a boolean with an expiry kept as text; the class never compares
     * the two, so they are read independently.
     */
    private boolean is_member;
    private String member_expire_time;
    private boolean is_company_member;
    private String company_member_expire_time;
    /**
     * cutter_status drives is_edtor(): only the value 1 makes it true.
     */
    private int cutter_status;
    private String cutter_expire_time;
    // 0 -- 不是关注关系
    //1--用户关注了query_user_id
    //2--query_user_id关注了用户
    //3--用户和query_user_id互相关注
    private int relationship;
    /**
     * Stored editor flag, written by setIs_edtor and read only by isIs_edtor; is_edtor() reads
     * cutter_status instead, so the two getters use different sources.
     */
    private boolean is_edtor;
    private boolean isforeign;
    private boolean is_super_member;
    private String super_member_expire_time;
    /**
     * Read by both is_disable() and isIs_disable(), which return the same field.
     */
    private boolean is_disable;
    /**
     * city_info and interest_tags are nested objects that stay null until set.
     */
    private CityInfoList city_info;
    private List<InterestTags> interest_tags;

    private int member_tip_day;
    private int channel_rank_times;
    /**
     * rmt_ codes such as team type, trial status and increment id are ints that read as 0 when
     * unset.
     */
    private int rmt_team_type;
    private int rmt_trial_status;
    private int rmt_increment_id;

    /**
     * rmt_order_id, rmt_type, rmt_ismanage and rmt_member_type are int codes with plain accessors;
     * rmt_ismanage is an int, not a boolean.
     */
    private int rmt_order_id;
    private int rmt_type;
    private int rmt_ismanage;
    private int rmt_member_type;
    private int rmt_state;
    //0：空间无限制
    private double rmt_team_free_space;
    private double rmt_team_all_space;
    private String rmt_team_img;
    /**
     * Team start and end times are plain strings, with no format checked here.
     */
    private String rmt_team_start_time;
    private String rmt_team_end_time;
    private String rmt_team_id;
    private String rmt_team_name;

    /**
     * Returns the stored int as is; no boolean view of this value exists.
     */
    public int getHistory_member_or_super_member() {
        return history_member_or_super_member;
    }

    public void setHistory_member_or_super_member(int history_member_or_super_member) {
        this.history_member_or_super_member = history_member_or_super_member;
    }

    public int getMember_tip() {
        return member_tip;
    }

    public void setMember_tip(int member_tip) {
        this.member_tip = member_tip;
    }

    public int getCutter_tip() {
        return cutter_tip;
    }

    public void setCutter_tip(int cutter_tip) {
        this.cutter_tip = cutter_tip;
    }
    public int getCompany_member_tip() {
        return company_member_tip;
    }

    public void setCompany_member_tip(int company_member_tip) {
        this.company_member_tip = company_member_tip;
    }


    /**
     * is_super_member(), isHybridSupermember() and isIs_super_member() all read the same field.
     */
    public boolean is_super_member(){
        return is_super_member;
    }
    public boolean isHybridSupermember(){
        return is_super_member;
    }
    /**
     * One setter updates all three super-member readers.
     */
    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public String getSuper_member_expire_time() {
        return super_member_expire_time;
    }

    public void setSuper_member_expire_time(String super_member_expire_time) {
        this.super_member_expire_time = super_member_expire_time;
    }

    public String getCellphone_number() {
        return cellphone_number;
    }

    public void setCellphone_number(String cellphone_number) {
        this.cellphone_number = cellphone_number;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<FieldTag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<FieldTag> tag_list) {
        this.tag_list = tag_list;
    }

    public boolean is_disable() {
        return is_disable;
    }

    public void setIs_disable(boolean is_disable) {
        this.is_disable = is_disable;
    }
    /**
     * is_member(), isHybridMember() and isIs_member() read one field, so setIs_member changes all
     * of them.
     */
    public boolean is_member() {
        return is_member;
    }

    public boolean isHybridMember(){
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
    /**
     * Company membership has the same aliasing: is_company_member(), isHybridCompanyMember() and
     * isIs_company_member().
     */
    public boolean is_company_member() {
        return is_company_member;
    }

    public boolean isHybridCompanyMember(){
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

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }
    /**
     * Derived, not stored: cutter_status 1 gives true, while 0, 2 or any other value gives false,
     * whatever setIs_edtor last stored.
     */
    public boolean is_edtor() {
        return cutter_status == 1;
    }
    /**
     * Only isIs_edtor reads what this sets.
     */
    public void setIs_edtor(boolean is_edtor) {
        this.is_edtor = is_edtor;
    }
    /**
     * Returns the stored isforeign flag; isIsforeign reads the same field.
     */
    public boolean isforeign() {
        return isforeign;
    }
    public void setIsforeign(boolean isforeign) {
        this.isforeign = isforeign;
    }

    public int getMember_tip_day() {
        return member_tip_day;
    }

    public void setMember_tip_day(int member_tip_day) {
        this.member_tip_day = member_tip_day;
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

    public int getRmt_increment_id() {
        return rmt_increment_id;
    }

    public void setRmt_increment_id(int rmt_increment_id) {
        this.rmt_increment_id = rmt_increment_id;
    }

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

    public int getRmt_ismanage() {
        return rmt_ismanage;
    }

    public void setRmt_ismanage(int rmt_ismanage) {
        this.rmt_ismanage = rmt_ismanage;
    }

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

    public int getRmt_state() {
        return 0;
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

    public int getChannel_rank_times() {
        return channel_rank_times;
    }

    public void setChannel_rank_times(int channel_rank_times) {
        this.channel_rank_times = channel_rank_times;
    }

    /**
     * The isIs_ getters repeat the is_ ones over the same fields, except isIs_edtor, which reads
     * the stored is_edtor field rather than cutter_status.
     */
    public boolean isIs_disable() {
        return is_disable;
    }

    public boolean isIs_member() {
        return is_member;
    }

    public boolean isIs_company_member() {
        return is_company_member;
    }

    public boolean isIs_edtor() {
        return is_edtor;
    }

    public boolean isIs_super_member() {
        return is_super_member;
    }

    public boolean isIsforeign() {
        return isforeign;
    }


    /**
     * Raw age text; getAgeStr gives the display form.
     */
    public String getAge() {
        return age;
    }

    /**
     * Adds the suffix 后 to a non-empty age, so "80" becomes "80后"; each call also writes the
     * result to the log.
     */
    public String getAgeStr() {
        String ageStr = "";
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the result is an
        // empty string.
        if (!TextUtils.isEmpty(age)) {
            ageStr = age + "后";
        }
        LogUtils.i("getAgeStr==" + ageStr);
        return ageStr;

    }

    public void setAge(String age) {
        this.age = age;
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

    /**
     * Joins the getZh_name value of each interest tag, each followed by one space, so tags named A
     * and B give "A B " with a trailing space.
     */
    public String getInsteresetTags() {
        String insterestTags ="";
        // A null or empty list skips the loop and returns ""; the null check also prevents a
        // NullPointerException when the tags were never set.
        if(interest_tags!=null&&interest_tags.size()>0){
            Iterator<InterestTags> iterator = interest_tags.iterator();
            while (iterator.hasNext()) {
                insterestTags+=iterator.next().getZh_name()+" ";
            }
        }
        return insterestTags;
    }

    public void setInterest_tags(List<InterestTags> interest_tags) {
        this.interest_tags = interest_tags;
    }

    /**
     * Serializes this bean to a JSON string with fastjson's toJSONString.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
