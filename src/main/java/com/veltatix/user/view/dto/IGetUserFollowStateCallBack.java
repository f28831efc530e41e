/*
 * The result callback for a follow-state query; success carries userId and failure carries
 * followUserId.
 */
package com.veltatix.user.view.dto;

import com.veltatix.user.userinfo.GetFollowStatusResp;

public interface IGetUserFollowStateCallBack {
    void getUserFollow(GetFollowStatusResp tPublicResp, String userId, int id);
    void getUserFollowFail(String  message,String followUserId,int id, int code);
}
