package com.veltatix.user.login;

/**
 * Login flow callback; hiding the loading UI is a separate call from the result.
 */
public interface ILoginCallBack {
    void dissmissLoadding();

    /**
     * @param failMsg  错误信息
     * @param failType  错误类型
     * @param apiCode 平台code
     */
    void loginFailed(String failMsg, int failType, int apiCode);

    void loginSuccess();
}
