/*
 * Constants for the share feature: string keys for passing share parameters, theme style resource
 * ids, package and activity class names of target apps, and integer scene codes.
 */
package com.veltatix.share.view;

import com.soltevio.videoold360.R;

public class ShareContants {
    /**
     * The value of this key is a style id such as those below, not a theme name.
     */
    public static final String Theme = "share_theme";
    /**
     * ReflectShareManager picks White_Theme for flag 1 and Black_Theme for any other value; the
     * _New pair are separate style resources.
     */
    public static final int White_Theme = R.style.Share_ThemeWhite;
    public static final int Black_Theme = R.style.Share_ThemeBlack;
    public static final int White_Theme_New = R.style.Share_ThemeWhite_New;
    public static final int Black_Theme_New = R.style.Share_ThemeBlack_New;

    /**
     * Plain string keys; sender and receiver must use these same constants, because a mismatched
     * literal silently yields a missing value.
     */
    public static final String shareTitle = "shareTitle";
    public static final String shareContent = "shareContent";
    public static final String shareImageUrl = "shareImageUrl";
    public static final String shareUrl = "shareUrl";
    public static final String ShareToOther = "ShareToOther";
    public static final String Copy_Support = "copy_support";
    public static final String videoId = "videoId";
    public static final String localImagePath="localImagePath";
    public static final String channelName = "channelName";
    public static final String videoDesc = "videoDesc";
    public static final String channelId = "channelId";
    public static final String videoUserName = "videoUserName";
    public static final String videoUserImage = "videoUserImage";
    public static final String videoUserId = "videoUserId";//视频作者id
    public static final String videoUrl = "videoUrl";
    public static final String isUserPage = "isUserPage";
    public static final String showExclusive = "showExclusive";
    public static final String sharePage = "sharePage";
    public static final String fromWhere = "fromWhere";
    public static final String shareImageId = "shareImageId";
    public static final String isEmptyDesc = "isEmptyDesc";
    public static final String Support_Internal = "Support_Internal";
    public static final String isShareImage = "isShareImage";
    public static final String isShareYearImage = "isShareYearImage";
    /**只支持分享微信群聊和好友*/
    public static final String onlyWx = "onlyWx";
    public static final String pageType = "pageType";
    public static final String activity_name = "activity_name";
    /**
     * Package names of target apps. WX_GROUP_CLASS_NAME and WX_CLASS_NAME are activity class names
     * inside WX_PACKAGENAME, to be paired with it when naming an explicit component.
     */
    public static final String WX_PACKAGENAME = "com.tencent.mm";
    public static final String WX_GROUP_CLASS_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String SINAWB_PACKAGENAME = "com.sina.weibo";
    /**
     * The Douyin package name, matching the app that DouYinShareActivity shares to through its
     * SDK.
     */
    public static final String DOUYIN_PACKAGENAME = "com.ss.android.ugc.aweme";
    //新浪HD版:
    public static final String SINAWB_HD_PACKAGENAME = "com.sina.weibotab";
    public static final String WX_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    /**
     * All five scene codes differ: three are negative and two positive. Any of them can therefore
     * serve as a distinct switch label, and a new code must avoid every value already used.
     */
    public static final int qq_scene = -1;
    public static final int wx_scene = -2;
    public static final int applet_scene= -3;
    public static final int wxf_scene = 2;
    public static final int qzone_scene = 1;
}
