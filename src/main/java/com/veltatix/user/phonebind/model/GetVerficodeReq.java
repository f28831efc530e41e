/*
 * Verification-code request for one phone number, built on PublicTokenBaseReq.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;

public class GetVerficodeReq extends PublicTokenBaseReq {
    private String phone;
    /**
     * Defaults to zero when unset; nothing here gives its values a meaning.
     */
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
