package com.veltatix.search.model;

/**
 * Each value is a distinct bit, so types can be OR-ed together; for example, USER | ASSET is 0x03.
 */
public interface SearchType {
    int USER = 0x01;//搜索用户
    int ASSET = 0x02;//搜索视频
    int ACTIVITY = 0x04;//搜索活动
    int HOTUSER = 0x20;//热门用户
    int HOTKEYWORD = 0x40;//热门关键词
    int DEFHOTKEYWORD = 0x08;//默认搜索框文字
}
