/*
 * Holder for one contact matched to a registered account: profile fields from the server next to
 * the local contact name and phone, plus three boolean flags. The boolean getters are named
 * exactly like their fields, such as is_member() rather than isIs_member(), so callers must use
 * these names.
 */
package com.veltatix.home.follow.model.dto;

/**
 * 通讯录里已注册的用户；contact_name 为本机通讯录里的名字。
 */
public class ContactUserItem {
    private String user_id;
    private String user_name;
    private String contact_name;
    private String phone;
    private String profile_photo_url;
    /**
     * user_flag and cutter_status stay 0 when never set; their codes are not defined in this
     * class.
     */
    private int user_flag;
    private int cutter_status;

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

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfile_photo_url() {
        return profile_photo_url;
    }

    public void setProfile_photo_url(String profile_photo_url) {
        this.profile_photo_url = profile_photo_url;
    }

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    /**
     * All three flags default to false; is_edtor is kept as spelled, in both the field and its
     * accessors.
     */
    private boolean is_member;
    private boolean is_company_member;
    private boolean is_edtor;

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

    public boolean is_edtor() {
        return is_edtor;
    }

    public void setIs_edtor(boolean is_edtor) {
        this.is_edtor = is_edtor;
    }
}
