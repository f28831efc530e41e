/*
 * Plain holder for a user name and cellphone number; it extends no base request type.
 */
package com.veltatix.user.phonebind.model;

public class SendCodeReq {
    public String userName;
    public String cellphoneNumber;
}
