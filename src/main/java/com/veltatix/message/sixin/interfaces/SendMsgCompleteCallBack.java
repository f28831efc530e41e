/*
 * Callback reporting a sent IM message, or its error text, response code and message.
 */
package com.veltatix.message.sixin.interfaces;

import cn.jpush.im.android.api.model.Message;

public interface SendMsgCompleteCallBack {
    void sendMessageSuccess(Message message);

    void sendMessageFail(String errorMessage, int responseCode, Message message);
}
