// Stand-in for com.qq.e.comm.util.AdError, part of the Tencent GDT ads SDK: an error code and message.
package com.qq.e.comm.util;

public class AdError {

    /** GDT's code for "no ad to fill this slot". */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The error a load ends in here: ads are not served. */
    public static AdError noAd() {
        return new AdError(NO_AD, "no ad");
    }
}
