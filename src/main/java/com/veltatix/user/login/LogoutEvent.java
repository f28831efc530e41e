/*
 * Logout event whose userId is set by the sender; it is null if never set.
 */
package com.veltatix.user.login;

/**
 * Posted when the user logs out, with the id that was logged in.
 */
public class LogoutEvent {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
