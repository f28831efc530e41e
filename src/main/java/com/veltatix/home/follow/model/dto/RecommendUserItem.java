/*
 * Holder for one recommended user. Its profile fields use camelCase names, while the membership
 * flags below use snake_case fields with accessors named the same way, such as is_member() rather
 * than isIs_member(). Strings stay null and userFlag stays 0 until set. No checks are made on any
 * value.
 */
package com.veltatix.home.follow.model.dto;

/**
 * 推荐关注的用户（RecommendUserResp.users 的元素）。
 */
public class RecommendUserItem {
    private String userId;
    private String userName;
    /**
     * An int code left 0 when never set; its values are not defined in this class.
     */
    private int userFlag;
    private String profilePhotoUrl;

    public String getUserId() {
        return userId;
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

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    /**
     * All three flags default to false, so a user whose flags were never set reads as holding none
     * of them.
     */
    private boolean is_member;
    private boolean is_company_member;
    private boolean is_super_member;

    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }
}
