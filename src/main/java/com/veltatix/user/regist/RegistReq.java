/*
 * Registration request body. It has public device and push fields with preset defaults, plus a
 * private phone number, password and verification code that are set through accessors before
 * RegistController.registUser posts it.
 */
package com.veltatix.user.regist;

public class RegistReq {
    /**
     * Defaults are filled in at construction: platformType and unicastPushType start at 2 and
     * applang at zh_CN unless a caller overwrites them.
     */
    public int platformType=2;
    public String deviceModel;
    public String deviceVersion;
    public String applang="zh_CN";
    public String unicastPushId;
    public int unicastPushType=2;
    private String cellphoneNumber;
    private String cellphonePassword;
    private String clientVerificationCode;

    public String getClientVerificationCode() {
        return clientVerificationCode;
    }

    public void setClientVerificationCode(String clientVerificationCode) {
        this.clientVerificationCode = clientVerificationCode;
    }

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public String getCellphonePassword() {
        return cellphonePassword;
    }

    public void setCellphonePassword(String cellphonePassword) {
        this.cellphonePassword = cellphonePassword;
    }
}
