/*
 * Serializable holder for one comment as the list returns it: its author, text, time, the at-user
 * fields, praise data and the author's rank flags. Only is_edtor computes anything; every other
 * member reads or writes a plain field.
 */
package com.veltatix.comment;

import java.io.Serializable;

/**
 * 视频详情页的一条评论。formList 为 true 时这条评论从消息列表打开，在列表里高亮。
 */
public class CommentItem implements Serializable {
    private String commentId;
    private String userId;
    private String userName;
    private String userPhotoUrl;
    private String content;
    /**
     * Kept as the text the server sent; no date parsing happens here.
     */
    private String pubDate;
    private String atUserId;
    private String atUserName;
    /**
     * An int flag rather than a boolean, kept as sent.
     */
    private int isPraise;
    private int praiseCount;
    /**
     * Read by is_edtor, where only the value 1 counts.
     */
    private int cutter_status;
    /**
     * False unless it is set.
     */
    private boolean formList;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public void setAtUserId(String atUserId) {
        this.atUserId = atUserId;
    }

    public String getAtUserName() {
        return atUserName;
    }

    public void setAtUserName(String atUserName) {
        this.atUserName = atUserName;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCutter_status() {
        return cutter_status;
    }

    public void setCutter_status(int cutter_status) {
        this.cutter_status = cutter_status;
    }

    public boolean isFormList() {
        return formList;
    }

    public void setFormList(boolean formList) {
        this.formList = formList;
    }

    /**
     * The three rank flags are separate fields, so more than one of them can be true at once.
     */
    private boolean is_member;
    private boolean is_super_member;
    private boolean is_company_member;

    /**
     * 只有 cutter_status 为 1 时是剪辑师。
     */
    public boolean is_edtor() {
        // 0, 2 or any other value gives false.
        return cutter_status == 1;
    }

    public boolean is_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }

    public boolean is_super_member() {
        return is_super_member;
    }

    public void setIs_super_member(boolean is_super_member) {
        this.is_super_member = is_super_member;
    }

    public boolean is_company_member() {
        return is_company_member;
    }

    public void setIs_company_member(boolean is_company_member) {
        this.is_company_member = is_company_member;
    }
}
