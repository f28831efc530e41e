/*
 * Single-method, argument-free callback that is signalled through onFinish.
 */
package com.veltatix.user.phonebind;

public interface OnFinishCallback {
    void onFinish();
}
