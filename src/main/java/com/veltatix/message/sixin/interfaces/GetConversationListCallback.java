/*
 * Callback delivering a list of IM conversations, or a response code on error.
 */
package com.veltatix.message.sixin.interfaces;

import cn.jpush.im.android.api.model.Conversation;

import java.util.List;

public interface GetConversationListCallback {
    void onSuccess(List<Conversation> conversationList);

    void onError(int responseCode);
}
