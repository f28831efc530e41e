/*
 * Loads one page of a single chat's history from the JMessage client and hands it, with the
 * advanced paging offset, to the SiXinController.
 */
package com.veltatix.im;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.veltatix.im.model.NvRCIMHelper;

import java.util.List;

public class SiXinChatModel {
    private SiXinController controller;
    public SiXinChatModel(SiXinController controller) {
        this.controller = controller;
    }

    /**
     * oldestMessageId works as an offset counted from the newest message. For example, an offset
     * of 0 with 20 messages returned reports 20. If there is no conversation or an exception
     * occurs, the controller is never called back.
     */
    public void getData(String userId, int oldestMessageId, int limit, boolean isLoadMore) {
        try {
            String realName = NvRCIMHelper.setRealName(userId);
            Conversation singleConversation = JMessageClient.getSingleConversation(realName);
            if(singleConversation == null) {
                return;
            }
            List<Message> messageList = singleConversation.getMessagesFromNewest(oldestMessageId, limit);
            if (messageList != null) {
                oldestMessageId = oldestMessageId + messageList.size();
            }
            controller.onSuccess(messageList, isLoadMore, oldestMessageId);
        } catch (Exception ignored) {

        }
    }

}
