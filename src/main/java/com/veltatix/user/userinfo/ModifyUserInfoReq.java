/*
 * Plain public request fields for a profile edit; command is fixed to modifyUserInfo on every
 * instance.
 */
package com.veltatix.user.userinfo;

public class ModifyUserInfoReq {
    public final String command = "modifyUserInfo";
    public String token;
    public String userId;
    public String userName;
    public String signature;
    public int gender;
    public String region;
    public String birthday;
}
