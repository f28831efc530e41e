/*
 * Wraps the JMessage client behind one process-wide instance: it logs the app user into IM, pushes
 * their nickname, sends text messages, and manages conversations, unread counts and blacklists.
 * App user ids become IM user names through setRealName, which adds a "bjms" prefix, and
 * getRealName strips it again, so every wrapper that takes a user id routes it through setRealName
 * first. connectWithToken only acts once the app user is logged in, and a successful IM login then
 * triggers the nickname update. Most wrappers catch any exception and only log it, and they invoke
 * callbacks only when those are non-null.
 */
package com.veltatix.im.model;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.Utils.BASE64Util;
import com.veltatix.im.SiXinChatActivity;
import com.veltatix.message.sixin.interfaces.DeleteMsgCallback;
import com.veltatix.message.sixin.interfaces.GetConversationListCallback;
import com.veltatix.message.sixin.interfaces.GetTotalUnreadCallback;
import com.veltatix.message.sixin.interfaces.RemoveConversationCallBack;
import com.veltatix.message.sixin.interfaces.SendMsgCompleteCallBack;
import com.veltatix.user.UserInfo;
import com.veltatix.user.UserInfoResp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

public class NvRCIMHelper {
    private static final String TAG = "NvRCIMHelper";

    /**
     * Created eagerly, so the field initializers below, including the notificationFlag read from
     * the client, run when this class is first loaded.
     */
    private static NvRCIMHelper helper = new NvRCIMHelper();

    public static NvRCIMHelper getInstance() {
        return helper;
    }

    private Context context;

    private String m_workingEnvPrefix = "";

    private UserInfo m_currentUserInfo = null;

    private RegisterOptionalUserInfo registerOptionalUserInfo;

    private boolean isFristLogin = true;

    private int notificationFlag = JMessageClient.getNotificationFlag();

    /**
     * Public list with no duplicate check; ArrayList.remove drops only the first match, so a
     * listener that was added twice stays registered once after a single removal.
     */
    public List<IReceiveMessage> receiveCallbacks = new ArrayList<>();


    public void addReceiveCallback(IReceiveMessage receiveCallback) {
        receiveCallbacks.add(receiveCallback);
    }

    public void removeReceiveCallback(IReceiveMessage receiveCallback){
        receiveCallbacks.remove(receiveCallback);
    }

    public void init(Context context, String appKey) {
        // Sets the client's notification flag to the fixed value 3.
        JMessageClient.setNotificationFlag(3);
    }

    /**
     * Synchronized, so concurrent calls start their logins one after another; it does nothing when
     * the app user is not logged in.
     */
    public synchronized void connectWithToken() {
        if (UserInfo.getUser().isLogin()) {
            isFristLogin = true;
            try {
                // The IM user name is the prefixed app user id, and the password is the Base64
                // encoding of a fixed string's UTF-8 bytes.
                loginJMessage(setRealName(UserInfo.getUser().getUserId()), BASE64Util.encode("123456".getBytes("utf-8")));
            } catch (UnsupportedEncodingException e) {
                // Java guarantees UTF-8 support, so this handler is not expected to run.
                e.printStackTrace();
            }
        }
    }

    private void loginJMessage(String userName, String passWord) {
        // Login is asynchronous; only response code 0 leads on to updateUserInfo, and any other
        // code is just logged with its description.
        JMessageClient.login(userName, passWord, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String loginDesc) {
                if (responseCode == 0) {
                    Log.i("MainActivity", "JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + loginDesc);
                    updateUserInfo();
                } else {
                    Log.i("MainActivity", "JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + loginDesc);
                }
            }
        });
    }

    private void updateUserInfo() {
        // Takes the client's own user record, sets its nickname from the app profile's userName,
        // and sends only the nickname field to the server.
        cn.jpush.im.android.api.model.UserInfo jUserInfo = JMessageClient.getMyInfo();
        jUserInfo.setNickname(com.veltatix.user.UserInfo.getUser().getUserInfo().userName);
        JMessageClient.updateMyInfo(cn.jpush.im.android.api.model.UserInfo.Field.nickname, jUserInfo, new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status == 0) {
                    Log.i("UpdateUserInfo", "updateUsernickname, responseCode = " + status + "; desc = " + desc);
                } else {
                    Log.i("UpdateUserInfo", "updateUsernickname, responseCode = " + status + "; desc = " + desc);
                }
            }
        });
    }

    private void updateUserAvatar() {
        UserInfoResp userInfoResp = com.veltatix.user.UserInfo.getUser().getUserInfo();
        String storePath = userInfoResp.profilePhotoUrl;
        // Returns without calling the client when the profile has no photo path.
        if (TextUtils.isEmpty(storePath)) {
            return;
        }
        File file = new File(storePath);
        try {
            JMessageClient.updateUserAvatar(file, new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRegisterOptionalParameters() {
        // Builds a fresh RegisterOptionalUserInfo from the app profile, copying nickname, birthday
        // and avatar only when each one is non-empty.
        registerOptionalUserInfo = new RegisterOptionalUserInfo();
        UserInfoResp userInfoResp = com.veltatix.user.UserInfo.getUser().getUserInfo();
        if (!TextUtils.isEmpty(userInfoResp.userName)) {
            registerOptionalUserInfo.setNickname(userInfoResp.userName);
        }
        String birthdayStr = userInfoResp.birthday;
        if (!TextUtils.isEmpty(birthdayStr)) {
            // The birthday must read as four-digit year, two-digit month and two-digit day; it is
            // stored as epoch milliseconds, and a value that fails to parse is logged and left
            // unset.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            try {
                long birthday = simpleDateFormat.parse(birthdayStr).getTime();
                registerOptionalUserInfo.setBirthday(birthday);
            } catch (Exception e) {
                Log.d(TAG, "birthday format error!");
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(userInfoResp.profilePhotoUrl)) {
            registerOptionalUserInfo.setAvatar(userInfoResp.profilePhotoUrl);
        }
    }


    /**
     * 断开与IM服务器的连接，后续可以重新connect
     */
    public synchronized void RCIMDisconnectIM(boolean isNeedPush) {
        // Ends the client session, which connectWithToken can open again later.
        JMessageClient.logout();
    }

    /**
     * 发送文本消息
     *
     * @param userId
     * @param text
     * @param sendMsgCompleteCallBack
     */
    public void RCIMSendTextMessage(String userId, String text, SendMsgCompleteCallBack sendMsgCompleteCallBack) {
        // Delegates with an empty extra, so no extra string is attached to the message.
        RCIMSendTextMessage("", userId, text, sendMsgCompleteCallBack);
    }


    /**
     * Sends a text to one user by finding or creating the local single conversation, building the
     * message, attaching the completion callback and then sending. Any exception in these steps
     * goes to sendMessageFail with code -1 and a null message.
     */
    public void RCIMSendTextMessage(String extra, String userId, String text, final SendMsgCompleteCallBack sendMsgCompleteCallBack) {
        try {
            //访问API创建会话，此接口只在本地生成一个Conversation对象，并不会在服务器上创建会话信息。
            Conversation conversation = JMessageClient.getSingleConversation(setRealName(userId));
            LogUtils.i("RCIMSendTextMessage==getSingleConversation==" + conversation);
            if (conversation == null) {
                // Created locally only when no conversation with this prefixed name exists yet.
                conversation = Conversation.createSingleConversation(setRealName(userId));
                LogUtils.i("RCIMSendTextMessage==createSingleConversation==" + conversation);
            }
            //创建一条文本消息
            final TextContent content = new TextContent(text);
            // The extra is stored under the key "extra", and only when it is non-empty.
            if (!TextUtils.isEmpty(extra)) {
                content.setStringExtra("extra", extra);
            }
            LogUtils.i("RCIMSendTextMessage==" + conversation);
            //创建一条消息
            final Message message = conversation.createSendMessage(content);
            LogUtils.i("RCIMSendTextMessage11==" + message);
            //调用sendMessage方法发送消息
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    if (responseCode == 0) {
                        if (sendMsgCompleteCallBack != null) {
                            sendMsgCompleteCallBack.sendMessageSuccess(message);
                        }
                    } else {
                        if (sendMsgCompleteCallBack != null) {
                            sendMsgCompleteCallBack.sendMessageFail(responseMessage, responseCode, message);
                        }
                    }
                }
            });
            // Options: no read receipt, keep the message for offline delivery, and show a
            // notification to the receiver.
            MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
            messageSendingOptions.setNeedReadReceipt(false);
            messageSendingOptions.setRetainOffline(true);
            messageSendingOptions.setShowNotification(true);
            JMessageClient.sendMessage(message, messageSendingOptions);
        } catch (Exception e) {
            Log.e(TAG, "RCIMClient call sendMessage failed. error:== " + e.getMessage());
            if (sendMsgCompleteCallBack != null) {
                sendMsgCompleteCallBack.sendMessageFail(e.getMessage(), -1, null);
            }
        }
    }


    /**
     * Deletes one message from the local conversation with this user. Nothing is reported when the
     * conversation does not exist or the callback is null, and exceptions are only logged.
     */
    public void RCIMDeleteMessage(String userId, long messageId, DeleteMsgCallback deleteMsgCallback) {
        try {

            Conversation conversation = JMessageClient.getSingleConversation(setRealName(userId));
            if (conversation == null) {
                return;
            }
            // The long id is cast to int, which keeps only its low 32 bits; for example 4294967301
            // becomes 5.
            boolean b = conversation.deleteMessage((int) messageId);
            if (deleteMsgCallback == null) {
                return;
            }
            if (b) {
                deleteMsgCallback.onSuccess();
            } else {
                deleteMsgCallback.onError();
            }
        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call deleteMessages failed. error: " + e.getMessage());
        }
    }

    /**
     * 获取会话列表
     *
     * @param getConversationListCallback
     */
    public void RCIMGetConversationList(GetConversationListCallback getConversationListCallback) {
        try {
            // Reads the conversation list synchronously and hands it to the callback on the
            // calling thread; if the read throws, the stack trace is printed and the callback is
            // never invoked.
            List<Conversation> conversations = JMessageClient.getConversationList();
            if (getConversationListCallback != null) {
                getConversationListCallback.onSuccess(conversations);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除会话
     *
     * @param userName
     * @param removeConversationCallBack
     */
    public void RCIMRemoveConversation(String userName, RemoveConversationCallBack removeConversationCallBack) {
        try {
            // Deletes the local single conversation for the prefixed name; the boolean result
            // selects onSuccess or onError.
            boolean delete = JMessageClient.deleteSingleConversation(setRealName(userName));
            if (removeConversationCallBack != null) {
                if (delete) {
                    removeConversationCallBack.onSuccess();
                } else {
                    removeConversationCallBack.onError();
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call removeConversation failed. error: " + e.getMessage());
        }

    }

    /**
     * 获取所有会话未读消息总数
     *
     * @param getTotalUnreadCallback
     */
    public void RCIMGetTotalUnreadCount(GetTotalUnreadCallback getTotalUnreadCallback) {
        try {
            int unreadCount = JMessageClient.getAllUnReadMsgCount();
            if (getTotalUnreadCallback != null) {
                // A return of -1 from the client is reported through onError with a fixed code;
                // any other value, including 0, goes to onSuccess.
                if (unreadCount == -1) {
                    getTotalUnreadCallback.onError(871308);
                } else {
                    getTotalUnreadCallback.onSuccess(unreadCount);
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call getTotalUnreadCount failed. error: " + e.getMessage());
        }

    }

    /**
     * 清楚指定会话所有消息未读状态（把该会话未读消息数清零）
     *
     * @param username
     */
    public void RCIMClearMessagesUnreadStatus(String username) {
        try {

            // Resets one conversation's unread count to zero; a missing conversation is skipped
            // without any report.
            Conversation conversation = JMessageClient.getSingleConversation(setRealName(username));
            if (conversation == null) {
                return;
            }
            conversation.resetUnreadCount();
        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call clearMessagesUnreadStatus failed. error: " + e.getMessage());
        }

    }


    /**
     * Unlike the other wrappers, blacklist names are not passed through setRealName. The outcome
     * arrives asynchronously in the given callback, and a thrown exception is only logged.
     */
    public void RCIMAddToBlacklist(List<String> usernames, BasicCallback blacklistCallback) {
        try {
            JMessageClient.addUsersToBlacklist(usernames, blacklistCallback);

        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call addToBlacklist failed. error: " + e.getMessage());

        }
    }

    public void RCIMRemoveFromBlacklist(List<String> usernames, BasicCallback removeFromBlacklistCallback) {
        try {
            JMessageClient.delUsersFromBlacklist(usernames, removeFromBlacklistCallback);

        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call removeFromBlacklist failed. error: " + e.getMessage());

        }
    }

    public void RCIMGetBlacklistStatus(String userId, GetBlacklistCallback getBlacklistStatusCallback) {
        // When the client has no own user info, this returns without invoking the callback at all.
        if (JMessageClient.getMyInfo() == null) {
            return;
        }
        try {


            // Fetches the whole blacklist through RCIMGetBlacklist, which repeats the same
            // own-info check.
            RCIMGetBlacklist(getBlacklistStatusCallback);

        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call getBlacklistStatus failed. error: " + e.getMessage());
        }

    }

    public void RCIMGetBlacklist(GetBlacklistCallback resultCallback) {
        if (JMessageClient.getMyInfo() == null) {
            return;
        }
        try {
            JMessageClient.getBlacklist(resultCallback);


        } catch (Exception e) {
            Log.d(TAG, "RCIMClient call getBlacklist failed. error: " + e.getMessage());
        }

    }

    /**
     * Posts a system notification that opens SiXinChatActivity for the sender, and only while no
     * process of this app is foreground or visible.
     */
    public static void RCIMSendLocalNotification(Context ctx
            , String targetId
            , String msg
            , String userId
            , String userName
            , String imgUrl
            , long messageId) {

        Log.d(
                TAG
                , "RCIMHelper Try send local notifition."
                        + "\tconversationId:" + targetId
                        + "\tmessageContent:" + msg
                        + "\tuserId:" + userId
                        + "\tuserName:" + userName
                        + "\tmessageId:" + messageId
        );

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        // 应用处于前台或可见时不发送本地通知
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Processes are matched by package name, so any process with that exact name counts.
            if (appProcess.processName.equals(ctx.getPackageName())
                    && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return;
            }
        }

        try {
            // The "conversationId" extra receives userId and the "userId" extra receives targetId,
            // so the activity reads them under those keys.
            Intent intent = new Intent(ctx, SiXinChatActivity.class);
            intent.putExtra("name", userName);
            intent.putExtra("conversationId", userId);
            intent.putExtra("userId", targetId);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, and its extras are replaced by the latest sender's.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx
                    , 0
                    , intent
                    , PendingIntent.FLAG_UPDATE_CURRENT);

            String content;
            // With a sender name the body reads as name, colon and text, for example "sender: hi";
            // without one, the body is the bare text and the title falls back to the app name.
            if (!TextUtils.isEmpty(userName)) {
                content = userName + ": " + msg;
            } else {
                content = msg;
            }


            Notification notification;
            Notification.Builder builder = new Notification.Builder(ctx);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setTicker(ctx.getString(R.string.app_name));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setContentTitle(TextUtils.isEmpty(userName) ? ctx.getString(R.string.app_name) : userName);
            builder.setContentText(content);
            notification = builder.getNotification();

            // The sound default and the vibration pattern are set on the built notification's
            // fields. The pattern waits 100 ms, vibrates 250 ms, pauses 100 ms and vibrates 500
            // ms. Posting always uses id 0, so each new notification replaces the previous one.
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.vibrate = new long[]{100, 250, 100, 500};

            ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);

            Log.d(TAG, "RCIMHelper send local notifition complete.");
        } catch (Exception e) {
            Log.d(TAG, "RCIMHelper send local notifition failed. error: " + e.getMessage());
        }
    }

    /**
     * Maps client user records to app user ids in input order by stripping the prefix from each
     * user name; a null list throws.
     */
    public static List<String> changeToString(List<cn.jpush.im.android.api.model.UserInfo> userInfos) {
        List<String> userIds = new ArrayList<>();
        for (cn.jpush.im.android.api.model.UserInfo baseInfo : userInfos) {
            String userId = getRealName(baseInfo.getUserName());
            userIds.add(userId);
        }
        return userIds;
    }

    /**
     * Strips a leading "bjms", so "bjms42" gives "42"; empty or unprefixed names come back
     * unchanged.
     */
    public static String getRealName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return userName;
        } else if (userName.startsWith("bjms")) {
            return userName.substring(4);
        } else {
            return userName;
        }
    }

    /**
     * Inverse of getRealName: "42" gives "bjms42", and an id that is already prefixed is returned
     * as it is, so applying it twice yields the same name.
     */
    public static String setRealName(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "bjms" + uid;
        } else if (!uid.startsWith("bjms")) {
            return "bjms" + uid;
        } else {
            LogUtils.i("setRealName==" + uid);
            return uid;
        }
    }

}
