/*
 * Code request body: a phone number plus a command defaulting to findPassword.
 */
package com.veltatix.user.findpwd;

import java.io.Serializable;

public class GetVerificationCodeReq implements Serializable {
    public String cellphoneNumber; //手机号
    public String command = "findPassword"; //默认不动 找回密码
}
