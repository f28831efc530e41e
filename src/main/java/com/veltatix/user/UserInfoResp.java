/*
 * Holds a user's profile, membership and team-plan data as a response object, which is also saved
 * inside the login record as JSON. Most data sits in public fields that UserInfo assigns directly.
 * A few values, such as drafts_expire_day, userAccountInfo and the tag and city lists, go through
 * accessors. Helper methods turn raw codes into booleans and turn sizes, age and tags into display
 * strings.
 */
package com.veltatix.user;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.Utils.MSUtils;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;
import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

public class UserInfoResp extends PublicResp implements Serializable {
    public String userId;
    //1.判断会员状态的数据：
    public int cutter_status;//cutter_status=1 角色是编辑
    public int cutter_tip;//掌上剪 会员时间过期后多少天到期
    public String cutter_expire_time;//掌上剪会员过期时间
    public boolean is_member;//true 是会员，false 不是会员
    public int member_tip;//member_tip 会员时间过期后多少天到期
    public int company_member_tip;//company_member_tip以company_member_expire_time为准，到期后进入多少天后到期
    public boolean is_company_member;//true 是公司版会员，false 不是公司版会员
    public String company_member_expire_time;//到期时间（超级会员到期时间，和company_member对比，选时间长的显示）
    public String member_expire_time;
    public boolean is_super_member;//超级会员状态  is_super_member=true=>是超级会员
    public String super_member_expire_time;//超级会员过期时间
    public int userFlag;//资源图标 0 无，1.VIP , 2.h5 3.热门


    //2.个人信息的数据：
    public String profilePhotoUrl;//用户新头像路径
    /**
     * Not copied by UserInfo's merge from the full-info response, so it keeps whatever value an
     * earlier response gave it.
     */
    public int resolving_flag;//是否需要高级解析流程
    public String cellphone_number;
    public int history_member_or_super_member;//是否曾经是会员，1是，0否
    public int trial_count;
    public String userName;
    public boolean isforeign;//使用国内还是国外地址，国内传false/不传  国外传true
    public int member_tip_day;//会员提示天数


    public int rmt_state;//商学院主页状态   1企业及以下，2已经是企业主帐号，3企业创建时限制，4企业团队到期，10默认
    public String rmt_team_id;//团队id
    public int rmt_ismanage;//是否团队管理权限   1是管理员，2普通
    public double rmt_team_all_space;//团队总空间，单位G
    public double rmt_team_free_space;//团队空间剩余，单位G
    public String rmt_team_img;//团队图标
    public String rmt_team_name;//团队名字
    public String rmt_team_start_time;//团队开始时间
    public String rmt_team_end_time;//团队结束时间
    public int rmt_type;    //默认0 系统将判断全部商学院状态 rmt_state 的状态是否是6（商业人体抠像会员/体验会员/表情文字会员）7（PRO会员/体验会员）
    public int rmt_order_id;//购买商学院的所有版本，最高版本下单id 默认0
    public int rmt_increment_id; //购买商学院的所有版本，最高版本订单号 默认0
    public int rmt_team_type;//商学院主页状态：正常（含升级） 1  试用  2
    public int rmt_trial_status;//试用版到期状态，是否是试用到期。1正常，5到期
    public int rmt_member_type;//商学院的等级，1个人商业版，2团队商业版，3团队PRO版，默认0

    public int coins_count;
    public int gender;//1男 2女
    public String birthday;
    public String age; //年龄
    public String signature;//签名
    public String region;//地区 （城市编码）

    public String business_card_video_id; // string 商务名片视频奖励视频id
    public String business_card_video_thumbnail; // string 商务名片视频缩略图
    public String business_card_video_url; // string 商务名片视频url

    /**
     * Starts non-null, though setUserAccountInfo can replace it with null.
     */
    private UserAccountInfo userAccountInfo = new UserAccountInfo();
    public CityInfoList city_info;//	城市信息
    public List<InterestTags> interest_tags;//	兴趣标签

    public void setUserAccountInfo(UserAccountInfo userAccountInfo) {
        this.userAccountInfo = userAccountInfo;
    }

    public UserAccountInfo getUserAccountInfo() {
        return userAccountInfo;
    }

    /**
     * Private with accessors, so UserInfo copies it through setDrafts_expire_day rather than by
     * field assignment.
     */
    private int drafts_expire_day = 0;//草稿过期天数     0永久有效，  1已过期   >1  还有N天过期

    /**
     * The editor role means exactly cutter_status 1; any other value, including the default 0,
     * gives false.
     */
    public boolean is_editor() {
        return cutter_status == 1;
    }

    public boolean isManage() {
        return rmt_ismanage == 1;
    }

    public boolean isRmtMember() {
        return false;
    }

    public boolean isRmtBusiness() {
        return false;
    }

    /**
     * Passes rmt_team_free_space, recorded in G, to MSUtils.getFormatSize for display.
     */
    public String getUsedSpace() {
        return MSUtils.getFormatSize(rmt_team_free_space);
    }

    public String getAllSpace() {
        return MSUtils.getFormatSize(rmt_team_all_space);
    }

    /**
     * Expired if either code is 5: rmt_state 4 with rmt_trial_status 5 gives true, while 1 and 1
     * give false.
     */
    public boolean isRmtExpire() {
        return rmt_state == 5 || rmt_trial_status == 5;
    }

    public boolean isCommonMember() {
        return is_member;
    }

    public boolean isOnlyCommonMember(){
        return is_member;
    }

    public boolean isSuperMember() {
        return is_super_member;
    }
    public boolean isOnlySuperMember(){
        return is_super_member;
    }

    public boolean isCompanyMember() {
        return is_company_member;
    }

    public boolean isOnlyCompanyMember(){
        return is_company_member;
    }

    /**
     * A trial team means rmt_team_type is exactly 2; 0 and 1 both give false.
     */
    public boolean isTrial() {
        return rmt_team_type == 2;
    }

    public int getDrafts_expire_day() {
        return drafts_expire_day;
    }

    public void setDrafts_expire_day(int drafts_expire_day) {
        this.drafts_expire_day = drafts_expire_day;
    }

    /**
     * Has both a public field and accessors; UserInfo sets it through setTag_list.
     */
    public List<FieldTag> tag_list;

    public List<FieldTag> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<FieldTag> tag_list) {
        this.tag_list = tag_list;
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

    public String getAge() {
        return age;
    }

    public String getAgeStr() {
        // Builds the label from gender, '#', age and the suffix. Age "90" with gender 1 gives
        // "1#90后", and with gender 0 gives "90后". A null age becomes the text "null" through
        // string concatenation.
        String ageStr = age + "后";
        if (gender > 0) {
            ageStr = gender + "#" + age + "后";
        }
        LogUtils.i("getAgeStr==" + ageStr);
        return ageStr;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public String getInsteresetTags() {
        // Each tag's zh name is followed by a space, so tags "A" and "B" give "A B " with a
        // trailing space. A null or empty list gives an empty string, and a null name is appended
        // as "null".
        String tag = "";
        if (interest_tags != null && interest_tags.size() > 0) {
            for (InterestTags interestTag : interest_tags) {
                tag = tag + interestTag.getZh_name() + " ";
            }
        }
        return tag;
    }

    @Override
    public String toString() {
        // Renders the whole object as fastjson JSON, including the nested lists and account data.
        return JSON.toJSONString(this).toString();
    }

}
