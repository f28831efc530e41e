/*
 * Subclasses override only the outcome they need: success receives the typed result, and fail
 * receives nothing.
 */
package com.veltatix.baselibrary.core.http.interfaces;

/**
 * 回调处理类，默认子类没有实现的方法什么都不做
 * 
 *
 * @param <T>
 *            回调后返回的数据类
 */
public abstract class ACallbackResult<T>
{
    public void success(T pResult)
    {

    }

    public void fail()
    {

    }
}
