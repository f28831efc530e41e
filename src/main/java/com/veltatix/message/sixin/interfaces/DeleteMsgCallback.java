/*
 * Callback pair reporting whether deleting a message succeeded or failed.
 */
package com.veltatix.message.sixin.interfaces;

public interface DeleteMsgCallback {
    void onSuccess();
    void onError();
}
