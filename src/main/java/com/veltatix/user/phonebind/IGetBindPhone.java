/*
 * Callback that reports a phone number on success, or a failure without details.
 */
package com.veltatix.user.phonebind;

public interface IGetBindPhone {
    void onSuccess(String phone);

    void onFail();
}
