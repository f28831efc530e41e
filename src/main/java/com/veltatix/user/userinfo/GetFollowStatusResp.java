/*
 * Serializable response that gives the follow relationship as an integer.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

import java.io.Serializable;

public class GetFollowStatusResp extends PublicResp implements Serializable {
    public GetFollowStatusResp() {
    }

    public int relationship;
}
