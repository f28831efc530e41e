/*
 * Unlike the other requests it does not extend PublicTokenReq, so userId and token are its own
 * fields and must be set here along with commentId.
 */
package com.veltatix.comment;

/**
 * 删除自己的评论（delAssetComment）。
 */
public class DeleteCommentReq {
    private String userId;
    private String token;
    private String commentId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
