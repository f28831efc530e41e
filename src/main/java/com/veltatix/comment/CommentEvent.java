/*
 * Plain holder pairing an asset id with a comment count; it has no behavior beyond its getters and
 * setters.
 */
package com.veltatix.comment;

public class CommentEvent {

    private String assetId;
    private int commentCount;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
