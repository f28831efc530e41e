/*
 * Request for the cellphone-number state query. It holds the number and an int flag, and
 * RegistController.getCellphoneNumberState hands it to MSHttpClient.getHttp.
 */
package com.veltatix.user.regist;

public class GetCellPhoneNumStateBaseReq {
    protected String cellphoneNumber;
    protected int VerificationUser;

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    /**
     * Returns the stored int as is, despite the is- prefix.
     */
    public int isVerificationUser() {
        return VerificationUser;
    }

    public void setVerificationUser(int verificationUser) {
        VerificationUser = verificationUser;
    }
}
