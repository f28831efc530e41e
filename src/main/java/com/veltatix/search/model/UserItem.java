/*
 * Serializable user row with camelCase fields that adapts itself to IFollowItem, mostly by
 * returning those fields directly. Two answers are derived. isEditor is true only when the private
 * cutter_status equals 1. is_vip is true for any non-zero userFlag, so 2 or -1 count as well as 1.
 * is_follow and setfollow read and write the same relationship field, so a value written by
 * setfollow is what is_follow returns next. getSign always returns an empty string.
 */
package com.veltatix.search.model;

import com.veltatix.follow.list.model.IFollowItem;

import java.io.Serializable;

public class UserItem implements IFollowItem , Serializable {

    public String userName;
    public int userFlag;
    public String profilePhotoUrl;
    public String userId;
    public int relationship;
    public boolean is_member;
    public boolean is_company_member;// 是否是企业版用户
    public boolean is_super_member;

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
        return (userFlag != 0);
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
        return profilePhotoUrl;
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

    @Override
    public boolean isSMember() {
        return is_super_member;
    }


    public UserItem() {
    }

    @Override
    public String getSign() {
        return "";
    }
}
