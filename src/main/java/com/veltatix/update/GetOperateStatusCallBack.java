/*
 * Result callback for getOperateStatus: placement data, or an error text and number.
 */
package com.veltatix.update;

public interface GetOperateStatusCallBack {
    void onSuccess(OperateStatusResp resp);

    void onFail(String errString, int errNo);
}
