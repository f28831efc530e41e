/*
 * Body of a new comment on the work asset_id, with the user's token fields taken from
 * PublicTokenReq.
 */
package com.veltatix.comment;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 发表评论；commented_id 和 commented_user_id 为回复的评论和用户，from_type 为 1 时从精选打开。
 */
public class CommentReq extends PublicTokenReq {
    private String asset_id;
    private String commented_id;
    private String commented_user_id;
    private String content;
    /**
     * An int that is 0 unless set; the class comment gives the meaning of 1.
     */
    private int from_type;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getCommented_id() {
        return commented_id;
    }

    public void setCommented_id(String commented_id) {
        this.commented_id = commented_id;
    }

    public String getCommented_user_id() {
        return commented_user_id;
    }

    public void setCommented_user_id(String commented_user_id) {
        this.commented_user_id = commented_user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }
}
