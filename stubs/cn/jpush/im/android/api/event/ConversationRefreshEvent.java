// Stand-in for the JMessage conversation refresh event (cn.jpush.im.android.api.event.ConversationRefreshEvent).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {

    public enum Reason {
        MSG_ROAMING_COMPLETE, CONVERSATION_INFO_UPDATED
    }

    /**
     * Stored but with no getter here, unlike JMessage's getConversation().
     */
    private final Conversation conversation;
    private final Reason reason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
