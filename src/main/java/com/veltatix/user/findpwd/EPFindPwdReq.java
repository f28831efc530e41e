/*
 * Password-reset request for an enterprise account: account, new password and verification code.
 * It extends no base request, so it carries no token or user id.
 */
package com.veltatix.user.findpwd;

/**
 * Resets the password of an enterprise account.
 */
public class EPFindPwdReq {
    private String companyAccount;
    /**
     * Held as plain text in this object; nothing here hashes or checks it.
     */
    private String newPassword;
    /**
     * Stored as given; nothing here checks its form or length.
     */
    private String verificationCode;

    public String getCompanyAccount() {
        return companyAccount;
    }

    public void setCompanyAccount(String companyAccount) {
        this.companyAccount = companyAccount;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
