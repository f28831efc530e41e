/*
 * Delivers either a typed result or an error text and number, each with a response type code.
 */
package com.veltatix.baselibrary.core.http.interfaces;

/**
 * UI线程回调接口
 * 
 *
 * @param <T>
 *            回调后返回的数据类
 */
public interface IUICallBack<T>
{
    void onSuccessUIThread(T pResult, int resposeType);
    void onFailUIThread(String error, int errNo, int resposeType);

}
