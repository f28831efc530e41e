/*
 * Handles taps on push notifications by extending the push library's click handler. Every override
 * logs the call and defers to the base behavior. launchApp also parses the message into a
 * NotificationDto, kept in a field, and routes from it. An openVideo action with a push reason
 * opens the praise, comment or follow message screen, and one without a reason opens the video
 * detail page for that single asset. Both routes start from the running activity when
 * PublicActivityLifeCycleCallback reports one, and otherwise from the given context with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.veltatix.umengpush;

import android.content.Context;
import android.content.Intent;

import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.message.comment.CommentActivity;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.start.dto.NotificationDto;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义消息的点击行为
 */

public class CustomNotificationHandler extends UmengNotificationClickHandler {
    private static final String TAG =  CustomNotificationHandler.class.getName();
    private NotificationDto notificationDto;

    @Override
    public void dismissNotification(Context context, UMessage msg) {
        UmLog.d(TAG, "dismissNotification");
        super.dismissNotification(context, msg);
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        UmLog.d(TAG, "launchApp");
        super.launchApp(context, msg);

        HashMap hashMap = new HashMap();
        hashMap.put("action","launch_app");
        // The parsed message must be stored before goToMessage, because both routing helpers read
        // it from the field instead of taking it as a parameter.
        notificationDto = UmengPush.getInstance().parseMsg(msg);
        goToMessage(context, 4);
    }

    private void goToMessage(Context context, int type) {
        // Actions other than openVideo, and reasons outside praise, comment, reply, praiseComment
        // and follow, fall through without opening anything.
        if (notificationDto.getAction().equals("openVideo")) {
            if (notificationDto.getPushReason() != null) {
                if (notificationDto.getPushReason().equals("praise")) {
                    goToNextPager(context, PraiseActivityRefresh.class);
                } else if (notificationDto.getPushReason().equals("comment")
                        || notificationDto.getPushReason().equals("reply")
                        || notificationDto.getPushReason().equals("praiseComment")) {
                    goToNextPager(context,CommentActivity.class);
                } else if (notificationDto.getPushReason().equals("follow")) {
                    goToNextPager(context, FollowActivity.class);
                }
            } else {
                gotoVideoDetail(context);
            }
        }
    }

    private void gotoVideoDetail(Context context) {
        // The notification itself forms the one-item list, since NotificationDto is added as an
        // IDetailReq.
        List<IDetailReq> videoIds = new ArrayList<>();
        videoIds.add(notificationDto);
        Intent intent = new Intent();
        // The flag, when set, travels in the intent handed to VideoDetailActivity.startActivity
        // together with the chosen context.
        if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
            context = PublicActivityLifeCycleCallback.isRunningActivity();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        VideoDetailActivity.startActivity(context, videoIds, notificationDto.getAssetId(),intent);
    }

    /**
     * 进入相应的界面
     * @param context
     */
    private void goToNextPager(Context context,Class clas) {
        Intent intent = new Intent();
        // A running activity becomes both the launching context and the intent's class context.
        // Otherwise the notification context launches with FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started from outside an activity.
        if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
            context = PublicActivityLifeCycleCallback.isRunningActivity();
            intent.setClass(PublicActivityLifeCycleCallback.isRunningActivity(), clas);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, clas);
        }
        context.startActivity(intent);
    }
    @Override
    public void openActivity(Context context, UMessage msg) {
        UmLog.d(TAG, "openActivity");
        super.openActivity(context, msg);

        HashMap hashMap = new HashMap();
        hashMap.put("action","open_activity");
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        UmLog.d(TAG, "openUrl");
        super.openUrl(context, msg);

        HashMap hashMap = new HashMap();
        hashMap.put("action","open_url");
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        UmLog.d(TAG, "dealWithCustomAction");
        super.dealWithCustomAction(context, msg);

        HashMap hashMap = new HashMap();
        hashMap.put("action","custom_action");
    }

    @Override
    public void autoUpdate(Context context, UMessage msg) {
        UmLog.d(TAG, "autoUpdate");
        super.autoUpdate(context, msg);

        HashMap hashMap = new HashMap();
        hashMap.put("action","auto_update");
    }
}
