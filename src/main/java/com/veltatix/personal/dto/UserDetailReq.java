/*
 * Request extending PublicTokenReq with query_user_id, the user whose details are asked for.
 */
package com.veltatix.personal.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class UserDetailReq extends PublicTokenReq {
    public String query_user_id;
}
