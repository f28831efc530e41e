/*
 * Handles JPush callbacks by turning pass-through messages and notification payloads into app
 * events or screen launches. Both paths parse a JSON extras string and switch on its "action"
 * value. Pass-through messages post EventBus events directly. Arrived notifications fill the
 * notificationDto field and post a red-dot event through postEvent. Opened notifications fill the
 * same field and then open a page through goToMessage, which in turn uses gotoVideoDetail or
 * goToNextPager. Because the field is replaced on every arrived or opened call, each helper reads
 * whatever the most recent callback stored.
 */
package com.veltatix.jiguang;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.event.VideoGenerateEvent;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.message.comment.CommentActivity;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.message.msnotify.MSNotifyActivity;
import com.veltatix.message.msnotify.RedPointEvent;
import com.veltatix.message.msnotify.WChatPayEvent;
import com.veltatix.message.notify.NotifyActivity;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.message.sixin.SiXinConversationActivity;
import com.veltatix.personal.MineVideoExprieActivity;
import com.veltatix.start.StartActivityNew;
import com.veltatix.start.dto.NotificationDto;
import com.veltatix.user.UserInfo;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.widget.MSWebPageActivity;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mscamre.MSCamreActivityNew;

import ms.com.main.library.mine.main.channel.ChannelRankListActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */

public class PushMessageReceiver extends JPushMessageReceiver {
    /**
     * Log tag shared by every callback in this receiver.
     */
    private static final String TAG = "PushMessageReceiver";
    /**
     * Holds the payload parsed by the latest onNotifyMessageArrived or onNotifyMessageOpened call;
     * postEvent, goToMessage and gotoVideoDetail all read it instead of taking it as a parameter.
     */
    private NotificationDto notificationDto;

    /**
     * 接收服务器推送的透传消息
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // The message is logged before the null check, so a null message still leaves a log line.
        Log.e(TAG, "[onMessage]== " + customMessage);
        if (customMessage == null) {
            return;
        }
        // Any JSONException raised from here on, including a malformed extra or a missing key, is
        // caught at the end and the message is dropped without an event.
        try {
            String extra = customMessage.extra;
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(extra);
            // JSONObject.get throws when "action" is absent, so a payload without it falls to the
            // catch block; an action value that matches no branch below is ignored silently.
            String action = (String) jsonObject.get("action");
            if ("alertTask".equals(action)){
                // 任务提醒不做处理
            }else if ("alertWChatJsApiPay".equals(action)) {
                // 微信支付要发送的事件
                WChatPayEvent wChatPayEvent = new WChatPayEvent();
                // Posts an empty WChatPayEvent; subscribers get only the signal and no payload
                // fields.
                EventBus.getDefault().post(wChatPayEvent);
            }else if ("alertVideoComplete".equals(action)) {
                // project_id must be a JSON integer for this cast; the string concatenation below
                // turns 42 into "42" for the event.
                Integer project_id = (Integer) jsonObject.get("project_id");

                Log.e("alertVideo==","alertVideoComplete"+" project_id "+project_id );

                VideoGenerateEvent videoGenerateEvent = new VideoGenerateEvent();//video 生成
                // The completion and failure branches build the same event and differ only in this
                // flag, true here and false below.
                videoGenerateEvent.setSuccess(true);
                videoGenerateEvent.setProjectId(""+project_id);
                EventBus.getDefault().post(videoGenerateEvent);
            }else if ("alertVideoFailure".equals(action)){
                Integer project_id = (Integer) jsonObject.get("project_id");

                Log.e("alertVideo==","alertVideoFailure"+" project_id "+project_id );

                VideoGenerateEvent videoGenerateEvent = new VideoGenerateEvent();//video 生成
                videoGenerateEvent.setSuccess(false);
                videoGenerateEvent.setProjectId(""+project_id);
                EventBus.getDefault().post(videoGenerateEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到推送下来的通知
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // The notification is logged before the null check, so a null argument still produces a
        // log line.
        Log.e(TAG, "[onNotifyMessageArrived]== " + notificationMessage);
        if (notificationMessage == null) {
            return;
        }
        try {
            // notificationExtras carries the server's JSON payload; an empty or null value ends
            // the call with no event.
            String extra = notificationMessage.notificationExtras;
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(extra);
            String action = (String) jsonObject.get("action");
            // A fresh DTO replaces whatever the previous arrived or opened callback left in the
            // shared field.
            notificationDto = new NotificationDto();
            notificationDto.setAction((String) jsonObject.get("action"));
            // Each optional field has its own try, so a missing key only leaves that field unset
            // and parsing moves on to the next one.
            try {
                notificationDto.setVideoId((String) jsonObject.get("videoId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                notificationDto.setPushReason((String) jsonObject.get("pushReason"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                notificationDto.setActivityId((String) jsonObject.get("activityId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                notificationDto.setUrl((String) jsonObject.get("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                notificationDto.setMemberType((String) jsonObject.get("memberType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                notificationDto.setType((String) jsonObject.get("type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // channelId is read as a JSON integer, unlike the string fields around it.
                notificationDto.setChannelId((Integer) jsonObject.get("channelId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                notificationDto.setRecordDate((String) jsonObject.get("recordDate"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Here memberType and type are read only as strings; the integer fallback that
            // onNotifyMessageOpened adds is not done on this path.
            try {
                notificationDto.setChannelName((String)jsonObject.get("channelName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs only after every field has been attempted, so postEvent sees the whole DTO.
            postEvent();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a RedPointEvent for interaction and account notices. getAction is called without a
     * null check; it is set from JSONObject.get, which throws rather than returning null when the
     * key is missing, so a DTO that reaches here carries an action.
     */
    private void postEvent() {
        if (notificationDto == null) {
            return;
        }
        // For openVideo, only the five interaction reasons raise the red dot; for example
        // pushReason "hotting" posts nothing.
        if (notificationDto.getAction().equals("openVideo")) {
            if (!TextUtils.isEmpty(notificationDto.getPushReason())) {
                if (notificationDto.getPushReason().equals("praise") || notificationDto.getPushReason().equals("comment") || notificationDto.getPushReason().equals("reply") || notificationDto.getPushReason().equals("praiseComment")
                        || notificationDto.getPushReason().equals("follow")) {
                    RedPointEvent redPointEvent = new RedPointEvent();
                    EventBus.getDefault().post(redPointEvent);
                }
            }
        } else if (notificationDto.getAction().equals("followed") || notificationDto.getAction().equals("membersRenewal") || notificationDto.getAction().equals("couponExpiration") || notificationDto.getAction().equals("videoExpiration")
                || notificationDto.getAction().equals("openMsHelper") || notificationDto.getAction().equals("openRmtMessage") || notificationDto.getAction().equals("openUserMessage")) {
            // Seven plain actions raise the red dot without looking at pushReason; any other
            // action posts nothing.
            RedPointEvent redPointEvent = new RedPointEvent();
            EventBus.getDefault().post(redPointEvent);
        }
    }

    /**
     * 用户点击通知后跳转到对应页面
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // The whole body sits in a try whose catch swallows every exception, so a failure anywhere
        // in parsing or navigation ends the call quietly.
        Log.e(TAG, "[onNotifyMessageOpened]== " + notificationMessage);
        if (notificationMessage == null) {
            return;
        }
        try {
            String extra = notificationMessage.notificationExtras;
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            // The DTO is created before parsing, so even when parsing fails the shared field holds
            // an empty DTO rather than the previous one.
            notificationDto = new NotificationDto();
            try {
                // Parsing sits in its own try so that invalid JSON, or a payload without "action",
                // falls back to the conversation list instead of doing nothing.
                JSONObject jsonObject = new JSONObject(extra);
                notificationDto.setAction((String) jsonObject.get("action"));
                try {
                    notificationDto.setVideoId((String) jsonObject.get("videoId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setPushReason((String) jsonObject.get("pushReason"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setActivityId((String) jsonObject.get("activityId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setUrl((String) jsonObject.get("url"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The string reads of memberType and type come first, and the integer reads below
                // then overwrite them when the JSON value is numeric.
                try {
                    notificationDto.setMemberType((String) jsonObject.get("memberType"));
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    notificationDto.setType((String) jsonObject.get("type"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Worked case: for {"memberType":1} the String cast above throws and is caught,
                // then this int cast succeeds and stores "1"; for {"memberType":"1"} the String
                // cast succeeds and this cast throws, keeping "1".
                try {
                    int memberType = (int) jsonObject.get("memberType");
                    notificationDto.setMemberType(memberType + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    int type = (int) jsonObject.get("type");
                    notificationDto.setType(type + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    notificationDto.setChannelId((Integer) jsonObject.get("channelId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setRecordDate((String) jsonObject.get("recordDate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                 try {
                     notificationDto.setChannelName((String) jsonObject.get("channelName"));
                 } catch (Exception e) {
                     e.printStackTrace();
                 }

                // Navigation runs only after every field is filled, because goToMessage picks its
                // branch from action, pushReason, memberType and type.
                goToMessage(context);
            } catch (JSONException e) {
                // Reached when the extras are not valid JSON or "action" is missing, so the user
                // still lands on the conversation list.
                goMsgList(context);
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps the stored action to one destination page; an action that matches no branch opens
     * nothing. Most branches prefer the running activity as the launch context when
     * PublicActivityLifeCycleCallback returns one.
     */
    private void goToMessage(Context context) {
        if (notificationDto == null) {
            return;
        }
        // Within openVideo, pushReason picks the page. An empty reason opens the video detail,
        // while a non-empty reason outside the listed values opens nothing.
        if (notificationDto.getAction().equals("openVideo")) {
            if (!TextUtils.isEmpty(notificationDto.getPushReason())) {
                if (notificationDto.getPushReason().equals("praise")) {
                    goToNextPager(context, PraiseActivityRefresh.class);
                } else if (notificationDto.getPushReason().equals("comment") || notificationDto.getPushReason().equals("reply")||notificationDto.getPushReason().equals("praiseComment")) {
                    goToNextPager(context, CommentActivity.class);
                } else if (notificationDto.getPushReason().equals("follow")) {
                    goToNextPager(context, FollowActivity.class);
                } else if (notificationDto.getPushReason().equals("hotting") || notificationDto.getPushReason().equals("hotted") || notificationDto.getPushReason().equals("tip")) {
                    gotoVideoDetail(context);
                }
            } else {
                gotoVideoDetail(context);
            }

        } else if (notificationDto.getAction().equals("followed")) {
            goToNextPager(context, FollowActivity.class);
        } else if (notificationDto.getAction().equals("openApp")){
            // Uses the running activity when there is one; otherwise the receiver's context is
            // kept, and the NEW_TASK flag set below lets it start an activity.
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            Intent intent = new Intent(context, StartActivityNew.class);//启动页
            // The "openApp" extra lets the start page tell this launch apart from a normal start.
            intent.putExtra("openApp", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (notificationDto.getAction().equals("openCamera")){
            goToNextPager(context, MSCamreActivityNew.class);
        }else if (notificationDto.getAction().equals("openTask")){
            TaskListManager.goToImTaskWebActivity(context);
        }else if (notificationDto.getAction().equals("openActivity")){
            // These branches pass the chosen context to static starters, which set any intent
            // flags themselves.
            context = PublicActivityLifeCycleCallback.isRunningActivity() != null ? PublicActivityLifeCycleCallback.isRunningActivity() : context;
            CommonActivityDetailActvity.startActivity(context,notificationDto.getActivityId(),"");
        }else if (notificationDto.getAction().equals("openUrl")){
            context = PublicActivityLifeCycleCallback.isRunningActivity() != null ? PublicActivityLifeCycleCallback.isRunningActivity() : context;
            MSWebPageActivity.actionStart(context,notificationDto.getUrl());
        }else if (notificationDto.getAction().equals("membersRenewal") || notificationDto.getAction().equals("couponExpiration")){
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            // memberType 0 and 2 take the same path, choosing the SVip or Vip page from the
            // current user's super-member status, while 1 goes to startEpVipActivity; any other
            // value opens nothing.
            if (notificationDto.getMemberType() == 0){
                if (UserInfo.getUser().getUserInfo().isSuperMember()){
                    MemberUtils.startSVipActivity(context,MemberUtils.JGMsgReceiver);
                }else {
                    MemberUtils.startVipActivity(context,MemberUtils.JGMsgReceiver);
                }
            }else if (notificationDto.getMemberType() == 1){
                MemberUtils.startEpVipActivity(context,MemberUtils.JGMsgReceiver);
            }else if (notificationDto.getMemberType() == 2){
                if (UserInfo.getUser().getUserInfo().isSuperMember()){
                    MemberUtils.startSVipActivity(context,MemberUtils.JGMsgReceiver);
                }else {
                    MemberUtils.startVipActivity(context,MemberUtils.JGMsgReceiver);
                }
            }
        }else if (notificationDto.getAction().equals("videoExpiration")){
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            // type 0 or 1 is passed straight to MineVideoExprieActivity; any other value opens
            // nothing.
            if (notificationDto.getType()==0){
                MineVideoExprieActivity.startActivity(context,0);
            }else if (notificationDto.getType()==1){
                MineVideoExprieActivity.startActivity(context,1);
            }
        }else if (notificationDto.getAction().equals("openSystemMsg")){
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            // NEW_TASK is set on every such intent, so the launch also works when context is still
            // the receiver's context.
            Intent intent = new Intent(context,NotifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (notificationDto.getAction().equals("openChannelRank")){
            context = PublicActivityLifeCycleCallback.isRunningActivity() != null ? PublicActivityLifeCycleCallback.isRunningActivity() : context;
            // Channel name, id and record date all come from the payload and may be unset if their
            // keys were missing.
            ChannelRankListActivity.startActivity(context,notificationDto.getChannelName(),notificationDto.getChannelId(),notificationDto.getRecordDate());
        }else if (notificationDto.getAction().equals("openMsHelper")){
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            // openMsHelper, openRmtMessage and openUserMessage all open MSNotifyActivity through
            // identical steps.
            Intent intent = new Intent(context,MSNotifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (notificationDto.getAction().equals("openRmtMessage")){
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            Intent intent = new Intent(context,MSNotifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (notificationDto.getAction().equals("openUserMessage")){
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            Intent intent = new Intent(context,MSNotifyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void processCustomMessage(Context context, CustomMessage message) {

    }

    /**
     * 用来接收消息中点击的按钮事件
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮==");
        // Reads the JPush extra naming which notification button was pressed.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null==");
            return;
        }

        // The three known button extras are only logged; no navigation or event follows from any
        // of them.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一==");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二==");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三==");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义==");
        }
    }

    /**
     * 接收通知删除的事件
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        // Dismissal is only logged; the shared DTO is left unchanged.
        Log.e(TAG, "[onNotifyMessageDismiss]== " + notificationMessage);
    }

    /**
     * 接收Registration Id的事件
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        // The registration id is logged only and is not stored by this receiver.
        Log.e(TAG, "[onRegister]== " + registrationId);
    }

    /**
     * 接受连接状态改变
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected]== " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult]== " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The tag, alias and mobile-number result callbacks defer entirely to the JPush base
        // class.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base class runs first, then the permission state and its source code are logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:==" + isOn + ",source:" + source);
    }

    /**
     * 跳转到视频详情
     */
    private void gotoVideoDetail(Context context) {
        // The single-item list holds the DTO itself, passed as an IDetailReq so that
        // VideoDetailActivity can load the pushed video.
        List<IDetailReq> followDetailList = new ArrayList<>();
        followDetailList.add(notificationDto);
        Intent intent = new Intent();
        // With a running activity the detail page opens in its task; without one, NEW_TASK is
        // needed because a non-activity context cannot start an activity otherwise.
        if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
            context = PublicActivityLifeCycleCallback.isRunningActivity();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The passed intent carries only the flags chosen above; VideoDetailActivity.startActivity
        // receives it together with the list and asset id.
        VideoDetailActivity.startActivity(context, followDetailList, notificationDto.getAssetId(), intent);
    }

    /**
     * Opens targetActivity with no extras, so the target page loads its own data.
     */
    private void goToNextPager(Context context, Class targetActivity) {
        Intent intent = new Intent();
        if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
            context = PublicActivityLifeCycleCallback.isRunningActivity();
            // The running activity is fetched a second time here, so the intent targets the same
            // activity now held in context.
            intent.setClass(PublicActivityLifeCycleCallback.isRunningActivity(), targetActivity);
        } else {
            // No foreground activity exists, so NEW_TASK lets the receiver's context start the
            // page.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, targetActivity);
        }
        context.startActivity(intent);
    }

    private void goMsgList(Context context) {
        // Fallback target used when an opened notification's payload cannot be parsed.
        goToNextPager(context, SiXinConversationActivity.class);
    }
}
