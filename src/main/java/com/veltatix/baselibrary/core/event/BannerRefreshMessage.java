package com.veltatix.baselibrary.core.event;

/**
 * 刷新banner的事件
 */
public class BannerRefreshMessage {
}
