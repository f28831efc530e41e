/*
 * Request body carrying two ints, type and id, on top of the token fields of PublicTokenReq; both
 * stay 0 until set.
 */
package com.veltatix.personal.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

/**
 * 关闭会员到期提示；id 为优惠券 id。
 */
public class UserMemberExprieCloseReq extends PublicTokenReq {
    private int type;
    private int id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
