/*
 * Login reply that also serves as its own payload: status, session token, user id,
 * account-cancellation state, a new-user flag and the list of merged older accounts. Serializable
 * lets it be passed whole between screens.
 */
package com.veltatix.user.login;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.io.Serializable;
import java.util.List;

/**
 * The same class serves as both the response wrapper and its own data payload. Status 1 is a
 * login; merged_users lists the older accounts of the same phone.
 */
public class LoginResNew extends PublicDataResp<LoginResNew> implements Serializable {
    private int status;
    private String token;
    /**
     * Session identity; token and user_id are null when the reply leaves them out.
     */
    private String user_id;
    /**
     * Defaults to zero when absent; nothing here gives its values a meaning.
     */
    private int cancellation_status;
    /**
     * Stays false when the reply omits it, so a missing flag reads as an existing user.
     */
    private boolean new_user;
    /**
     * Null or empty when there is nothing to merge; callers must check both. UserHistoryItem is
     * Serializable too, which serializing this list requires.
     */
    private List<UserHistoryItem> merged_users;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getCancellation_status() {
        return cancellation_status;
    }

    public void setCancellation_status(int cancellation_status) {
        this.cancellation_status = cancellation_status;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public List<UserHistoryItem> getMerged_users() {
        return merged_users;
    }

    public void setMerged_users(List<UserHistoryItem> merged_users) {
        this.merged_users = merged_users;
    }
}
