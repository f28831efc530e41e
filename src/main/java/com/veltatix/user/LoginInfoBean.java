/*
 * Keeps the signed-in session: the user id, the token and the user's info object. Login state is
 * derived from the id alone.
 */
package com.veltatix.user;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 登录信息bean,存储用户的登陆信息等
 */
public class LoginInfoBean implements Serializable {
    private String userId = "";    //用户id
    private String userToken = "";    //用户token
    private String[] userChannelID;
    private UserInfoResp userInfo;


    public LoginInfoBean() {
        // userInfo starts non-null, so callers can read it before login; setUserInfo can still
        // replace it with null.
        userInfo = new UserInfoResp();
        //此处进行初始化
        userId = "";
        userToken = "";
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String[] getChannelID() {
        return null;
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


    public boolean isLogin() {
        // TextUtils.isEmpty treats both null and "" as empty, so a fresh bean or setUserId(null)
        // reports logged out. The token is not checked.
        return !TextUtils.isEmpty(userId);
    }


    public void setUserInfo(UserInfoResp userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoResp getUserInfo() {
        return userInfo;
    }

}
