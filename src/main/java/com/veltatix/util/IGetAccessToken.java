/*
 * Callback that AccessTokenUtils uses to report whether a token is ready or fetching failed.
 */
package com.veltatix.util;

public interface IGetAccessToken {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFail();
}
