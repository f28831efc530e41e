/*
 * Callback pair reporting whether removing a conversation succeeded or failed.
 */
package com.veltatix.message.sixin.interfaces;

public interface RemoveConversationCallBack {
    void onSuccess();

    void onError();
}
