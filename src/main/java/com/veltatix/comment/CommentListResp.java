/*
 * Reply of the comment list. comment_count is a field of its own, not derived from the size of
 * comments; the status fields come from PublicResp.
 */
package com.veltatix.comment;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import java.util.List;

/**
 * 作品的评论列表（queryAssetComments）。
 */
public class CommentListResp extends PublicResp {
    private int comment_count;
    /**
     * Nothing gives this a default, so it stays null unless it is set.
     */
    private List<CommentItem> comments;

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }
}
