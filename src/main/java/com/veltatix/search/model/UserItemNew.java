/*
 * Same IFollowItem adapter as UserItem, but with snake_case field names and two expiry times kept
 * as strings. isEditor and the extra is_edtor both return true only when cutter_status equals 1,
 * so they always agree. is_vip is true for any non-zero user_flag. setfollow overwrites the
 * relationship value that is_follow reports. The three member checks return their boolean fields
 * unchanged, and getSign returns an empty string.
 */
package com.veltatix.search.model;

import com.veltatix.follow.list.model.IFollowItem;

import java.io.Serializable;

public class UserItemNew implements IFollowItem , Serializable {

    public String user_name;
    public int user_flag;
    public String profile_photo_url;
    public String user_id;
    public int relationship;
    public boolean is_member;
    public boolean is_company_member;// 是否是企业版用户
    public boolean is_super_member;
    public String member_expire_time;//会员过期时间
    public String company_member_expire_time;

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    private int cutter_status;

    @Override
    public boolean isEditor() {
        return cutter_status == 1;
    }

    @Override
    public boolean is_vip() {
        return (user_flag != 0);
    }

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

    @Override
    public void setfollow(int follow) {
        relationship = follow;
    }

    @Override
    public boolean isMember() {
        return is_member;
    }

    @Override
    public boolean isEPMember() {
        return is_company_member;
    }
    public boolean is_edtor() {
        return cutter_status == 1;
    }
    @Override
    public boolean isSMember() {
        return is_super_member;
    }


    public UserItemNew() {
    }

    @Override
    public String getSign() {
        return "";
    }
}
