package com.veltatix.event;

/**
 * 活动图标关闭事件消息
 */
public class ActivityIconCloseEvent {
}
