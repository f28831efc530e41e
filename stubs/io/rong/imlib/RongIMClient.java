// Stand-in for io.rong.imlib.RongIMClient, the RongCloud IM SDK client: a small replacement that keeps
// conversations, messages, drafts, the blacklist and quiet hours on the device. No server is
// reached: connect signs the given token in as the local user, and sending stores the message in
// its conversation and tells the send callbacks.
package io.rong.imlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1), RC_MSG_RESP_TIMEOUT(30003), RC_CONN_USER_OR_PASSWD_ERROR(31004),
        PARAMETER_ERROR(33003), IPC_DISCONNECT(-2), NOT_IN_CONVERSATION(-3);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode e);
    }

    public abstract static class GetBlacklistCallback {
        public abstract void onSuccess(String[] userIds);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode e);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0), DISCONNECTED(2), TOKEN_INCORRECT(31004);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static RongIMClient instance;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static TypingStatusListener typingStatusListener;

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    private final Map<Integer, Message> messages = new HashMap<Integer, Message>();
    private final Set<String> blacklist = new LinkedHashSet<String>();
    private int nextMessageId = 1;
    private String quietStart;
    private int quietSpanMinutes;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongIMClient();
        }
    }

    /** Null until init. */
    public static RongIMClient getInstance() {
        return instance;
    }

    /** Signs the token in as the local user; an empty token is refused. */
    public static void connect(String token, ConnectCallback callback) {
        RongIMClient client = instance;
        if (client == null || token == null || token.isEmpty()) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        // The token itself becomes the user id handed to onSuccess, whereas the SDK hands back the
        // id that its server ties to the token.
        client.currentUserId = token;
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * Kept but never called here, since no message ever arrives on the device; the SDK calls it
     * for each incoming message.
     */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Kept but never called here; the SDK reports other users' typing through it.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private synchronized Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        Conversation c = conversations.get(targetId);
        if (c == null && create) {
            c = new Conversation(type, targetId);
            conversations.put(targetId, c);
        }
        return c;
    }

    // ---- messages ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback sendCallback, ResultCallback<Message> resultCallback) {
        // Both callbacks run at once on the calling thread, with the message already marked SENT
        // and pushContent and pushData ignored; the SDK answers asynchronously, after storing the
        // message and again after the send completes.
        Message message;
        synchronized (this) {
            message = new Message(nextMessageId++, type, targetId, currentUserId == null ? "" : currentUserId,
                    Message.MessageDirection.SEND, content);
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.SENT);
            conversation(type, targetId, true).getMessages().add(message);
            messages.put(message.getMessageId(), message);
        }
        if (resultCallback != null) {
            resultCallback.onSuccess(message);
        }
        if (sendCallback != null) {
            sendCallback.onSuccess(message.getMessageId());
        }
    }

    /**
     * Empty here, so no receipt goes anywhere, whereas the SDK sends one to the other user.
     */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
    }

    /** Up to count messages, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    /** Up to count messages older than oldestMessageId (-1 for the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<Message>();
        synchronized (this) {
            Conversation c = conversation(type, targetId, false);
            if (c != null) {
                List<Message> all = c.getMessages();
                for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
                    Message m = all.get(i);
                    if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                        page.add(m);
                    }
                }
            }
        }
        callback.onSuccess(page);
    }

    public synchronized long getSendTimeByMessageId(int messageId) {
        Message m = messages.get(messageId);
        return m == null ? 0 : m.getSentTime();
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message m;
        synchronized (this) {
            m = messages.get(messageId);
        }
        if (m == null) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
        } else {
            callback.onSuccess(m);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean deleted = false;
        synchronized (this) {
            for (int id : messageIds) {
                Message m = messages.remove(id);
                if (m != null) {
                    Conversation c = conversations.get(m.getTargetId());
                    if (c != null) {
                        c.getMessages().remove(m);
                    }
                    deleted = true;
                }
            }
        }
        callback.onSuccess(deleted);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Conversation c = conversation(type, targetId, false);
            if (c != null) {
                for (Message m : c.getMessages()) {
                    messages.remove(m.getMessageId());
                }
                c.getMessages().clear();
            }
        }
        callback.onSuccess(true);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Message m;
        synchronized (this) {
            m = messages.get(messageId);
            if (m != null) {
                m.setReceivedStatus(status);
            }
        }
        callback.onSuccess(m != null);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        Message m;
        synchronized (this) {
            m = messages.get(messageId);
            if (m != null) {
                m.setSentStatus(status);
            }
        }
        callback.onSuccess(m != null);
    }

    // ---- conversations ----

    /** Pinned conversations first, then the newest. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list;
        synchronized (this) {
            list = new ArrayList<Conversation>(conversations.values());
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        callback.onSuccess(list);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        callback.onSuccess(conversation(type, targetId, false));
    }

    /**
     * The types are ignored, so every conversation and every message is dropped, whereas the SDK
     * clears only conversations of the given types.
     */
    public void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        synchronized (this) {
            conversations.clear();
            messages.clear();
        }
        callback.onSuccess(true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(targetId) != null;
        }
        callback.onSuccess(removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        conversation(type, targetId, true).setTop(top);
        callback.onSuccess(true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        Conversation c = conversation(type, targetId, false);
        callback.onSuccess(c == null ? "" : c.getDraft());
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        conversation(type, targetId, true).setDraft(content);
        callback.onSuccess(true);
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation c = conversation(type, targetId, false);
        if (c != null) {
            c.setDraft("");
        }
        callback.onSuccess(true);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation c = conversation(type, targetId, false);
        callback.onSuccess(c == null ? 0 : c.getUnreadMessageCount());
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        // Nothing received raises a count here, so each stays 0 unless setUnreadMessageCount was
        // called; the SDK raises the counts as messages arrive.
        int total = 0;
        synchronized (this) {
            for (Conversation c : conversations.values()) {
                total += c.getUnreadMessageCount();
            }
        }
        callback.onSuccess(total);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation c = conversation(type, targetId, false);
        if (c != null) {
            c.setUnreadMessageCount(0);
        }
        callback.onSuccess(true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        conversation(type, targetId, true).setNotificationStatus(status);
        callback.onSuccess(status);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation c = conversation(type, targetId, false);
        callback.onSuccess(c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus());
    }

    // ---- quiet hours ----

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        quietStart = startTime;
        quietSpanMinutes = spanMinutes;
        callback.onSuccess();
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietStart = null;
        quietSpanMinutes = 0;
        callback.onSuccess();
    }

    public void getNotificationQuietHours(GetNotificationQuietHoursCallback callback) {
        callback.onSuccess(quietStart == null ? "" : quietStart, quietSpanMinutes);
    }

    // ---- blacklist ----

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            // The list is only kept locally and nothing here blocks a listed user, whereas the
            // SDK's server refuses messages from users on it.
            blacklist.add(userId);
        }
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.remove(userId);
        }
        callback.onSuccess();
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = blacklist.contains(userId);
        }
        callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void getBlacklist(GetBlacklistCallback callback) {
        String[] ids;
        synchronized (this) {
            ids = blacklist.toArray(new String[0]);
        }
        callback.onSuccess(ids);
    }
}
