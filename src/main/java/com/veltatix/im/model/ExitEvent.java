package com.veltatix.im.model;

/**
 * 退出事件
 */
public class ExitEvent {

}
