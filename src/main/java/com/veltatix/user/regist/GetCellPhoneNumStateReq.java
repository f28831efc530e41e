/*
 * Request about the state of one phone number; it adds the number and an int flag to PublicReq and
 * exposes setters for PublicReq's token and userId fields.
 */
package com.veltatix.user.regist;

import com.veltatix.baselibrary.core.httpmodel.PublicReq;

public class GetCellPhoneNumStateReq extends PublicReq {
    private String cellphoneNumber;
    /**
     * Defaults to zero when unset; nothing here fixes its values.
     */
    private int verificationUser;

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public int getVerificationUser() {
        return verificationUser;
    }

    public void setVerificationUser(int verificationUser) {
        this.verificationUser = verificationUser;
    }

    /**
     * Write the token and userId fields declared by PublicReq; both are null until these are
     * called.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
