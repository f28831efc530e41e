/*
 * Turns a typed request parameter object into its String form.
 */
package com.veltatix.baselibrary.core.http.interfaces;

public interface ISerializableRequest<T> {
    String SerializableParams(T pReqParam);
}
