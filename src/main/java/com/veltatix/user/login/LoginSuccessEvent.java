package com.veltatix.user.login;

/**
 * 登录成功事件
 */
public class LoginSuccessEvent {
}
