package com.veltatix.user.login;

/**
 * Result of a user-existence lookup; success passes the raw status code.
 */
public interface IUserExistCallBack {
    void onSuccess(int status);

    /**
     * @param errorMsg 返回的错误信息
     * @param type 错误类型
     */
    void onFail(String errorMsg, int type);
}
