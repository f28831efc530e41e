/*
 * Receives loaded data on success, or a failure signal that carries no details.
 */
package com.veltatix.baselibrary.core.http.interfaces;

/**
 * 数据监听器
 * 
 *
 */
public interface IDataListener<M>
{
    void onSuccess(M pData);

    void onFail();
}
