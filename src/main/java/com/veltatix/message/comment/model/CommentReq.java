/*
 * Request body for the getCommentMsg command, paged by startId and maxNum.
 */
package com.veltatix.message.comment.model;

public class CommentReq {
    public String command = "getCommentMsg";
    public String token;
    public String userId;
    public int maxNum;
    public String startId;
}
