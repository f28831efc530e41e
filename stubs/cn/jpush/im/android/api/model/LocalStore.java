// Part of the JMessage stand-in: the conversations, users and blacklist that the stand-in keeps on
// the device, for each user who signs in on it; a message sent reaches the other user's
// conversations there. No server is reached.
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public final class LocalStore {

    private static UserInfo myInfo;
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static final Map<String, Map<String, Conversation>> conversationsByOwner = new HashMap<String, Map<String, Conversation>>();
    private static final Map<String, Set<String>> blacklistByOwner = new HashMap<String, Set<String>>();

    private LocalStore() {
    }

    public static synchronized void login(String userName) {
        // Any name signs in and gets a user on first use, with no registration or password check,
        // where JMessage would reject an unregistered user or a wrong password.
        myInfo = getUserInfo(userName);
    }

    public static synchronized void logout() {
        myInfo = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info) {
        // Fields other than nickname and extras change nothing here, where JMessage updates the
        // chosen field on its server.
        if (myInfo != null && info != myInfo) {
            myInfo.copyFrom(info, field);
        }
    }

    public static synchronized void updateMyAvatar(File avatar) {
        if (myInfo != null) {
            myInfo.setAvatarFile(avatar);
        }
    }

    static synchronized UserInfo getUserInfo(String userName) {
        UserInfo info = users.get(userName);
        if (info == null) {
            info = new UserInfo(userName);
            users.put(userName, info);
        }
        return info;
    }

    private static Map<String, Conversation> myConversations() {
        return myInfo == null ? null : conversationsOf(myInfo.getUserName());
    }

    private static Map<String, Conversation> conversationsOf(String owner) {
        Map<String, Conversation> map = conversationsByOwner.get(owner);
        if (map == null) {
            map = new LinkedHashMap<String, Conversation>();
            conversationsByOwner.put(owner, map);
        }
        return map;
    }

    public static synchronized Conversation getConversation(String userName) {
        Map<String, Conversation> map = myConversations();
        return map == null ? null : map.get(userName);
    }

    static synchronized Conversation getOrCreateConversation(String userName) {
        Map<String, Conversation> map = myConversations();
        if (map == null) {
            return null;
        }
        Conversation conversation = map.get(userName);
        if (conversation == null) {
            conversation = new Conversation.Single(userName);
            map.put(userName, conversation);
        }
        return conversation;
    }

    /** Newest conversation first. */
    public static synchronized List<Conversation> getConversationList() {
        Map<String, Conversation> map = myConversations();
        List<Conversation> list = new ArrayList<Conversation>();
        if (map == null) {
            return list;
        }
        list.addAll(map.values());
        java.util.Collections.sort(list, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long da = a.getLastMsgDate();
                long db = b.getLastMsgDate();
                return da == db ? 0 : (da > db ? -1 : 1);
            }
        });
        return list;
    }

    public static synchronized boolean deleteConversation(String userName) {
        Map<String, Conversation> map = myConversations();
        return map != null && map.remove(userName) != null;
    }

    public static synchronized int getAllUnreadCount() {
        Map<String, Conversation> map = myConversations();
        int count = 0;
        if (map != null) {
            for (Conversation conversation : map.values()) {
                count += conversation.getUnReadMsgCnt();
            }
        }
        return count;
    }

    /**
     * Stores a sent message in its conversation, and a received copy in the other user's
     * conversation with the sender; returns the result code for its callback: 0 when stored,
     * 871300 when no one is logged in.
     */
    public static int send(Message message) {
        int code;
        synchronized (LocalStore.class) {
            Conversation conversation = message.getConversation();
            if (myInfo == null) {
                code = 871300;
            } else {
                // Delivery does not fail once someone is signed in, even if the target was never
                // registered or has blacklisted the sender; JMessage would report an error in
                // either case.
                Map<String, Conversation> map = myConversations();
                if (!map.containsKey(conversation.getTargetId())) {
                    map.put(conversation.getTargetId(), conversation);
                }
                message.setCreateTime(System.currentTimeMillis());
                conversation.addMessage(message);
                // the other user finds it, unread, in their conversation with the sender
                Map<String, Conversation> theirs = conversationsOf(conversation.getTargetId());
                Conversation received = theirs.get(myInfo.getUserName());
                if (received == null) {
                    received = new Conversation.Single(myInfo.getUserName());
                    theirs.put(myInfo.getUserName(), received);
                }
                Message copy = new Message(received, message.getContent(), MessageDirect.receive);
                copy.setCreateTime(message.getCreateTime());
                received.addMessage(copy);
                code = 0;
            }
        }
        BasicCallback callback = message.getOnSendCompleteCallback();
        if (callback != null) {
            callback.gotResult(code, code == 0 ? "Success" : "Have not logged in");
        }
        return code;
    }

    private static Set<String> myBlacklist() {
        if (myInfo == null) {
            return null;
        }
        Set<String> set = blacklistByOwner.get(myInfo.getUserName());
        if (set == null) {
            set = new LinkedHashSet<String>();
            blacklistByOwner.put(myInfo.getUserName(), set);
        }
        return set;
    }

    /** Returns false when no one is logged in. */
    public static synchronized boolean changeBlacklist(Collection<String> userNames, boolean add) {
        Set<String> set = myBlacklist();
        if (set == null) {
            return false;
        }
        if (add) {
            set.addAll(userNames);
        } else {
            set.removeAll(userNames);
        }
        return true;
    }

    /** Null when no one is logged in. */
    public static synchronized List<UserInfo> getBlacklist() {
        Set<String> set = myBlacklist();
        if (set == null) {
            return null;
        }
        List<UserInfo> list = new ArrayList<UserInfo>();
        for (String name : set) {
            list.add(getUserInfo(name));
        }
        return list;
    }
}
