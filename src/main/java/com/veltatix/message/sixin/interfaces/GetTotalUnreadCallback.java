/*
 * Callback delivering the total unread count, or a response code on error.
 */
package com.veltatix.message.sixin.interfaces;

public interface GetTotalUnreadCallback {
    void onSuccess(int count);

    void onError(int responseCode);
}
