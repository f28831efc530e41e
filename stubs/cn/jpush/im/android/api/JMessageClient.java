// Stand-in for the JMessage client (cn.jpush.im.android.api.JMessageClient): a small replacement
// that keeps conversations, messages and the blacklist on the device (model.LocalStore). No
// server is reached. Event receivers get their onEvent(...) methods called, as the SDK does.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.LocalStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    private static final int NOT_LOGGED_IN = 871300;
    private static final List<Object> receivers = new CopyOnWriteArrayList<Object>();
    private static int notificationFlag = 1;
    private static String enteredConversation;

    public static int getNotificationFlag() {
        return notificationFlag;
    }

    /**
     * Only stored here; JMessage uses the flag to choose how incoming messages are shown as
     * notifications.
     */
    public static void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    /** Signs the user in on this device; the stored conversations are then reported as synced. */
    public static void login(String userName, String password, BasicCallback callback) {
        // The password is never checked here, unlike JMessage, which signs in against its server
        // and fails on a wrong one.
        LocalStore.login(userName);
        for (Conversation conversation : LocalStore.getConversationList()) {
            post(new ConversationRefreshEvent(conversation, ConversationRefreshEvent.Reason.MSG_ROAMING_COMPLETE));
        }
        if (callback != null) {
            callback.gotResult(0, "Success");
        }
    }

    public static void logout() {
        LocalStore.logout();
    }

    public static UserInfo getMyInfo() {
        return LocalStore.getMyInfo();
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        boolean loggedIn = LocalStore.getMyInfo() != null;
        LocalStore.updateMyInfo(field, info);
        result(callback, loggedIn);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        boolean loggedIn = LocalStore.getMyInfo() != null;
        LocalStore.updateMyAvatar(avatar);
        result(callback, loggedIn);
    }

    public static Conversation getSingleConversation(String userName) {
        return LocalStore.getConversation(userName);
    }

    public static List<Conversation> getConversationList() {
        return LocalStore.getConversationList();
    }

    public static boolean deleteSingleConversation(String userName) {
        return LocalStore.deleteConversation(userName);
    }

    public static int getAllUnReadMsgCount() {
        return LocalStore.getAllUnreadCount();
    }

    /** Stores the message in its conversation and tells the message's send callback. */
    public static void sendMessage(Message message, MessageSendingOptions options) {
        // options is ignored here, and the send callback runs on the caller's thread before this
        // returns, unlike JMessage, which calls it after its server answers.
        LocalStore.send(message);
    }

    public static void enterSingleConversation(String userName) {
        // Only recorded here; JMessage uses it to hold back notifications for messages in this
        // conversation.
        enteredConversation = userName;
        Conversation conversation = LocalStore.getConversation(userName);
        if (conversation != null) {
            conversation.resetUnreadCount();
        }
    }

    public static void exitConversation() {
        enteredConversation = null;
    }

    public static void addUsersToBlacklist(List<String> userNames, BasicCallback callback) {
        result(callback, LocalStore.changeBlacklist(userNames, true));
    }

    public static void delUsersFromBlacklist(List<String> userNames, BasicCallback callback) {
        result(callback, LocalStore.changeBlacklist(userNames, false));
    }

    public static void getBlacklist(GetBlacklistCallback callback) {
        List<UserInfo> list = LocalStore.getBlacklist();
        if (callback != null) {
            if (list == null) {
                callback.gotResult(NOT_LOGGED_IN, "Have not logged in", null);
            } else {
                callback.gotResult(0, "Success", list);
            }
        }
    }

    public static void registerEventReceiver(Object receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    private static void result(BasicCallback callback, boolean ok) {
        if (callback != null) {
            if (ok) {
                callback.gotResult(0, "Success");
            } else {
                callback.gotResult(NOT_LOGGED_IN, "Have not logged in");
            }
        }
    }

    /** Calls each receiver's public onEvent(event), and onEventMainThread(event) on the main thread. */
    private static void post(final Object event) {
        for (final Object receiver : receivers) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if ("onEvent".equals(method.getName())) {
                    // onEvent runs at once on the posting thread here, whereas JMessage calls it
                    // on a background thread.
                    invoke(method, receiver, event);
                } else if ("onEventMainThread".equals(method.getName())) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(method, receiver, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
