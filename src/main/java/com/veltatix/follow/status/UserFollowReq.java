/*
 * Builds the token-bearing request that ToggleModel sends to follow or unfollow a user.
 */
package com.veltatix.follow.status;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;
import com.veltatix.user.UserInfo;

public class UserFollowReq extends PublicTokenReq {

    /*
     * 是否关注了follow_user_id的用户
     * */
    public int is_follow;
    public String follow_user_id;

    public static UserFollowReq getFollowReq(String userId, boolean follow) {
        UserFollowReq req = new UserFollowReq();
        // Maps true to 1 and false to 0; ToggleModel treats 1 as a follow.
        req.is_follow = follow ? 1 : 0;
        req.user_id = UserInfo.getUser().getUserId();
        req.token = UserInfo.getUser().getUserToken();
        req.follow_user_id = userId;
        return req;
    }
}
