/*
 * Plain data holder for one queried user's messaging permission: the user id plus two int codes,
 * stored and returned unchanged by simple setters and getters. Both codes are 0 and the id is null
 * until set.
 */
package com.veltatix.share.dto;

public class MessageAllowedItem {
    // 消息功能操作选项
    private int messageAllowanceOption;
    // 是否可以发消息
    private int isMessageAllowed;
    private String queryUserId;

    public int getMessageAllowanceOption() {
        return messageAllowanceOption;
    }

    public void setMessageAllowanceOption(int messageAllowanceOption) {
        this.messageAllowanceOption = messageAllowanceOption;
    }

    public int getIsMessageAllowed() {
        return isMessageAllowed;
    }

    public void setIsMessageAllowed(int isMessageAllowed) {
        this.isMessageAllowed = isMessageAllowed;
    }

    public String getQueryUserId() {
        return queryUserId;
    }

    public void setQueryUserId(String queryUserId) {
        this.queryUserId = queryUserId;
    }

}
