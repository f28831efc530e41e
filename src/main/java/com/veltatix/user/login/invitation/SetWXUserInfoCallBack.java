/*
 * Receives WeChat profile results; every failure arrives as three empty strings and false.
 */
package com.veltatix.user.login.invitation;

public interface SetWXUserInfoCallBack
{
    void wxUserInfo(String openId, String avater, String nickname, boolean isSuccess);
}
