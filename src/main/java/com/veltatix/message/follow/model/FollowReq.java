/*
 * Request body for the follow list; command is fixed, startId pages.
 */
package com.veltatix.message.follow.model;

public class FollowReq {
    public String startId;
    public String command = "getFollowMsg";
    public int maxNum;
    public String token;
    public String userId;
}
