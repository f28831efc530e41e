/*
 * Builds a follow or unfollow request stamped with the logged-in user's id and token.
 */
package com.veltatix.follow.status;

import com.veltatix.user.UserInfo;

public class ToggleFollowUserReq {

    /*
    * 是否关注了followUserId的用户
    * */
    public boolean following;
    public String followUserId;
    public String userId;
    public String token;

    /**
     * follow is copied to following unchanged, and the id and token are read from UserInfo when
     * the request is built.
     */
    public static ToggleFollowUserReq getFollowReq(String followUserId,boolean follow){
        ToggleFollowUserReq req = new ToggleFollowUserReq();
        req.following = follow;
        req.userId = UserInfo.getUser().getUserId();
        req.token = UserInfo.getUser().getUserToken();
        req.followUserId = followUserId;
        return req;
    }
}
