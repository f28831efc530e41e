/*
 * Holds fixed identifiers for the ad integration: six int type codes, AD_TYPE_GT through
 * AD_TYPE_JT, and string IDs, partner and token values grouped by the type they belong to. Code
 * reads these fields directly, and nothing here computes or checks them.
 */
package com.veltatix.util;

/**
 * 广告接口常量类
 */
public class ADConstants {

    /**
     * The type codes run consecutively from 1 to 6, so each value maps to exactly one AD_TYPE_
     * constant and 0 matches none.
     */
    public static final int AD_TYPE_GT = 1;
    public static final int AD_TYPE_KY = 2;
    public static final int AD_TYPE_FX = 3;
    public static final int AD_TYPE_JG = 4;
    public static final int AD_TYPE_DN = 5;
    public static final int AD_TYPE_JT = 6;


    public static final String APPID = "YOUR_APP_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";
    public static final String NativePosID = "YOUR_NATIVE_POS_ID";
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";
    public static final String NativeFollowPosID = "YOUR_NATIVE_FOLLOW_POS_ID";

    public static final String KYPosID = "YOUR_KY_POS_ID";
    public static final String KYAPPID = "YOUR_KY_APP_ID";
    public static final String ZSWX_FEED_LIST = "YOUR_ZSWX_FEED_LIST_ID";
    public static final String ZSWX_SPLASH = "YOUR_ZSWX_SPLASH_ID";

    /**
     * DN_ID, SHJG and YKID are not final, so any code can reassign them at run time and later
     * readers see the new value.
     */
    public static String  DN_ID = "YOUR_DN_ID";

    public static String SHJG = "YOUR_SHJG_ID";

    public static String YKID = "YOUR_YK_ID";

    public static final String AD_FX = "YOUR_FX_AD_ID";
    public static final String PARTNER_FX = "YOUR_FX_PARTNER";
    public static final String TOKEN_FX = "YOUR_FX_TOKEN";

}
