/*
 * Callback for a typed result or an error, each tagged with its request code.
 */
package com.veltatix.baselibrary.core.http.interfaces;

public interface ICallBack<T> {
    boolean onSuccess(T object, int requestCode);

    boolean onFail(String error, int errNo, int requestCode);
}
