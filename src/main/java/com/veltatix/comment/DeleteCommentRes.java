/*
 * Carries back the id of the deleted comment, so the caller can match it to an item in its list.
 */
package com.veltatix.comment;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

/**
 * 删除评论的返回，commentId 为被删除的评论。
 */
public class DeleteCommentRes extends PublicResp {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
