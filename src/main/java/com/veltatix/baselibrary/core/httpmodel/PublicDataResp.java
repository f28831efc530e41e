/*
 * Response that carries a typed data payload along with its own error code and message.
 */
package com.veltatix.baselibrary.core.httpmodel;

/**
 * app请求服务返回的结构
 */
public class PublicDataResp<T> extends PublicResp {
    public T data;
    public int error;
    public String message;
}
