package com.veltatix.baselibrary.core.network;

/**
 * 网络请求错误码
 */
public class ErrorNo {
    /**
     * Only 0 means success; every other value is a failure.
     */
    public static final int SUCCESS = 0;  //成功

    public static final int OTHER = 1;    //未知

    public static final int INVALIDREQ = 2; //非法请求

    public static final int INVALIDCOMMAND = 3; //无效命令

    public static final int SERVERINTERNAL = 4; //服务器内部错误

    public static final int USERINFO = 5; //用户信息错误

    public static final int SERVERSPACE = 6; //服务器存储空间不足

    public static final int THIRDACCOUNT = 7; //第三方帐号未关联用户

    public static final int NAMEUSED = 8; //名字已被使用

    public static final int VIDEONOMATCH = 9; //视频不匹配

    public static final int USERNOTEXIST = 10; //用户不存在

    public static final int UPLOADFAIL = 11; //上传失败

    public static final int REGISITERFAIL = 12; //注册失败

    public static final int VERIFYFAIL = 13; //验证失败

    public static final int ASSETNOTEXIAT = 14; //asset不存在

    public static final int DUPLICATE = 15; //重复赞

    public static final int USERINVALID = 16; //用户不合法

    /**
     * Negative codes are for failures where no usable reply was available.
     */
    public static final int NONETWORK = -1; //无网络

    public static final int NOCACHE = -2; //无缓存

    public static final int NODATA = -3; //无数据

    public static final int PARSE_FAIL = -4; //解析失败

    /**
     * 1000 lies outside both the 1..16 and the -4..-1 ranges, so it cannot collide with them.
     */
    public static final int BUSINESS_FAIL = 1000; //业务失败
}
