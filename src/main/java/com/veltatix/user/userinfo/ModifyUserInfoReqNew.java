/*
 * Holds every profile field that a change request can carry, on top of PublicTokenReq. Callers set
 * update_field and the one matching value, as the field and gender pickers do with "tag_ids" and
 * "gender". Fields left unset stay null, or 0 for gender, and nothing here checks that the value
 * set matches update_field.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * update_field names the one field that is changed.
 */
public class ModifyUserInfoReqNew extends PublicTokenReq {
    /**
     * Names the single field the server should take from this request; the other values are
     * ignored by the callers' intent but still present.
     */
    private String update_field;
    private String user_name;
    private String signature;
    private String birthday;
    /**
     * An int, so an unset gender is 0, not null.
     */
    private int gender;
    private String country;
    private String province;
    private String city;
    /**
     * Comma-joined tag ids, such as "4,9,12" as built by the field picker.
     */
    private String tag_ids;
    /**
     * Also a single string, like tag_ids; no format is enforced here.
     */
    private String interest_tag_ids;
    private String interest_tag_name;

    public String getUpdate_field() {
        return update_field;
    }

    public void setUpdate_field(String update_field) {
        this.update_field = update_field;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTag_ids() {
        return tag_ids;
    }

    public void setTag_ids(String tag_ids) {
        this.tag_ids = tag_ids;
    }

    public String getInterest_tag_ids() {
        return interest_tag_ids;
    }

    public void setInterest_tag_ids(String interest_tag_ids) {
        this.interest_tag_ids = interest_tag_ids;
    }

    public String getInterest_tag_name() {
        return interest_tag_name;
    }

    public void setInterest_tag_name(String interest_tag_name) {
        this.interest_tag_name = interest_tag_name;
    }
}
