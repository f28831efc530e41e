/*
 * Request asking about one phone number, built on PublicTokenBaseReq.
 */
package com.veltatix.user.login;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class UserExistReq extends PublicTokenBaseReq {
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
