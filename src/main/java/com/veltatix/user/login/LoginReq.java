/*
 * Request body for third-party login, filled by LoginModel.login; platformType defaults to 2.
 */
package com.veltatix.user.login;

public class LoginReq {
    public String accessToken;
    public String applang;
    public int channelType;
    public String deviceModel;
    public String deviceVersion;
    public String openId;
    public int platformType = 2;

    public String unicastPushId;
    public int unicastPushType;

    public int v;
}
