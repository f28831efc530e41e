/*
 * Handles a tap on a push notification by reading the payload JSON, copying the fields under
 * "n_extras" into a NotificationDto and opening the page that matches its action. onCreate calls
 * handleOpenClick, which fills notificationDto and then calls goToMessage. goToMessage picks the
 * target page, and the navigation helpers start it from the currently running activity when there
 * is one, otherwise from this activity. Every navigation path calls finish(). The notification is
 * reported back to JPush after navigation has been attempted.
 */
package com.veltatix.jiguang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.veltatix.baselibrary.core.Interface.IDetailReq;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.home.activity.CommonActivityDetailActvity;
import com.veltatix.message.comment.CommentActivity;
import com.veltatix.message.follow.FollowActivity;
import com.veltatix.message.msnotify.MSNotifyActivity;
import com.veltatix.message.notify.NotifyActivity;
import com.veltatix.message.praise.PraiseActivityRefresh;
import com.veltatix.message.sixin.SiXinConversationActivity;
import com.veltatix.personal.MineVideoExprieActivity;
import com.veltatix.start.dto.NotificationDto;
import com.veltatix.user.account.MemberUtils;
import com.veltatix.user.tasklist.TaskListManager;
import com.veltatix.widget.MSWebPageActivity;

import java.util.ArrayList;
import java.util.List;

import library.mv.com.mscamre.MSCamreActivityNew;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivityNew extends Activity {

    private static final String TAG = "OpenClickActivity";
    /**
     * Top-level payload keys: the message id and the push channel code are both passed to
     * JPushInterface.reportNotificationOpened.
     */
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    /**
     * Filled in handleOpenClick before goToMessage runs, and read by goToMessage and
     * gotoVideoDetail. It is also passed on as an IDetailReq, so the detail page reads the same
     * object.
     */
    private NotificationDto notificationDto;

    private boolean isFristIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All parsing and navigation happen here. If the intent carries no payload,
        // handleOpenClick returns without starting another page.
        handleOpenClick();
    }

    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * Gets the payload string from the intent's data URI first and falls back to the
     * "JMessageExtra" string extra only when the URI is absent or empty. It then parses that
     * string as JSON and routes to a page.
     */
    private void handleOpenClick() {
        Log.d(TAG, "用户点击打开了通知");

        //获取用户点击打开的通知的内容
        String data = null;
        if (getIntent().getData() != null) {
            data = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(data)) {
            if (getIntent().getExtras() != null) {
                data = getIntent().getExtras().getString("JMessageExtra");
            }
        }

        Log.w(TAG, "msg content is " + data);
        // With no payload there is nothing to parse, so neither navigation nor the open report
        // happens.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);

            //获取内部字段，此处的key需要与服务器端发送的key一致
            String msgId = jsonObject.optString(KEY_MSGID);
            // optInt returns 0 when the key is missing. The cast keeps only the low byte, so a
            // value such as 256 becomes 0.
            byte pushSdkType = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);

            // Title and content are read, but their values are discarded.
            jsonObject.optString(KEY_TITLE);
            jsonObject.optString(KEY_CONTENT);
            // optString gives "" when "n_extras" is absent. new JSONObject("") then throws
            // JSONException, which sends the user to the conversation list at the inner catch.
            String extras = jsonObject.optString(KEY_EXTRAS);

            notificationDto = new NotificationDto();
            // Only a malformed extras object or a missing "action" reaches the inner catch. The
            // optional fields below each have their own try, so one missing field doesn't stop the
            // rest.
            try {
                JSONObject extrasJson = new JSONObject(extras);
                // get throws JSONException when "action" is missing, which leads to goMsgList. A
                // non-string action throws ClassCastException instead, which skips the inner catch
                // and lands in the outer one, so no page opens and no report is sent.
                notificationDto.setAction((String) extrasJson.get("action"));
                try {
                    notificationDto.setVideoId((String) extrasJson.get("videoId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setPushReason((String) extrasJson.get("pushReason"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    notificationDto.setActivityId((String) extrasJson.get("activityId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setUrl((String) extrasJson.get("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    notificationDto.setMemberType((String) extrasJson.get("memberType"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setType((String) extrasJson.get("type"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    notificationDto.setMemberType("" + ((Integer) extrasJson.get("memberType")).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    notificationDto.setType("" + ((Integer) extrasJson.get("type")).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // channelId is accepted only as a JSON integer. A string value fails the cast
                    // and leaves the field unset.
                    notificationDto.setChannelId((Integer)extrasJson.get("channelId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setRecordDate((String)extrasJson.get("recordDate"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    notificationDto.setChannelName((String)extrasJson.get("channelName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Navigation runs before the open is reported, so the report still happens after
                // goMsgList or after any branch of goToMessage.
                goToMessage(this);
            } catch (JSONException e) {
                goMsgList(this);
                e.printStackTrace();
            }
            JPushInterface.reportNotificationOpened(this, msgId, pushSdkType);
        } catch (Exception e) {
            Log.w(TAG, "parse notification error");
        }
    }


    private void goMsgList(Context context) {
        // Fallback target when the extras can't be parsed.
        goToNextPager(context, SiXinConversationActivity.class);
    }

    private void goToMessage(Context context) {

        if (notificationDto == null) {
            return;
        }

        // For "openVideo", a push reason routes to a message list (praise, comment-type or follow)
        // or to the video itself (hotting, hotted, tip). An unrecognised reason just closes this
        // activity, while no reason at all opens the video.
        if (notificationDto.getAction().equals("openVideo")) {
            if (!TextUtils.isEmpty(notificationDto.getPushReason())) {
                if (notificationDto.getPushReason().equals("praise")) {
                    goToNextPager(context, PraiseActivityRefresh.class);
                } else if (notificationDto.getPushReason().equals("comment") ||
                        notificationDto.getPushReason().equals("reply") ||
                        notificationDto.getPushReason().equals("praiseComment")) {
                    goToNextPager(context, CommentActivity.class);
                } else if (notificationDto.getPushReason().equals("follow")) {
                    goToNextPager(context, FollowActivity.class);
                }else if (notificationDto.getPushReason().equals("hotting") ||  notificationDto.getPushReason().equals("hotted") || notificationDto.getPushReason().equals("tip")) {
                    gotoVideoDetail(context);
                } else {
                    finish();
                }
            } else {
                gotoVideoDetail(context);
            }
        } else if (notificationDto.getAction().equals("followed")) {
            goToNextPager(context, FollowActivity.class);
        } else if (notificationDto.getAction().equals("openApp")) {
            if (PublicActivityLifeCycleCallback.isRunningActivity() != null) {
                PublicActivityLifeCycleCallback.isRunningActivity();
            }
            // Starts the start screen by class name with the "openApp" extra. finish() runs only
            // if that class is found.
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (notificationDto.getAction().equals("openCamera")) {
            goToNextPager(context, MSCamreActivityNew.class);
        } else if (notificationDto.getAction().equals("openTask")) {
            TaskListManager.goToImTaskWebActivity(context);
            finish();
        } else if (notificationDto.getAction().equals("openActivity")) {
            // Same context choice as in goToNextPager: the running activity if there is one,
            // otherwise this activity.
            Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            } else {
                activity = context;
            }
            CommonActivityDetailActvity.startActivity(activity, notificationDto.getActivityId(), "");
            finish();
        } else if (notificationDto.getAction().equals("openUrl")) {
            Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            } else {
                activity = context;
            }
            MSWebPageActivity.actionStart(activity, notificationDto.getUrl());
            finish();
        } else if (notificationDto.getAction().equals("membersRenewal") || (notificationDto.getAction().equals("couponExpiration"))) {
            Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            } else {
                activity = context;
            }
            // Member types 0, 1 and 2 open the three different VIP pages. Any other value opens
            // nothing, but this activity still finishes.
            if (notificationDto.getMemberType() == 0) {
                MemberUtils.startVipActivity(activity, MemberUtils.JGMsgReceiver);
            } else if (notificationDto.getMemberType() == 1) {
                MemberUtils.startEpVipActivity(activity, MemberUtils.JGMsgReceiver);
            } else if (notificationDto.getMemberType() == 2) {
                MemberUtils.startSVipActivity(activity, MemberUtils.JGMsgReceiver);
            }
            finish();
        } else if (notificationDto.getAction().equals("videoExpiration")) {
            Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            } else {
                activity = context;
            }
            // Only types 0 and 1 open the expired-video page, and the type is passed straight
            // through. Any other type just finishes.
            if (notificationDto.getType() == 0) {
                MineVideoExprieActivity.startActivity(activity, 0);
            } else if (notificationDto.getType() == 1) {
                MineVideoExprieActivity.startActivity(activity, 1);
            }
            finish();
        } else if (notificationDto.getAction().equals("openSystemMsg")) {
            Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            } else {
                activity = context;
            }
            activity.startActivity(new Intent(activity, NotifyActivity.class));
            finish();
        }else if (notificationDto.getAction().equals("openChannelRank")) {
            Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            } else {
                activity = context;
            }
            Intent intent = new Intent();
            try {
                // The rank page is resolved by class name and given channel name, id and record
                // date as extras. It is always started from this activity, even when another
                // activity was chosen as the context, and this activity finishes whether or not
                // the class is found.
                intent.setClass(activity, Class.forName("ms.com.main.library.mine.main.channel.ChannelRankListActivity"));
                intent.putExtra("channel_name", notificationDto.getChannelName());
                intent.putExtra("channel_id", notificationDto.getChannelId());
                intent.putExtra("rank_date", notificationDto.getRecordDate());
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }else if (notificationDto.getAction().equals("openMsHelper") || notificationDto.getAction().equals("openRmtMessage") || notificationDto.getAction().equals("openUserMessage")) {
            Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
            if (activity != null) {
                activity = PublicActivityLifeCycleCallback.isRunningActivity();
            } else {
                activity = context;
            }
            // The helper, remote and user message actions all share the same notify page.
            activity.startActivity(new Intent(activity, MSNotifyActivity.class));
            finish();
        } else {
            // An unknown action opens the start screen with "openApp", like the openApp branch,
            // but this branch finishes even if the class lookup fails.
            Intent intent = new Intent();
            try {
                intent.setClass(this, Class.forName("com.veltatix.start.StartActivityNew"));
                intent.putExtra("openApp", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }

    }

    /**
     * Wraps the notification in a one-element list, because VideoDetailActivity.startActivity
     * takes a list of IDetailReq together with the asset id. The intent passed along carries only
     * the launch flag.
     */
    private void gotoVideoDetail(Context context) {
        List<IDetailReq> iDetailReqList = new ArrayList<>();

        iDetailReqList.add(notificationDto);

        Intent intent = new Intent();

        Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
        Context startContext = null;
        // FLAG_ACTIVITY_NEW_TASK is set only when this activity is the launch context, that is,
        // when no other activity is running.
        if (activity != null) {
            startContext = PublicActivityLifeCycleCallback.isRunningActivity();
        } else {
            startContext = context;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        VideoDetailActivity.startActivity(startContext, iDetailReqList, notificationDto.getAssetId(), intent);
        finish();
    }

    /**
     * Starts activityClass with no extras. If an activity is running, the intent targets that
     * activity's context; otherwise it starts from this activity with FLAG_ACTIVITY_NEW_TASK.
     */
    private void goToNextPager(Context context, Class activityClass) {
        Intent intent = new Intent();
        Context activity = PublicActivityLifeCycleCallback.isRunningActivity();
        Context startContext = null;
        if (activity != null) {
            startContext = PublicActivityLifeCycleCallback.isRunningActivity();
            intent.setClass(PublicActivityLifeCycleCallback.isRunningActivity(), activityClass);
        } else {
            startContext = context;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(startContext, activityClass);
        }
        startContext.startActivity(intent);
        // Closes this activity right after the launch, so pressing back from the new page doesn't
        // return to it.
        finish();
    }

    /**
     * Maps the channel code read from "rom_type" to a name. Codes 0, 1, 2, 3 and 8 have their own
     * names, and any other code falls back to the same name as 0.
     */
    private String getPushSDKName(byte pushSdkType) {
        String result;
        switch (pushSdkType) {
            case 0:
                result = "jpush";
                break;
            case 1:
                result = "xiaomi";
                break;
            case 2:
                result = "huawei";
                break;
            case 3:
                result = "meizu";
                break;
            case 8:
                result = "fcm";
                break;
            default:
                result = "jpush";
        }
        return result;
    }
}
