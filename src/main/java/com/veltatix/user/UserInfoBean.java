/*
 * Mutable holder for a user id, a token and a channel-id array, starting with preset id and token
 * values that the setters replace.
 */
package com.veltatix.user;

public class UserInfoBean {
    private String userId = "1905547";
    private String userToken = "YOUR_USER_TOKEN";
    private String[] userChannelID;

    public String[] getChannelID() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserChannelID(String[] userChannelID) {
        this.userChannelID = userChannelID;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
