/*
 * Holds one entry from the comment-message list: a comment or reply, its author, video thumbnail
 * and membership flags. getAssetId gives the video id used by the detail request, and an empty id
 * makes the adapter draw a spacer row in its place.
 */
package com.veltatix.message.comment.model;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class CommentItem implements Serializable,IDetailReq {
    public String id;
    public String assetId;
    public String comment;
    public String userImageUrl;
    public String userName;
    public String userId;
    public String time;
    public int userFlag;
    public String thumbUrl;
    public int isReply;
    public int status;
    public int cutter_status;
    public String member_expire_time;
    public boolean is_super_member;
    public boolean is_member;
    public boolean is_company_member;
    public String commented_user_id;
    public String commented_user_name;
    public String commentId;

    /**
     * The author counts as an editor only when cutter_status equals 1.
     */
    public boolean is_edtor() {
        return cutter_status == 1;
    }

    @Override
    public String getAssetId() {
        return assetId;
    }
}
