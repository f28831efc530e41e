/*
 * Drives one private-chat screen: it pages message history, sends and deletes text messages, and
 * manages the peer's blacklist state, all through NvRCIMHelper. Its send rules depend on three
 * fields filled by asynchronous callbacks: allowStatus from the allowance query, relation from the
 * follow query and blackSatus from the blacklist query. Sending before these callbacks arrive uses
 * their defaults, which let the message through. setUserId and setConversationId must be called
 * before getData, because each query reads them. View updates run only while isValid() holds, and
 * blacklist and allowance results are also broadcast on EventBus as SendMsgEvent types 1 and 2.
 */
package com.veltatix.im;

import android.text.TextUtils;

import cn.jpush.im.android.api.callback.GetBlacklistCallback;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.soltevio.videoold360.R;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.ToastUtils;
import com.veltatix.baselibrary.core.view.BaseController;
import com.veltatix.follow.status.IQueryCallBack;
import com.veltatix.follow.status.QueryModel;
import com.veltatix.im.model.NvRCIMHelper;
import com.veltatix.message.sixin.SiXinConversationBaseActivity;
import com.veltatix.message.sixin.interfaces.DeleteMsgCallback;
import com.veltatix.message.sixin.interfaces.SendMsgCompleteCallBack;
import com.veltatix.message.sixin.model.AllowanceModel;
import com.veltatix.message.sixin.model.IAllowance;
import com.veltatix.share.SendMsgEvent;
import com.veltatix.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ms.refreshlibrary.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class SiXinController extends BaseController<SiXinConversationBaseActivity> implements IAllowance, IQueryCallBack {
    public static final int NOT_IN_BLACK_LIST = 1;
    public static final int IN_BLACK_LIST = 0;
    /**
     * Starts as NOT_IN_BLACK_LIST and changes only through queryBlack, addBlack or removeBlack.
     */
    public int blackSatus = NOT_IN_BLACK_LIST;
    /**
     * Paging offset counted from the newest message, passed to SiXinChatModel and advanced in
     * onSuccess.
     */
    private int oldestId = 0;
    private String userId;
    private String conversationId;
    /**
     * Used only by the two-argument sendMessage. On failure, the local copy of the message is
     * deleted before the view is told.
     */
    private SendMsgCompleteCallBack sendCallBack = new SendMsgCompleteCallBack() {
        @Override
        public void sendMessageSuccess(Message message) {
            if (isValid()) {
                getView().sendMessage(message);
            }
        }

        @Override
        public void sendMessageFail(String s, int i, Message message) {
            if (message != null) {
                deleteMessage(conversationId, message.getId(), null);
            }
            if (isValid()) {
                getView().sendMessageFail(message);
            }
        }
    };
    private SiXinChatModel model;
    /**
     * Follow relation with the peer, filled by onSuccess(int). 0 blocks sending while allowStatus
     * is 1.
     */
    private int relation;
    private AllowanceModel allowModel;
    /**
     * Read by both sendMessage overloads: 2 refuses every send, 1 allows sending only when
     * relation is non-zero, and any other value sends.
     */
    private int allowStatus;//消息模式
    private QueryModel followModel;


    public SiXinController(SiXinConversationBaseActivity view) {
        super(view);
        model = new SiXinChatModel(this);
        allowModel = new AllowanceModel(this);
        followModel = new QueryModel(this);
    }


    /**
     * Only takes effect while oldestId is still 0. Once onSuccess has advanced it, later calls are
     * ignored.
     */
    public void setOldestId(int oldestId) {
        if (this.oldestId == 0) {
            this.oldestId = oldestId;
        }
    }

    public int getBlackSatus() {
        return blackSatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * Requests the first page of 20 newest messages and starts the allowance and blacklist
     * queries, whose results arrive later through callbacks.
     */
    public void getData() {
        model.getData(conversationId, oldestId, 20, false);
        allowModel.getMsgAllowed(userId);//拉取消息设置
        queryBlack();//拉取拉黑模式
        addReceiveListener();//添加监听
    }

    public void queryData() {
        allowModel.getMsgAllowed(userId);//拉取消息设置
    }

    public void loadMoreMsg() {
        model.getData(conversationId, oldestId, 20, true);
    }

    /**
     * Pages come newest-first and are reversed in place to oldest-first. oldestId moves only for a
     * non-empty page, so an empty page keeps the offset while the view is still notified.
     */
    public void onSuccess(List<Message> msgs, boolean loadMore, int triggerOldestId) {
        if (isValid()) {
            if (msgs != null && msgs.size() > 0) {
                oldestId = triggerOldestId;
                Collections.reverse(msgs);
            }
            getView().onSuccess(msgs, loadMore);
        }
    }

    public void setRead() {
        NvRCIMHelper.getInstance().RCIMClearMessagesUnreadStatus(conversationId);
    }


    public void deleteMessage(String conversationId, long messageId, DeleteMsgCallback callback) {
        NvRCIMHelper.getInstance().RCIMDeleteMessage(conversationId, messageId, callback);
    }

    public void addReceiveListener() {
    }



    /**
     * Shows a toast instead of sending when the text is empty or the allowance rules refuse it.
     * This path does not read blackSatus.
     */
    public void sendMessage(String msgContent) {
        LogUtils.i("sendMessage==" + msgContent);
        if (TextUtils.isEmpty(msgContent)) {
            ToastUtil.showToast(getView().getBaseContext(), R.string.content_notnull);

        } else {
            if (allowStatus == 2) {
                ToastUtil.showToast(getView().getBaseContext(), R.string.anybody_refuse);
            } else if (allowStatus == 1) {//屏蔽非关注
                if (relation == 0) {
                    ToastUtil.showToast(getView().getBaseContext(), R.string.unfavorbody_refuse);
                } else {
                    sendBegin(msgContent);
                }
            } else {
                sendBegin(msgContent);
            }
        }
    }

    /**
     * Returns conversationId when the send is refused by the blacklist or allowance rules, and ""
     * when the message was handed to the send call. For example, allowStatus 1 with relation 0
     * returns conversationId.
     */
    public String sendMessage(String msgContent, String targetId) {
        if (blackSatus == IN_BLACK_LIST) {
            return conversationId;
        }
        if (allowStatus == 2) {
            return conversationId;
        } else if (allowStatus == 1) {
            if (relation == 0) {
                return conversationId;
            } else {
                NvRCIMHelper.getInstance().RCIMSendTextMessage(targetId, conversationId, msgContent, sendCallBack);
            }
        } else {
            NvRCIMHelper.getInstance().RCIMSendTextMessage(targetId, conversationId, msgContent, sendCallBack);
        }
        return "";
    }

    /**
     * Sends through the conversationId-only overload, with the same delete-on-failure handling as
     * sendCallBack.
     */
    private void sendBegin(String msgContent) {
        LogUtils.i("sendBegin==" + msgContent + "==conversationId==" + conversationId);
        NvRCIMHelper.getInstance().RCIMSendTextMessage(conversationId, msgContent, new SendMsgCompleteCallBack() {
            @Override
            public void sendMessageSuccess(Message message) {
                LogUtils.i("sendMessageSuccess==" + message);
                if (isValid()) {
                    getView().sendMessage(message);
                }
            }

            @Override
            public void sendMessageFail(String s, int i, Message message) {
                LogUtils.i("sendMessageFail==" + s + "==errorNo==" + i + "==message==" + message);
                if (message != null) {
                    deleteMessage(conversationId, message.getId(), null);
                }
                if (isValid()) {
                    getView().sendMessageFail(message);
                }
            }
        });
    }


    /**
     * blackSatus is reset before the result is checked, so a failed query (status not 0) leaves
     * the peer treated as not blacklisted. Entries are matched by converting each JMessage user
     * name back to its real name.
     */
    public void queryBlack() {
        //判断是否再黑名单内
        NvRCIMHelper.getInstance().RCIMGetBlacklistStatus(userId, new GetBlacklistCallback() {
            @Override
            public void gotResult(int status, String s, List<UserInfo> userInfoList) {
                blackSatus = NOT_IN_BLACK_LIST;//不在黑名单中
                if (status == 0) {
                    //获取成功
                    for (UserInfo userInfo : userInfoList) {
                        if (NvRCIMHelper.getRealName(userInfo.getUserName()).equals(userId)) {
                            blackSatus = IN_BLACK_LIST;//在黑名单中
                        }
                    }
                }
                SendMsgEvent sendMsgEvent = new SendMsgEvent();
                sendMsgEvent.type = 1;
                // The type 1 event is posted whether or not the query succeeded.
                EventBus.getDefault().post(sendMsgEvent);
            }
        });


    }

    public void reportMsg() {
        ToastUtils.showShort("举报成功");
    }

    public void addBlack() {
        //添加到黑名单中
        ArrayList<String> ids = new ArrayList<>();
        // Ids are converted with setRealName before reaching the IM client, the reverse of the
        // getRealName match in queryBlack.
        ids.add(NvRCIMHelper.setRealName(userId));
        NvRCIMHelper.getInstance().RCIMAddToBlacklist(ids, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {//成功
                    // blackSatus changes only on result code 0. The success toast is shown without
                    // checking isValid().
                    blackSatus = IN_BLACK_LIST;
                    ToastUtils.showShort("已加入黑名单");
                } else {
                    if (isValid()) {
                        ToastUtil.showToast(getView(), R.string.addblacklist_failed);
                    }
                }
            }
        });
    }

    public void removeBlack() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(NvRCIMHelper.setRealName(userId));
        NvRCIMHelper.getInstance().RCIMRemoveFromBlacklist(ids, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {//成功
                    // Switches back to NOT_IN_BLACK_LIST only on result code 0; on failure the
                    // previous state remains.
                    blackSatus = NOT_IN_BLACK_LIST; //不在黑名单中
                    ToastUtils.showShort("已移除黑名单");
                } else {
                    if (isValid()) {
                        ToastUtil.showToast(getView(), R.string.removeblacklist_failed);
                    }
                }
            }
        });
    }

    @Override
    public void getAllowanceSuceess(int status) {
        // Starts a follow-relation query when the stored allowStatus is 1.
        if (allowStatus == 1) {//拉取是否关注
            followModel.queryUser(userId);
        }

    }

    @Override
    public void isMsgAllowed(String id, int resultCode, int registeData) {
        if (1 == resultCode) {
            allowStatus = 0;
        } else if (resultCode == 0) {//成功
            allowStatus = registeData;
            if (registeData == 1) {//屏蔽非关注
                // The relation query uses the id from the result rather than the userId field.
                followModel.queryUser(id);
            }
        }
        if (allowStatus == 2) {
            ToastUtil.showToast(AppConfig.getInstance().getContext(), R.string.anybody_refuse);
        } else if (allowStatus == 1) {
            ToastUtil.showToast(AppConfig.getInstance().getContext(), R.string.allowonlyfollowed);
        }
        SendMsgEvent sendMsgEvent = new SendMsgEvent();
        sendMsgEvent.type = 2;
        EventBus.getDefault().post(sendMsgEvent);
    }

    @Override
    public void onSuccess(int relation) {
        this.relation = relation;
    }

    @Override
    public void onFail() {

    }

    @Override
    public void releaseView() {
        super.releaseView();
    }
}
