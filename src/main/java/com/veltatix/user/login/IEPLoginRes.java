package com.veltatix.user.login;

/**
 * Result of a login attempt; failure carries message, error type and API code.
 */
public interface IEPLoginRes {
    void loginSuccess();
    /**
     * @param errorMsg  错误信息
     * @param type  错误类型
     * @param apiCode 接口返回码
     */
    void loginFail(String errorMsg, int type, int apiCode);
}
