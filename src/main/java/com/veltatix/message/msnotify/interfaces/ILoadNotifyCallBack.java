/*
 * Receives getMsNotify results: page data on success, or error text and number.
 */
package com.veltatix.message.msnotify.interfaces;

import com.veltatix.message.msnotify.dto.MSNotifyResp;

public interface ILoadNotifyCallBack {
    void loadSuccess(MSNotifyResp resp, int requestCode);

    void loadFail(String errString, int requestCode, int errNo);
}
