/*
 * Receives deleteMessage results; position is the caller's value, passed back unchanged in both
 * cases.
 */
package com.veltatix.message.msnotify.interfaces;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

public interface IDelNotifyCallBack {
    void delSuccess(PublicDataResp resp, int requestCode, int position);

    void delFail(String errString, int requestCode, int position);
}
