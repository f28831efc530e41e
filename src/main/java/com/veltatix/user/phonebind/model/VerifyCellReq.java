/*
 * Request sending a phone number with the code received for it, built on PublicTokenReq rather
 * than the PublicTokenBaseReq used for requesting codes.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.httpmodel.PublicTokenReq;

public class VerifyCellReq extends PublicTokenReq {
    private String phone;
    private String code;
    /**
     * Defaults to zero; set it to match the type used when the code was requested.
     */
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
