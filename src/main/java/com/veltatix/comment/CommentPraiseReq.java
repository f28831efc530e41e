/*
 * Request body for praising a comment: the asset id, the id of the praised user and the comment
 * id, on top of what PublicTokenReq carries; CommentModel.commentPraise fills all three.
 */
package com.veltatix.comment;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class CommentPraiseReq extends PublicTokenReq {

    private String asset_id;
    private String be_praise_user_id;
    private String comment_id;

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getBe_praise_user_id() {
        return be_praise_user_id;
    }

    public void setBe_praise_user_id(String be_praise_user_id) {
        this.be_praise_user_id = be_praise_user_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}
