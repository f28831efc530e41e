/*
 * Serializable holder for a password reset request: the phone number, with the area code prepended
 * unless it is 86, the SMS verification code and the new password. ForgetPwdActivity fills all
 * three before sending.
 */
package com.veltatix.user.findpwd;

import java.io.Serializable;

public class FindPwdReq implements Serializable {

    private String cellphoneNumber;//手机号
    private String clientVerification;//验证码
    private String newPassword;//新密码

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public String getClientVerification() {
        return clientVerification;
    }

    public void setClientVerification(String clientVerification) {
        this.clientVerification = clientVerification;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
