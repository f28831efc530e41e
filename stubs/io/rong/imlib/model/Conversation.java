// Stand-in for io.rong.imlib.model.Conversation, part of the RongCloud IM SDK: the messages with one
// user, kept on the device, with its unread count, draft, pin and notification setting.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public enum ConversationType {
        PRIVATE(1);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    /** Oldest first. */
    private final List<Message> messages = new ArrayList<Message>();
    private int unreadMessageCount;
    private boolean top;
    private String draft = "";
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return targetId;
    }

    /**
     * Hands out the live list that RongIMClient changes in place; the SDK's Conversation keeps no
     * message list, only details of the latest message.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int count) {
        this.unreadMessageCount = count;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft == null ? "" : draft;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(ConversationNotificationStatus status) {
        this.notificationStatus = status;
    }

    private Message latest() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Read from the last stored message on each call, -1 when there is none, whereas the SDK's
     * Conversation carries these latest-message values as its own fields.
     */
    public int getLatestMessageId() {
        Message m = latest();
        return m == null ? -1 : m.getMessageId();
    }

    public MessageContent getLatestMessage() {
        Message m = latest();
        return m == null ? null : m.getContent();
    }

    public String getSenderUserId() {
        Message m = latest();
        return m == null ? "" : m.getSenderUserId();
    }

    public Message.ReceivedStatus getReceivedStatus() {
        Message m = latest();
        return m == null ? new Message.ReceivedStatus(0) : m.getReceivedStatus();
    }

    public Message.SentStatus getSentStatus() {
        Message m = latest();
        return m == null ? Message.SentStatus.SENT : m.getSentStatus();
    }

    public long getSentTime() {
        Message m = latest();
        return m == null ? 0 : m.getSentTime();
    }

    public long getReceivedTime() {
        Message m = latest();
        return m == null ? 0 : m.getReceivedTime();
    }
}
