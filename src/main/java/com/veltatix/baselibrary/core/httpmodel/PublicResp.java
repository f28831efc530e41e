/*
 * Base response fields shared by the typed response classes: an error number, its text, and the
 * time until which the user is disabled.
 */
package com.veltatix.baselibrary.core.httpmodel;

public class PublicResp {

    public int errNo;

    public String errString;

    //用户被封截止时间
    public String userDisabledExpireTime;

    @Override
    public String toString() {
        // Null strings print as null inside the quotes.
        return "PublicResp{" +
                "errNo=" + errNo +
                ", errString='" + errString + '\'' +
                ", userDisabledExpireTime='" + userDisabledExpireTime + '\'' +
                '}';
    }
}
