/*
 * Response carrying a list of user records; it is Serializable, so it can be put into an Intent or
 * Bundle.
 */
package com.veltatix.user.userinfo;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.user.UserInfoResp;

import java.io.Serializable;
import java.util.List;

public class UserInfoListResp extends PublicResp implements Serializable {
    public List<UserInfoResp> userInfoList;
}
