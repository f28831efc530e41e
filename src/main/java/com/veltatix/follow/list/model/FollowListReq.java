/*
 * Query parameters for one page of a user's follow list.
 */
package com.veltatix.follow.list.model;

public class FollowListReq {

    public int maxNum ;
    public String queryUserId;
    public String followTime;
    public String token;
    public String userId;

}
