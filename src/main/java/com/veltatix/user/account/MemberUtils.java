/*
 * Builds web page addresses for membership purchase, media-member team and activity screens, and
 * opens them in MSWebPageActivity. For purchase entry points it also records an analytics event.
 * Every builder picks a test or production host by checking whether the AppConfig value "baseurl"
 * starts with the test prefix, then appends the current user's id and token from UserInfo where
 * the page needs them. The int fields are source codes that callers pass in. Each purchase method
 * maps the codes it knows to a readable label, sent as Source in a pay01 pageCollect event after
 * the page has been started.
 */
package com.veltatix.user.account;

import android.content.Context;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NvDeviceInfoUtils;
import com.veltatix.widget.MSWebPageActivity;

import java.util.HashMap;
import java.util.Map;

import ms.refreshlibrary.utils.LogUtils;

import static com.veltatix.analysysconfig.AnalysysConfigUtils.Source;
import static com.veltatix.analysysconfig.AnalysysConfigUtils.pageCollect;
import static com.veltatix.analysysconfig.AnalysysConfigUtils.pay01;

/**
 * Holds only static helpers and source codes. The codes are plain mutable statics with distinct
 * values 1 through 26, so a code matches at most one branch in any method. Reassigning one at
 * runtime changes which label that code reports.
 */
public class MemberUtils {

    //首页
    public static int HomeRecmomendView = 16;//首页-会员入口
    /**
     * Recognised only by startBuyMediaMember, while HomeRecmomendView above is mapped only by
     * startActivityForUserInfo.
     */
    public static int HomeRecmomendView_1 = 22;//首页-融媒体购买

    //通用
    public static int JGMsgReceiver = 1;//通知栏消息
    public static int MMFragment = 2;//  美枚页面
    public static int MSNotifyAdapter = 3;//小助手消息
    public static int MSWebPageActivity_1 = 4;//网页
    public static int MSWebPageActivity_2 = 23;//融媒体新手引导
    public static int MSWebPageActivity_3 = 24;//网页-更多-购买融媒体
    /**
     * Has a label only in startVipActivity; passing it to any other method reports an empty
     * Source.
     */
    public static int MaterialCenterActivity=26;//素材中心入口


    //弹框
    public static int MemberExpireDialogActivity = 5;//会员过期弹框

    //我的页面
    public static int MineNewFragment_1 = 25;//我的-融媒体banner
    /**
     * Mapped only in startActivityForUserInfo, together with MinePageActivity and
     * PersonalPageActivity.
     */
    public static int MineNewFragment = 17;//我的页面-会员中心
    public static int MinePageActivity = 18;//个人主页-用户图标-开通、续费会员


    //其他人个人主页
    public static int PersonalPageActivity = 19;//他人主页-用户图标-开通、续费会员

    //我的个人主页
    public static int MinePagerVideoHeaderView = 6;//个人主页-作品上方作品失效提示
    public static int PublishMethodsDialog_1 = 7;//个人主页-申请上热门
    public static int PublishMethodsDialog_2 = 20;//个人主页-申请上热门-续费
    public static int WorksFragment = 15;//个人主页-视频置顶
    public static int WorksAdapter_1 = 14;//个人主页-已过期视频

    //红包
    public static int RedPaperFragment = 8;//红包页面
    public static int RedPaperGetDialogActivity = 9;//红包弹框

    /**
     * Reported only through startActivityForUserInfo; the other purchase methods give it an empty
     * label.
     */
    public static int RedPaperMemberDiscountView = 21;//会员5折活动弹框

    //启动页面
    public static int StartActivityNew = 10;//启动页面广告

    //视频详情
    public static int VideoDetailView = 11;//视频详情-倍速播放

    //视频即将过期页面
    public static int VideoStatusFragment_1 = 12;//视频即将失效页面-视频置顶
    public static int VideoStatusFragment_2 = 13;//视频失效页面-恢复本页视频

    /**
     * 开通个人会员
     *
     * @param context
     */
    public static void startVipActivity(Context context, int source) {
        // Opens the personal membership page (type 1) first, so the page starts even when the
        // source code is unknown. The label lookup below only affects the tracking event.
        MemberUtils.startActivityForType(context, 1);
        // Stays empty for codes with no branch here, for example HomeRecmomendView (16), and the
        // empty label is still reported.
        String sourceName = "";
        if (source == JGMsgReceiver) {
            sourceName = "通知栏消息";
        } else if (source == MMFragment) {
            sourceName = "美枚页面";
        } else if (source == MSNotifyAdapter) {
            sourceName = "小助手消息";
        } else if (source == MSWebPageActivity_1) {
            sourceName = "网页";
        } else if (source == MemberExpireDialogActivity) {
            sourceName = "会员过期弹框";
        } else if (source == MinePagerVideoHeaderView) {
            sourceName = "个人主页-作品上方作品失效提示";
        } else if (source == PublishMethodsDialog_1) {
            sourceName = "个人主页-申请上热门";
        } else if (source == RedPaperFragment) {
            sourceName = "红包页面";
        } else if (source == RedPaperGetDialogActivity) {
            sourceName = "红包弹框";
        } else if (source == StartActivityNew) {
            sourceName = "启动页面广告";
        } else if (source == VideoDetailView) {
            sourceName = "视频详情-倍速播放";
        } else if (source == VideoStatusFragment_1) {
            sourceName = "视频即将失效页面-视频置顶";
        } else if (source == VideoStatusFragment_2) {
            sourceName = "视频失效页面-恢复本页视频";
        } else if (source == WorksAdapter_1) {
            sourceName = "个人主页-已过期视频";
        } else if (source == WorksFragment) {
            sourceName = "个人主页-视频置顶";
        } else if (source == MaterialCenterActivity) {
            sourceName = "素材中心";
        }
        // Example: source 8 (RedPaperFragment) opens the type 1 page and sends a pay01 event whose
        // Source is the red-packet page label.
        Map<String, Object> map = new HashMap<>();
        map.put(Source, sourceName);
        pageCollect(pay01, map);
    }

    /**
     * 开通超级会员
     *
     * @param context
     */
    public static void startSVipActivity(Context context, int source) {
        // Same flow as startVipActivity but opens type 2. It knows only three sources:
        // notification, assistant message and expiry dialog; any other code is reported with an
        // empty Source.
        MemberUtils.startActivityForType(context, 2);
        String sourceName = "";
        if (source == JGMsgReceiver) {
            sourceName = "通知栏消息";
        } else if (source == MSNotifyAdapter) {
            sourceName = "小助手消息";
        } else if (source == MemberExpireDialogActivity) {
            sourceName = "会员过期弹框";
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Source, sourceName);
        pageCollect(pay01, map);
    }


    /**
     * 企业会员单独支付的开通渠道
     *
     * @param context
     */
    public static void startEpVipActivity(Context context, int source) {
        // Type 3 variant with the same three recognised sources as startSVipActivity.
        startActivityForType(context, 3);
        String sourceName = "";
        if (source == JGMsgReceiver) {
            sourceName = "通知栏消息";
        } else if (source == MSNotifyAdapter) {
            sourceName = "小助手消息";
        } else if (source == MemberExpireDialogActivity) {
            sourceName = "会员过期弹框";
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Source, sourceName);
        pageCollect(pay01, map);
    }


    /**
     * 开通会员
     *
     * @param context
     */
    public static void startActivityForType(Context context, int type) {
        LogUtils.i("startActivityForType==" + type);
        // The environment is re-read from AppConfig on every call, so a change to baseurl applies
        // to the next page opened.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://test.m.vendor.example/memberForAppNew/v7/index.html" : "https://m.vendor.example/memberForAppNew/v7/index.html";
        // Id and token are read from the UserInfo singleton at call time and concatenated without
        // URL encoding.
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        // type selects the plan on the page: callers here pass 1, 2 or 3, and
        // startActivityForUserInfo derives it from the user's state instead.
        url += "&type=" + type + "&v=" + NvDeviceInfoUtils.getPackageVersionName();
        // Uses the three-argument actionStart with true, as startActivityForUserInfo does, unlike
        // the media and activity openers below.
        MSWebPageActivity.actionStart(context, url, true);
    }

    /**
     * 开通会员单次支付渠道
     *
     * @param context
     */
    public static void startEpSingleActivity(Context context){
        // Company single-payment page; it carries no type parameter and uses the two-argument
        // actionStart.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://test.m.vendor.example/memberForAppNew/v7/companyMember.html" : "https://m.vendor.example/memberForAppNew/v7/companyMember.html";
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        url += "&v=" + NvDeviceInfoUtils.getPackageVersionName();
        MSWebPageActivity.actionStart(context,url);

        Map<String, Object> map = new HashMap<>();
        // Reports a fixed Source label rather than mapping a code, since this method takes no
        // source.
        map.put(Source, "我的页面-企业会员");
        pageCollect(pay01, map);
    }


    /**
     * 开通会员，按用户会员状态选择类型
     *
     * @param context
     */
    public static void startActivityForUserInfo(Context context, int source) {
        LogUtils.i("startActivityForUserInfo==" + source);

        // Same page as startActivityForType, but the type parameter is appended only after the
        // user's state is examined.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://test.m.vendor.example/memberForAppNew/v7/index.html" : "https://m.vendor.example/memberForAppNew/v7/index.html";
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        url += "&v=" + NvDeviceInfoUtils.getPackageVersionName();

        // These three fields are read before the login check, so they are fetched even for a
        // logged-out user, though only used when logged in.
        int history_member_or_super_member = UserInfo.getUser().getUserInfo().history_member_or_super_member;
        int type = 1;
        int member_tip = UserInfo.getUser().getUserInfo().member_tip;
        int member_tip_day = UserInfo.getUser().getUserInfo().member_tip_day;
        // Logged-out users always get type 1; exactly one type parameter is appended on either
        // path.
        if (UserInfo.getUser().isLogin()) {
            //会员过期弹框优先级最高
            if (member_tip == 0) {
                //显示企业会员，优先级最高
                if (UserInfo.getUser().getUserInfo().isOnlyCompanyMember()) {
                    // With no expiry tip, current membership decides in the order company, super,
                    // common. The first flag that holds wins.
                    type = 3;
                } else if (UserInfo.getUser().getUserInfo().isOnlySuperMember()) {
                    type = 2;
                } else if (UserInfo.getUser().getUserInfo().isOnlyCommonMember()) {
                    type = 1;
                } else if (history_member_or_super_member == 0) {
                    // With no current membership flag, history_member_or_super_member picks the
                    // type: 0 or 1 give 1, 2 gives 2, 3 gives 3, and any other value leaves the
                    // default 1.
                    type = 1;
                } else if (history_member_or_super_member == 1) {
                    type = 1;
                } else if (history_member_or_super_member == 2) {
                    type = 2;
                } else if (history_member_or_super_member == 3) {
                    type = 3;
                }
            } else if (member_tip < 4) {
                // A nonzero tip below 4 is used directly as the type, e.g. member_tip 2 opens type
                // 2; a tip of 4 or more falls back to 1.
                type = member_tip;
            } else {
                type = 1;
            }
            url += "&type=" + type;
        } else {
            url += "&type=" + 1;
        }

        // The page opens before the source label is resolved, so an unknown source only empties
        // the tracking label.
        MSWebPageActivity.actionStart(context, url, true);

        //统计开通渠道
        String sourceName = "";
        // This method recognises a different set of sources from startVipActivity. For example,
        // PersonalPageActivity is mapped here, while the notification and red-packet codes get an
        // empty label.
        if (source == HomeRecmomendView) {
            sourceName = "首页-会员入口";
        } else if (source == MSWebPageActivity_1) {
            sourceName = "网页";
        } else if (source == MineNewFragment) {
            sourceName = "我的页面-会员中心";
        } else if (source == MinePageActivity) {
            sourceName = "个人主页-用户图标";
        } else if (source == PersonalPageActivity) {
            sourceName = "他人主页-用户图标";
        } else if (source == PublishMethodsDialog_2) {
            sourceName = "个人主页-申请上热门-续费";
        } else if (source == RedPaperMemberDiscountView) {
            sourceName = "会员5折活动弹框";
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Source, sourceName);
        pageCollect(pay01, map);

    }

    /**
     * 创建融媒体团队
     */
    public static void startCreateTeam(Context context, int isFormal) {
        // Team creation page on the media-member host. isFormal is passed through unchanged, and
        // no version or tracking event is added.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/createTeam.html" : "https://m.vendor.example/mediaMemberForApp/v3/createTeam.html";
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        url += "&isFormal=" + isFormal;
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 购买融媒体会员
     */
    public static void startBuyMediaMember(Context context, int source) {
        // Media membership purchase page. Unlike the team pages it adds the app version, and it
        // reports a pay01 event for one of four media sources.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/index.html" : "https://m.vendor.example/mediaMemberForApp/v3/index.html";
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        url += "&v=" + NvDeviceInfoUtils.getPackageVersionName();

        MSWebPageActivity.actionStart(context, url);

        //统计开通渠道
        String sourceName = "";
        // Any other code, including the general membership sources, leaves the label empty.
        if (source == HomeRecmomendView_1) {
            sourceName = "首页-融媒体购买";
        } else if (source == MSWebPageActivity_2) {
            sourceName = "融媒体新手引导";
        } else if (source == MSWebPageActivity_3) {
            sourceName = "网页-更多-购买融媒体";
        } else if (source == MineNewFragment_1) {
            sourceName = "我的-融媒体banner";
        }
        Map<String, Object> map = new HashMap<>();
        map.put(Source, sourceName);
        pageCollect(pay01, map);
    }

    /**
     * 兑换码兑换页面
     *
     * @param context
     */
    public static void startConversion(Context context) {
        // Redemption-code page: only user id and token are added.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/exchangeCode.html" : "https://m.vendor.example/mediaMemberForApp/v3/exchangeCode.html";
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 审核记录
     *
     * @param context
     */
    public static void startAuditRecords(Context context, int orderId) {
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/applyActive.html" : "https://m.vendor.example/mediaMemberForApp/v3/applyActive.html";
        // orderId is appended after the credentials as a third query parameter.
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken()+"&orderId="+orderId;
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 创建邀请码
     *
     * @param context
     */
    public static void startAddTeam(Context context) {
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/invitationCode.html" : "https://m.vendor.example/mediaMemberForApp/v3/invitationCode.html";
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken();
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 加入团队
     *
     * @param context
     */
    public static void startAddTeamByCode(Context context, String code, int isFormal) {
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/addTeam.html" : "https://m.vendor.example/mediaMemberForApp/v3/addTeam.html";
        // code is concatenated as given, without URL encoding, so it must hold only characters
        // valid in a query string.
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken() + "&code=" + code + "&isFormal=" + isFormal;
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 扫码邀请
     *
     * @param teamId
     * @return
     */
    public static String getInvitationUrl(String teamId) {
        // Only builds and returns the invitation address with teamId and no user credentials;
        // nothing is opened.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/invitaionUser.html" : "https://m.vendor.example/mediaMemberForApp/v3/invitaionUser.html";
        url += "?teamId=" + teamId;
        return url;
    }

    /**
     * 申请发票
     *
     * @param context
     */
    public static void startApplyReceipt(Context context, String teamId) {
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/applyReceipt.html" : "https://m.vendor.example/mediaMemberForApp/v3/applyReceipt.html";
        // The team id goes under the key TeamId with a capital T, unlike teamId in
        // getInvitationUrl.
        url += "?userId=" + UserInfo.getUser().getUserId() + "&token=" + UserInfo.getUser().getUserToken() + "&TeamId=" + teamId;
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 常见问题
     *
     * @param context
     */
    public static void startQuestionList(Context context) {
        // Static help page: no user parameters are added.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/questionList.html" : "https://m.vendor.example/mediaMemberForApp/v3/questionList.html";
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 团队管理说明
     *
     * @param context
     */
    public static void startQuestionManager(Context context) {
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/mediaMemberForApp_test/v3/teamManageText.html " : "https://m.vendor.example/mediaMemberForApp/v3/teamManageText.html ";
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 素材
     *
     * @param context
     */
    public static void startMaterial(Context context) {
        // Opens one fixed external article in both environments; no AppConfig check is made.
        MSWebPageActivity.actionStart(context, "https://mp.weixin.qq.com/s/n-NHh1GGb_e_MoFVBZZraw");
    }

    /**
     * 粗剪
     * @param context
     */
    public static void startEdit(Context context) {
        // Appends a bare loginInfo flag instead of the user id and token, as do the ranking,
        // activity and ringtone pages below.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? "http://m.vendor.example/cuttingChoud_test" : "https://m.vendor.example/cuttingCloud/";
        url += "?loginInfo";
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 排行榜
     *
     * @param context
     */
    public static void startRankList(Context context,String id) {
        // Both variants are built up front with the activity id; the environment check below only
        // picks one.
        String real ="https://m.vendor.example/activityWeb/Rank/index.html?loginInfo&activityId="+id;
        String test ="http://m.vendor.example/activityWeb_test/Rank/index.html?loginInfo&activityId="+id;

        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? test : real;
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 活动页面
     *
     * @param context
     */
    public static void startSpring(Context context) {
        String real ="https://m.vendor.example/activityWeb/activity28/index.html?loginInfo";
        String test ="http://m.vendor.example/activityWeb_test/activity28/index.html?loginInfo";

        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? test : real;
        MSWebPageActivity.actionStart(context, url);
    }

    /**
     * 铃声
     *
     * @param context
     */
    public static void startVideoRingtones(Context context) {
        String real ="https://m.vendor.example/videoRing/index.html?loginInfo";
        String test ="http://m.vendor.example/videoRing_test/index.html?loginInfo";

        // Same test-or-production choice by baseurl prefix as every other opener here.
        String url = AppConfig.getInstance().getString("baseurl").startsWith("http://test.") ? test : real;
        MSWebPageActivity.actionStart(context, url);
    }
}
