/*
 * Data for one older account: id, display name and picture URL. Serializable lets it travel inside
 * LoginResNew's list.
 */
package com.veltatix.user.login;

import java.io.Serializable;

/**
 * One older account offered for merging.
 */
public class UserHistoryItem implements Serializable {
    /**
     * Any of these three fields is null if the reply omits it.
     */
    private String user_id;
    private String user_name;
    private String profile_photo_url;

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
}
