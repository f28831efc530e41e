/*
 * Singleton over a private SharedPreferences file of boolean flags for the gift package, new-user
 * state, first entry and the member dialog. Defaults differ by accessor: the generic getBoolean
 * falls back to false, while getsetReceive, getNewUser() and getShowMember fall back to true. An
 * unwritten key therefore reads differently depending on which method asks.
 */
package com.veltatix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatix.baselibrary.core.AppConfig;

public class GiftPackageSpUtils {
    private static String sp_name = "sp_gift_package";
    private static GiftPackageSpUtils instance = new GiftPackageSpUtils();
    private SharedPreferences sp;
    public static String sp_receive = "sp_receive";//领取
    public static String sp_newuser = "sp_newuser";//是否新用户
    public static String sp_first = "sp_first";//是否第一次进入
    public static String sp_member = "sp_member";//会员弹框
    private GiftPackageSpUtils() {
        sp = AppConfig.getInstance().getContext().getSharedPreferences(sp_name, Context
                .MODE_PRIVATE);
    }

    public static GiftPackageSpUtils getInstance() {
        return instance;
    }

    /*------------------通用方法-----------------*/

    public void putBoolean(String sp_first, boolean value) {
        // The parameter is the key and shadows the sp_first field; commit() writes synchronously.
        sp.edit().putBoolean(sp_first, value).commit();
    }

    public boolean getBoolean(String sp_first) {
        return sp.getBoolean(sp_first, false);
    }

    /**
     * 是否领取了大礼包
     *
     * @param isReceive
     */
    public void setReceive(boolean isReceive) {
        putBoolean(sp_receive, isReceive);
    }

    /**
     * 是否领取了大礼包
     *
     * @return
     */
    public boolean getsetReceive() {
        return sp.getBoolean(sp_receive, true);
    }

    /**
     * 是否是新用户
     *
     * @param isnewuser
     */
    public void setNewUser(boolean isnewuser) {
        putBoolean(sp_newuser, isnewuser);
    }

    /**
     * 是否新用户
     *
     * @return
     */
    public boolean getNewUser() {
        return sp.getBoolean(sp_newuser, true);
    }

    public boolean getNewUser(boolean defValue) {
        return sp.getBoolean(sp_newuser, defValue);
    }

    /*
     * 会员弹框
     * */
    public void setShowMember(String key, boolean showMember) {
        putBoolean(key, showMember);
    }

    public boolean getShowMember(String key) {
        return sp.getBoolean(key, true);
    }

    public boolean getIsFirst() {
        boolean isFirst = sp.getBoolean(sp_first, true);//第一次进入首页
        if (isFirst) {
            // This falls back to a second preferences file. When that flag is false, sp_first
            // stays unwritten and both files are read again on the next call.
            isFirst = AppConfig.getInstance().getContext().getSharedPreferences("User_Frist", Context.MODE_PRIVATE).getBoolean("User_Frist_In", true);//用户是否已经登录过
            if (isFirst) {
                // sp_first is cleared only when both flags read true, so that call returns true
                // and every later call returns false.
                putBoolean(sp_first, false);
            }
        }
        return isFirst;
    }
}
