/*
 * Describes one suggested user with follow state, counts and membership flags, exposed both as
 * bean getters/setters and through IUserId and IFollowItem. Follow state lives only in
 * relationship: setRelationship and setfollow write it, and getRelationship and is_follow read it.
 * Editor status is computed from cutter_status, so the stored is_edtor flag does not drive
 * is_edtor(). toString renders the object as JSON through fastjson.
 */
package com.veltatix.home.follow.model.dto;

import com.alibaba.fastjson.JSON;
import com.veltatix.follow.list.model.IFollowItem;
import com.veltatix.home.follow.interfaces.IUserId;

public class InterestedUserItem implements IUserId, IFollowItem {
    private String user_id;
    private int fans_count;
    private int type;
    private int praise_count;
    private boolean is_super_member;
    private String user_name;
    private String profile_photo_url;
    private int user_flag;
    private boolean is_member;
    private boolean is_company_member;
    private boolean is_edtor;
    private int cutter_status;
    private int relationship;
    private String contact_name;
    /**
     * Plain flag written only through setNull; it does not reflect whether any other field is
     * null.
     */
    private boolean isNull;
    /**
     * Stays -1 until setPosition assigns a list index.
     */
    private int position = -1;
    private String tag_desc;

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean is_super_member() {
        return is_super_member;
    }
    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }
    public boolean isEditor(){
        return cutter_status==1;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }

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

    /**
     * Reads cutter_status, not the is_edtor field: after setIs_edtor(true) with cutter_status 0,
     * it still returns false.
     */
    public boolean is_edtor() {
        return cutter_status==1;
    }

    public void setIs_edtor(boolean is_edtor) {
        this.is_edtor = is_edtor;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    /**
     * Puts a fixed display label and two spaces in front of user_id; a null user_id comes out as
     * the text null after the label.
     */
    @Override
    public String getRealUserId() {
        return "云美摄ID:  "+user_id;
    }

    /**
     * Returns contact_name, not user_name, so it stays null until setContact_name is called.
     */
    @Override
    public String getRealUserName() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    @Override
    public String getSign() {
        return null;
    }

    /**
     * Returns relationship unchanged, the same value as getRelationship.
     */
    @Override
    public int is_follow() {
        return relationship;
    }

    /**
     * Returns false even when is_member is true; is_member() reads the field.
     */
    @Override
    public boolean isMember() {
        return false;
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
    public boolean is_vip() {
        return false;
    }

    /**
     * Returns false whatever is_company_member holds.
     */
    @Override
    public boolean isEPMember() {
        return false;
    }

    /**
     * Writes relationship, the same field as setRelationship, so is_follow reflects the new flag
     * at once.
     */
    @Override
    public void setfollow(int flag) {
        relationship = flag;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    @Override
    public boolean isSMember() {
        return is_super_member;
    }

    /**
     * Converts this object with fastjson's JSON.toJSON and returns that tree's string form, so the
     * output follows fastjson's property mapping rather than the field list.
     */
    @Override
    public String toString() {
        return JSON.toJSON(this).toString();
    }
}
