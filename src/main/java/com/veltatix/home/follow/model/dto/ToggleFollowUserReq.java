/*
 * Plain request holding both user ids, the following flag and the token.
 */
package com.veltatix.home.follow.model.dto;

public class ToggleFollowUserReq {
    public String userId;
    public String followUserId;
    public boolean following;
    public String token;
}
