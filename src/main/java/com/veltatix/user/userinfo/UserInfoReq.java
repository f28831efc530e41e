/*
 * Request naming the user whose information is being queried, on top of the common request fields.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class UserInfoReq extends PublicReq {
    public String queryUserId;
}
