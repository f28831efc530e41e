package library.mv.com.mssdklibrary.utils;

import android.content.Context;
import android.content.Intent;

import com.veltatix.analysysconfig.AnalysysConfigUtils;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.user.UserInfo;
import com.veltatix.util.NvDeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class GoMemberUtils {
    /**
     * Opens the page with type 1, then maps `from` to a Source label. HDDialog, PublishView_1 to
     * PublishView_3, VideoInterestingCreateActivity_1, Material_Font and Material_Font_List are
     * recognised, and any other code sends the event with an empty label. The event is sent after
     * the launch attempt, so it is recorded even when the activity class is not found.
     */
    public static void startVipActivity(Context context, int from) {
        startActivityForType(context, 1);
        String source = "";
        if (from == HDDialog) {
            source = "高清次数兑换弹框";
        } else if (from == PublishView_1) {
            source = "发布30分钟以上视频弹框";
        } else if (from == PublishView_2) {
            source = "仅保存到本地";
        } else if (from == PublishView_3) {
            source = "发布页面-申请上热门";
        } else if (from == VideoInterestingCreateActivity_1) {
            source = "网红视频点赞";
        } else if (from == Material_Font) {
            source = "字体下载推荐";
        } else if (from == Material_Font_List) {
            source = "字体下载列表";
        }
        Map<String, Object> extendMap = new HashMap<>();
        extendMap.put(AnalysysConfigUtils.Source, source);
        AnalysysConfigUtils.pageCollect(AnalysysConfigUtils.pay01, extendMap);
    }

    /**
     * Opens the page with type 2; `from` is not used and no analytics event is sent.
     */
    public static void startSVipActivity(Context context, int from) {
        startActivityForType(context, 2);
    }

    /**
     * Opens the page with type 3 and labels the event from the enterprise codes
     * BaseMaterialAdapter, EnterpriseTemplateShowActivity, PublishView_4 and ThemeDownLoadDialog;
     * other codes give an empty label.
     */
    public static void startEpVipActivity(Context context, int from) {
        startActivityForType(context, 3);
        String source = "";
        if (from == BaseMaterialAdapter) {
            source = "企业主题下载";
        } else if (from == EnterpriseTemplateShowActivity) {
            source = "企业模板";
        } else if (from == PublishView_4) {
            source = "发布页面-企业视频海报";
        } else if (from == ThemeDownLoadDialog) {
            source = "企业主题-弹框下载";
        }

        Map<String, Object> extendMap = new HashMap<>();
        extendMap.put(AnalysysConfigUtils.Source, source);
        AnalysysConfigUtils.pageCollect(AnalysysConfigUtils.pay01, extendMap);
    }

    /**
     * Shared launcher for the three methods above. `type` goes into the query unchanged, so with
     * type 3 the query ends with "&type=3&v=" followed by the version name.
     */
    public static void startActivityForType(Context context, int type) {
        String baseUrl = AppConfig.getInstance().getString("baseurl");
        String url = "https://m.vendor.example/memberForAppNew/v7/index.html";
        if (baseUrl.startsWith("http://test.")) {
            url = "http://test.m.vendor.example/memberForAppNew/v7/index.html";
        }
        url += "?userId=" + UserInfo.getUser().getUserId() +
                "&token=" + UserInfo.getUser().getUserToken();
        url += "&type=" + type + "&v=" + NvDeviceInfoUtils.getPackageVersionName();
        Intent intent = new Intent();
        try {
            // If the class is not found, the exception is caught and printed and no page opens.
            intent.setClass(context, Class.forName("com.veltatix.widget.MSWebPageActivity"));
            intent.putExtra("webPageUrl", url);
            intent.putExtra("isShowRmtTips", true);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller codes passed as `from`; the start methods compare `from` against their current
     * values. PublishView_5 is matched only in startActivityForUserInfo.
     */
    public static int HDDialog = 1;
    public static int PublishView_1 = 2;
    public static int PublishView_2 = 3;
    public static int PublishView_3 = 4;
    public static int VideoInterestingCreateActivity_1 = 5;
    public static int BaseMaterialAdapter = 6;//企业下载
    public static int EnterpriseTemplateShowActivity = 7;//企业模版
    public static int PublishView_4 = 8;//企业海报
    public static int ThemeDownLoadDialog = 9;//主题
    public static int PublishView_5 = 10;
    public static int Material_Font = 11;//字体页面
    public static int Material_Font_List = 12;//字体列表

    /**
     * Opens the company membership page instead of the index page. The query carries no type, the
     * intent has no isShowRmtTips extra, `from` is ignored and no event is sent.
     */
    public static void startEpSingleActivity(Context context, int from) {
        String baseUrl = AppConfig.getInstance().getString("baseurl");
        String url = "https://m.vendor.example/memberForAppNew/v7/companyMember.html";
        if (baseUrl.startsWith("http://test.")) {
            url = "http://test.m.vendor.example/memberForAppNew/v7/companyMember.html";
        }
        url += "?userId=" + UserInfo.getUser().getUserId() +
                "&token=" + UserInfo.getUser().getUserToken();
        url += "&v=" + NvDeviceInfoUtils.getPackageVersionName();
        Intent intent = new Intent();
        try {
            intent.setClass(context, Class.forName("com.veltatix.widget.MSWebPageActivity"));
            intent.putExtra("webPageUrl", url);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the index page with a type chosen from the user's membership state and always sends a
     * pay01 event; only PublishView_5 yields a non-empty Source label. A user who is not logged in
     * always gets type 1.
     */
    public static void startActivityForUserInfo(Context context, int from) {
        String baseUrl = AppConfig.getInstance().getString("baseurl");
        String url = "https://m.vendor.example/memberForAppNew/v7/index.html";
        if (baseUrl.startsWith("http://test.")) {
            url = "http://test.m.vendor.example/memberForAppNew/v7/index.html";
        }
        url += "?userId=" + UserInfo.getUser().getUserId() +
                "&token=" + UserInfo.getUser().getUserToken();
        url += "&v=" + NvDeviceInfoUtils.getPackageVersionName();

        int history_member_or_super_member = UserInfo.getUser().getUserInfo().history_member_or_super_member;
        int member_tip = UserInfo.getUser().getUserInfo().member_tip;
        int member_tip_day = UserInfo.getUser().getUserInfo().member_tip_day;

        if (UserInfo.getUser().isLogin()) {
            int type = 1;
            // With member_tip 0 the type comes from current status. A company member gets 3;
            // otherwise a super member gets 2; otherwise a user who is not a common member and
            // whose history_member_or_super_member is 2 or 3 gets that value. Every other case
            // stays 1, including a history value such as 4.
            if (member_tip == 0) {
                if (UserInfo.getUser().getUserInfo().isCompanyMember()) {
                    type = 3;
                } else {
                    if (UserInfo.getUser().getUserInfo().isSuperMember()) {
                        type = 2;
                    } else if (!UserInfo.getUser().getUserInfo().isCommonMember() && history_member_or_super_member != 0 && history_member_or_super_member != 1
                    ) {
                        if (history_member_or_super_member == 2) {
                            type = 2;
                        } else if (history_member_or_super_member == 3) {
                            type = 3;
                        }
                    } else {
                        type = 1;
                    }
                }
            } else {
                // A nonzero member_tip below 4 is used directly as the type, so member_tip 2 gives
                // type 2, while member_tip 5 falls back to 1.
                if (member_tip < 4) {
                    type = member_tip;
                } else {
                    type = 1;
                }
            }
            url += "&type=" + type;

            Intent intent = new Intent();
            try {
                intent.setClass(context, Class.forName("com.veltatix.widget.MSWebPageActivity"));
                intent.putExtra("webPageUrl", url);
                intent.putExtra("isShowRmtTips", true);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            url += "&type=1";

            Intent intent = new Intent();
            try {
                intent.setClass(context, Class.forName("com.veltatix.widget.MSWebPageActivity"));
                intent.putExtra("webPageUrl", url);
                intent.putExtra("isShowRmtTips", true);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        String source = "";
        if (from == PublishView_5) {
            source = "发布页面-申请上热门续费";
        }
        Map<String, Object> extendMap = new HashMap<>();
        extendMap.put(AnalysysConfigUtils.Source, source);
        AnalysysConfigUtils.pageCollect(AnalysysConfigUtils.pay01, extendMap);
    }

}
