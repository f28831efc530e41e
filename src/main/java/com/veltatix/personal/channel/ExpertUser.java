/*
 * A user summary: id, name, avatar URL and four membership flags, with plain getters and setters
 * and no logic. It implements Serializable without declaring a serialVersionUID, so adding,
 * removing or renaming fields changes the serialized form, and old serialized copies can then fail
 * to read. The booleans are primitives and default to false.
 */
package com.veltatix.personal.channel;

import java.io.Serializable;

public class ExpertUser implements Serializable {
    private String user_id;
    private String user_name;
    private String profile_photo_url;
    private boolean is_member;
    private boolean is_super_member;
    private boolean is_company_member;
    private boolean is_cutter;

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

    /**
     * Getter names add is to field names that already begin with is_, which gives the isIs_
     * prefix.
     */
    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean isIs_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public boolean isIs_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }

    public boolean isIs_cutter() {
        return is_cutter;
    }

    public void setIs_cutter(boolean is_cutter) {
        this.is_cutter = is_cutter;
    }
}
