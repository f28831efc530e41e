/*
 * Common response fields plus the verification code returned by the server.
 */
package com.veltatix.user.phonebind.model;

import com.veltatix.baselibrary.core.httpmodel.PublicResp;

public class SendCodeResp extends PublicResp {
    public String verificationCode;
}
