/*
 * Request body for following or unfollowing a user; ToggleModel posts it as an object.
 */
package com.veltatix.follow.video.model;

import com.veltatix.user.UserInfo;

public class ToggleFollowUserReq {
    public String userId;
    public String token;
    public String followUserId;
    public boolean following;

    /**
     * Reads userId and token from UserInfo.getUser() at the moment of the call, so a request built
     * earlier keeps the old values even if the user changes later. The following argument is the
     * state wanted for followUserId.
     */
    public static ToggleFollowUserReq getFollowReq(String followUserId, boolean following) {
        ToggleFollowUserReq toggleFollowUserReq = new ToggleFollowUserReq();
        toggleFollowUserReq.following = following;
        toggleFollowUserReq.userId = UserInfo.getUser().getUserId();
        toggleFollowUserReq.token = UserInfo.getUser().getUserToken();
        toggleFollowUserReq.followUserId = followUserId;
        return toggleFollowUserReq;
    }
}
