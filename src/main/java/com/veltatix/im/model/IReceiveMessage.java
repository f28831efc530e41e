/*
 * Listener that receives each incoming message together with the current unread count.
 */
package com.veltatix.im.model;

import cn.jpush.im.android.api.model.Message;

public interface IReceiveMessage {

    void receiveMessage(Message message,int unreadMsgCnt);
}
