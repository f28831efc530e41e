package com.veltatix.user.phonebind;

/**
 * 绑定手机或更换成功
 */
public class BindChangeEvent {
}
