// Stand-in for the JMessage single conversation (cn.jpush.im.android.api.model.Conversation): the
// messages exchanged with one user, kept on the device, with an unread count and an extra text.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;

public abstract class Conversation {

    private String targetId;
    private String extra = "";
    /** Oldest first. */
    private final List<Message> messages = new ArrayList<Message>();
    private int unReadMsgCnt;

    protected Conversation() {
    }

    static final class Single extends Conversation {
        Single(String targetId) {
            setTargetId(targetId);
        }
    }

    /** Returns the stored conversation with the user, creating it; null when no one is logged in. */
    public static Conversation createSingleConversation(String userName) {
        return LocalStore.getOrCreateConversation(userName);
    }

    void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public Object getTargetInfo() {
        return LocalStore.getUserInfo(targetId);
    }

    public String getExtra() {
        return extra;
    }

    public synchronized boolean updateConversationExtra(String extra) {
        this.extra = extra == null ? "" : extra;
        return true;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public synchronized long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    public synchronized boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }

    public synchronized boolean deleteMessage(int messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == messageId) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A message to this user; it is stored in the conversation when it is sent. */
    public Message createSendMessage(MessageContent content) {
        return new Message(this, content, MessageDirect.send);
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> page = new ArrayList<Message>();
        for (int i = messages.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
            page.add(messages.get(i));
        }
        return page;
    }

    synchronized void addMessage(Message message) {
        messages.add(message);
        if (message.getDirect() == MessageDirect.receive) {
            unReadMsgCnt++;
        }
    }
}
