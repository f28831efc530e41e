/*
 * Request for the follow relationship between the current user and another.
 */
package com.veltatix.follow.status;

public class QueryFollowReq {

    private String command = "queryFollowRelationship";

    //用户id
    public String userId;

    //被查询的被关注用户的id
    public String queryUserId;

}
