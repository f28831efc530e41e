/*
 * Keeps a caller's UI callback behind a WeakReference and forwards success or failure to it only
 * while it is still reachable. If no callback was ever set, or it has been collected, the result
 * is dropped silently.
 */
package com.veltatix.baselibrary.core.model;

import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;

import java.lang.ref.WeakReference;

public class WeakRefModel<T extends IUICallBack> {
    private WeakReference<T> callBackRef;

    public void setCallBackRef(T callBack) {
        // Replaces any earlier reference; the callback needs a strong holder elsewhere to stay
        // reachable.
        callBackRef = new WeakReference<>(callBack);
    }

    public void onSuccessUIThread(Object data, int resultIsFromRequestTime) {
        if (callBackRef != null) {
            IUICallBack iUICallBack = callBackRef.get();
            if (iUICallBack != null) {
                iUICallBack.onSuccessUIThread(data, resultIsFromRequestTime);
            }
        }
    }

    public void onFailUIThread(String data, int error_no, int resultIsFromRequestTime) {
        if (callBackRef != null) {
            IUICallBack iUICallBack = callBackRef.get();
            if (iUICallBack != null) {
                iUICallBack.onFailUIThread(data, error_no, resultIsFromRequestTime);
            }
        }
    }
}
