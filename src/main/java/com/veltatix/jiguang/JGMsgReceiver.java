/*
 * Receives JPush broadcasts and turns them into in-app events or page launches. Silent custom
 * messages post EventBus events about payment and video generation. A displayed notification is
 * parsed into a NotificationDto and can only raise a red-point event. A tapped notification is
 * parsed the same way, plus extra numeric and channel fields, and is then routed by its action to
 * a page. The dto lives in a field, so postEvent, goToMessage and gotoVideoDetail read it and must
 * run only after onReceive has filled it for the current broadcast. Every launch prefers the
 * activity in front and otherwise falls back to the receiver context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.veltatix.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.event.VideoGenerateEvent;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.message.MessageModel;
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
 * 接收极光推送的广播并分发处理
 */
public class JGMsgReceiver extends BroadcastReceiver {
    /**
     * Tag used only for the connection-state log.
     */
    private static final String TAG = "JIGUANG-Example";

    private MessageModel unreadModel;
    /**
     * Replaced by each notification broadcast and read by the routing helpers; nothing here clears
     * it, so it holds the last parsed notification.
     */
    private NotificationDto notificationDto;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every branch runs inside this catch-all, so a missing extras bundle or a malformed
        // payload is printed and dropped rather than thrown out of onReceive.
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // Custom messages carry their JSON in the EXTRA string; a missing "action" key
                // throws JSONException, caught below, so nothing is posted.
                String messageContent = bundle.getString("cn.jpush.android.EXTRA");
                try {
                    JSONObject object = new JSONObject(messageContent);
                    String action = (String) object.get("action");
                    if ("alertTask".equals(action)) {
                    } else if ("alertWChatJsApiPay".equals(action)) {
                        // Only signals that a pay message arrived; the event carries no data from
                        // the payload.
                        WChatPayEvent pay = new WChatPayEvent();
                        EventBus.getDefault().post(pay);
                    } else if ("alertVideoComplete".equals(action)) {
                        // project_id must be a JSON integer and is passed on as text, so 1234
                        // becomes "1234"; a missing key throws and no event is posted.
                        Integer projectId = (Integer) object.get("project_id");
                        Log.e("alertVideo", "alertVideoComplete project_id " + projectId);
                        VideoGenerateEvent event = new VideoGenerateEvent();
                        event.setSuccess(true);
                        event.setProjectId(projectId + "");
                        EventBus.getDefault().post(event);
                    } else if ("alertVideoFailure".equals(action)) {
                        Integer projectId = (Integer) object.get("project_id");
                        Log.e("alertVideo", "alertVideoFailure project_id " + projectId);
                        // Same as the completion branch, but the event is marked as failed.
                        VideoGenerateEvent event = new VideoGenerateEvent();
                        event.setSuccess(false);
                        event.setProjectId(projectId + "");
                        EventBus.getDefault().post(event);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // A displayed notification gets a fresh dto; "action" is required, since a missing
                // key skips all later fields and posts nothing.
                notificationDto = new NotificationDto();
                String notificationMessage = bundle.getString("cn.jpush.android.EXTRA");
                try {
                    JSONObject notificationObject = new JSONObject(notificationMessage);

                    String action = (String) notificationObject.get("action");
                    notificationDto.setAction(action);

                    // Each optional field sits in its own try, so a missing key leaves that setter
                    // uncalled and parsing goes on with the next field.
                    try {
                        String videoId = (String) notificationObject.get("videoId");
                        notificationDto.setVideoId(videoId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String pushReason = (String) notificationObject.get("pushReason");
                        notificationDto.setPushReason(pushReason);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String activityId = (String) notificationObject.get("activityId");
                        notificationDto.setActivityId(activityId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String url = (String) notificationObject.get("url");
                        notificationDto.setUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Catches Exception rather than only JSONException, so a numeric value that
                    // fails the String cast is skipped as well.
                    try {
                        String memberType = (String) notificationObject.get("memberType");
                        notificationDto.setMemberType(memberType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String type = (String) notificationObject.get("type");
                        notificationDto.setType(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A displayed notification opens no page; at most it posts a red-point event.
                    postEvent();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // A tapped notification reads the same fields as above, then several more that
                // only routing needs.
                notificationDto = new NotificationDto();
                String notificationMessage = bundle.getString("cn.jpush.android.EXTRA");
                try {
                    JSONObject notificationObject = new JSONObject(notificationMessage);

                    String action = (String) notificationObject.get("action");
                    notificationDto.setAction(action);

                    try {
                        String videoId = (String) notificationObject.get("videoId");
                        notificationDto.setVideoId(videoId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String pushReason = (String) notificationObject.get("pushReason");
                        notificationDto.setPushReason(pushReason);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String activityId = (String) notificationObject.get("activityId");
                        notificationDto.setActivityId(activityId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String url = (String) notificationObject.get("url");
                        notificationDto.setUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        String memberType = (String) notificationObject.get("memberType");
                        notificationDto.setMemberType(memberType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String type = (String) notificationObject.get("type");
                        notificationDto.setType(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A numeric memberType makes the String read above fail with
                    // ClassCastException, so this read stores it as text, e.g. 2 becomes "2"; when
                    // it was already a string this cast fails instead and the earlier value stays.
                    try {
                        Integer memberType = (Integer) notificationObject.get("memberType");
                        notificationDto.setMemberType(memberType + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Same two-step read as memberType, so type may arrive either as a string
                        // or as an integer.
                        Integer type = (Integer) notificationObject.get("type");
                        notificationDto.setType(type + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // channelId is kept as an Integer, unlike memberType and type, which are
                        // stored as text.
                        Integer channelId = (Integer) notificationObject.get("channelId");
                        notificationDto.setChannelId(channelId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String recordDate = (String) notificationObject.get("recordDate");
                        notificationDto.setRecordDate(recordDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String name = (String) notificationObject.get("channelName");
                        notificationDto.setChannelName(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Routing runs only after every field is read, because each branch of
                    // goToMessage reads the dto.
                    goToMessage(context);
                } catch (JSONException e) {
                    // Reached when the payload is not JSON or lacks "action"; the user lands on
                    // the conversation list instead of a specific page.
                    goMsgList(context);
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Only logs the push connection state; nothing else reacts to it.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 进入消息中心
     *
     * @param context
     */
    private void goMsgList(Context context) {
        // Uses the same launch rule as every other page, preferring the activity in front.
        goToNextPager(context, SiXinConversationActivity.class);
    }

    private void postEvent() {

        // Guards against being called before any notification has been parsed.
        if (notificationDto == null){
            return;
        }

        // A red point is raised only for openVideo with a social pushReason, or for the listed
        // message-type actions; for example "openVideo" with pushReason "hotting" posts nothing,
        // and neither does "openApp".
        if (notificationDto.getAction().equals("openVideo")) {
            if (!TextUtils.isEmpty(notificationDto.getPushReason())) {
                if (notificationDto.getPushReason().equals("praise")
                        || notificationDto.getPushReason().equals("comment")
                        || notificationDto.getPushReason().equals("reply")
                        || notificationDto.getPushReason().equals("praiseComment")
                        || notificationDto.getPushReason().equals("follow")) {
                    RedPointEvent event = new RedPointEvent();
                    EventBus.getDefault().post(event);
                }
            }
        } else if (notificationDto.getAction().equals("followed")
                || notificationDto.getAction().equals("membersRenewal")
                || notificationDto.getAction().equals("couponExpiration")
                || notificationDto.getAction().equals("videoExpiration")
                || notificationDto.getAction().equals("openMsHelper")
                || notificationDto.getAction().equals("openRmtMessage")
                || notificationDto.getAction().equals("openUserMessage")) {
            RedPointEvent event = new RedPointEvent();
            EventBus.getDefault().post(event);
        }
    }

    /***
     * 进入消息中心相关页面
     *
     * @param context
     */
    private void goToMessage(Context context) {

        if (notificationDto == null){
            return;
        }

        // pushReason picks the page: praise, the comment-type reasons and follow open their lists,
        // the hot and tip reasons open the video, an empty reason opens the video, and any other
        // reason opens nothing.
        if (notificationDto.getAction().equals("openVideo")) {
            if (!TextUtils.isEmpty(notificationDto.getPushReason())) {
                if (notificationDto.getPushReason().equals("praise")) {
                    goToNextPager(context, PraiseActivityRefresh.class);
                } else if (notificationDto.getPushReason().equals("comment")
                        || notificationDto.getPushReason().equals("reply")
                        || notificationDto.getPushReason().equals("praiseComment")) {
                    goToNextPager(context, CommentActivity.class);
                } else if (notificationDto.getPushReason().equals("follow")) {
                    goToNextPager(context, FollowActivity.class);
                } else if (notificationDto.getPushReason().equals("hotting")
                        || notificationDto.getPushReason().equals("hotted")
                        || notificationDto.getPushReason().equals("tip")) {
                    //跳转上热门详情界面
                    gotoVideoDetail(context);
                }
            } else {
                //正常的跳转界面
                gotoVideoDetail(context);
            }
        } else if (notificationDto.getAction().equals("followed")) {
            goToNextPager(context, FollowActivity.class);
        } else if (notificationDto.getAction().equals("openApp")) {

            // The activity in front becomes the launcher, yet StartActivityNew always gets
            // FLAG_ACTIVITY_NEW_TASK and an openApp extra set to true.
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null){
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }

            Intent intent = new Intent(context, StartActivityNew.class);
            intent.putExtra("openApp", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (notificationDto.getAction().equals("openCamera")) {
            goToNextPager(context, MSCamreActivityNew.class);
        } else if (notificationDto.getAction().equals("openTask")) {
            // Gets the receiver context as is, without preferring the activity in front.
            TaskListManager.goToImTaskWebActivity(context);
        } else if (notificationDto.getAction().equals("openActivity")) {
            // Passes the payload's activityId and an empty second string.
            CommonActivityDetailActvity.startActivity(PublicActivityLifeCycleCallback.isRunningActivity() != null ? PublicActivityLifeCycleCallback.isRunningActivity() : context, notificationDto.getActivityId(), "");
        } else if (notificationDto.getAction().equals("openUrl")) {
            MSWebPageActivity.actionStart(PublicActivityLifeCycleCallback.isRunningActivity() != null ? PublicActivityLifeCycleCallback.isRunningActivity() : context, notificationDto.getUrl());
        } else if (notificationDto.getAction().equals("membersRenewal")
                || notificationDto.getAction().equals("couponExpiration")) {

            if (PublicActivityLifeCycleCallback.isRunningActivity() != null){
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }

            // memberType 0 and 2 take the same path, where super members get the SVip page and
            // others the Vip page; 1 opens startEpVipActivity; any other value opens nothing.
            if (notificationDto.getMemberType() == 0) {

                if (UserInfo.getUser().getUserInfo().isSuperMember()){
                    MemberUtils.startSVipActivity(context, MemberUtils.JGMsgReceiver);
                }else {
                    MemberUtils.startVipActivity(context, MemberUtils.JGMsgReceiver);
                }

            } else if (notificationDto.getMemberType() == 1) {

                MemberUtils.startEpVipActivity(context, MemberUtils.JGMsgReceiver);
            } else if (notificationDto.getMemberType() == 2){
                if (UserInfo.getUser().getUserInfo().isSuperMember()){
                    MemberUtils.startSVipActivity(context, MemberUtils.JGMsgReceiver);
                }else {
                    MemberUtils.startVipActivity(context, MemberUtils.JGMsgReceiver);
                }
            }

        } else if (notificationDto.getAction().equals("videoExpiration")) {

            if (PublicActivityLifeCycleCallback.isRunningActivity() != null){
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }

            // A type of 0 or 1 is passed straight to MineVideoExprieActivity; any other value
            // opens nothing.
            if (notificationDto.getType() == 0) {
                MineVideoExprieActivity.startActivity(context, 0);

            } else if (notificationDto.getType() == 1) {
                MineVideoExprieActivity.startActivity(context, 1);

            }
        } else if (notificationDto.getAction().equals("openSystemMsg")) {

            if (PublicActivityLifeCycleCallback.isRunningActivity() != null){
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            Intent intent = new Intent(context, NotifyActivity.class);
            // The flag is set only when starting from the receiver context, because Android
            // requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
            if (PublicActivityLifeCycleCallback.isRunningActivity() == null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (notificationDto.getAction().equals("openChannelRank")) {
            // Channel name, id and record date all come from the fields read only for tapped
            // notifications.
            ChannelRankListActivity.startActivity(PublicActivityLifeCycleCallback.isRunningActivity() != null ? PublicActivityLifeCycleCallback.isRunningActivity() : context,
                    notificationDto.getChannelName(), notificationDto.getChannelId(), notificationDto.getRecordDate());
        } else if (notificationDto.getAction().equals("openMsHelper")
                || notificationDto.getAction().equals("openRmtMessage")
                || notificationDto.getAction().equals("openUserMessage")) {
            //打开网站提醒消息详情页面
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null){
                context = PublicActivityLifeCycleCallback.isRunningActivity();
            }
            // All three message actions land on the same page, with the same flag rule as
            // openSystemMsg.
            Intent intent = new Intent(context, MSNotifyActivity.class);
            if (PublicActivityLifeCycleCallback.isRunningActivity() == null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    /**
     * 进入视频详情
     */
    private void gotoVideoDetail(Context context) {
        // The dto itself is the single IDetailReq in the list, and its asset id is passed
        // alongside it.
        List<IDetailReq> list = new ArrayList<>();
        list.add(notificationDto);
        // The intent handed over carries only the NEW_TASK flag, set just when no activity is in
        // front.
        Intent intent = new Intent();
        if (PublicActivityLifeCycleCallback.isRunningActivity() != null){
            context = PublicActivityLifeCycleCallback.isRunningActivity();
        }else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        VideoDetailActivity.startActivity(context, list, notificationDto.getAssetId(), intent);
    }

    /**
     * 跳转的界面
     *
     * @param context
     */
    private void goToNextPager(Context context, Class toNextClass) {
        Intent intent = new Intent();

        // With an activity in front, that activity both builds and starts the intent, so the page
        // joins its task without a flag; otherwise the receiver context starts it in a new task.
        if (PublicActivityLifeCycleCallback.isRunningActivity() != null){
            context = PublicActivityLifeCycleCallback.isRunningActivity();
            intent.setClass(PublicActivityLifeCycleCallback.isRunningActivity(), toNextClass);
        }else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, toNextClass);
        }
        context.startActivity(intent);
    }
}
