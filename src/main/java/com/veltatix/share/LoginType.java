package com.veltatix.share;

/**
 * Login method codes 0 to 5; each value must stay unique.
 */
public interface LoginType {
    int QQ = 0;//QQ登录
    int WECHAT = 1;//微信登录
    int SINA = 2;//微博登录
    int PASSWORD = 3;//账号密码登录
    int VERIFYCODE = 4;//短信验证码登录
    int KEYLOGIN = 5;//运营商一键登录
}
