/*
 * One shared instance wraps a private preferences file, fetched on every call through AppConfig's
 * application context, so AppConfig must hold a context before any getter runs. Named accessors
 * sit over typed get and put methods, and each accessor fixes its own default for a key never
 * written. Writes use apply, so later reads see the value at once while the disk write happens in
 * the background.
 */
package com.veltatix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatix.baselibrary.core.AppConfig;

/**
 * The user's settings (hardware encoding, watermark, Wi-Fi only play, ...) and account switches,
 * kept in their own preferences file.
 */
public class SettingParamsUtils {
    /**
     * A different file name from SharePreferencesUtil, so equal key strings in the two classes do
     * not collide.
     */
    private static final String sp_name = "sp_setting_params";
    private static final String HARDWARE = "hardware_setting";
    private static final String MARK = "mark_setting";
    private static final String WIFI = "wifi_setting";
    private static final String SEARCH_THIRD_VIDEO = "search_third_video_setting";
    private static final String EP_USER = "is_ep_user";
    private static final String SHOW_BIND = "show_bind";
    private static final String SHOW_BIND_FRIEND = "show_bind_friend";
    private static final String SHOW_CONTACT_PERMISSIONS = "show_contact_permissions";
    private static final String SHOW_CONTACT_CHANGE = "show_contact_change";
    /**
     * Only a prefix; the real key is this text followed by the caller's user-and-activity string.
     */
    private static final String SHOW_LUCKY_DRAW = "show_lucky_draw_";
    private static final String REFRESH_TIME = "refresh_time";
    private static final String IM_TOKEN = "im_token";
    private static final String LOGIN_PHONE = "login_phone";
    private static final String FORCE_UPDATE = "force_update";
    private static final String TASK_FIRST = "task_first";
    /**
     * Created when the class loads; it holds no values itself, since everything lives in the
     * preferences file.
     */
    private static SettingParamsUtils instance = new SettingParamsUtils();

    private SettingParamsUtils() {
    }

    public static SettingParamsUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return AppConfig.getInstance().getContext().getSharedPreferences(sp_name, Context.MODE_PRIVATE);
    }

    /**
     * apply returns before the write reaches disk, so a process killed right after may lose the
     * value.
     */
    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * A key never written reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    /**
     * Hardware encoding, watermark, third-party search and the bind and contact-permission prompts
     * read as true until set; Wi-Fi only, EP user and contact change read as false.
     */
    public boolean getHardWareSetting() {
        return getBoolean(HARDWARE, true);
    }

    public void setHardWareSetting(boolean value) {
        putBoolean(HARDWARE, value);
    }

    public boolean getMarkSetting() {
        return getBoolean(MARK, true);
    }

    public void setMarkSetting(boolean value) {
        putBoolean(MARK, value);
    }

    public boolean getWifiSetting() {
        return getBoolean(WIFI, false);
    }

    public void setWifiSetting(boolean value) {
        putBoolean(WIFI, value);
    }

    public boolean getSearchThirdVideoSetting() {
        return getBoolean(SEARCH_THIRD_VIDEO, true);
    }

    public void setSearchThirdVideoSetting(boolean value) {
        putBoolean(SEARCH_THIRD_VIDEO, value);
    }

    public boolean isEPUser() {
        return getBoolean(EP_USER, false);
    }

    public void setIsEPUser(boolean value) {
        putBoolean(EP_USER, value);
    }

    /**
     * After removal isEPUser falls back to false, the same answer as storing false, but the key no
     * longer exists in the file.
     */
    public void clearIsEPUser() {
        sp().edit().remove(EP_USER).apply();
    }

    public boolean isShowBind() {
        return getBoolean(SHOW_BIND, true);
    }

    public void setShowBind(boolean value) {
        putBoolean(SHOW_BIND, value);
    }

    public boolean isShowBindFriend() {
        return getBoolean(SHOW_BIND_FRIEND, true);
    }

    public void setShowBindFriend(boolean value) {
        putBoolean(SHOW_BIND_FRIEND, value);
    }

    public boolean isShowContactPermissions() {
        return getBoolean(SHOW_CONTACT_PERMISSIONS, true);
    }

    public void setShowContactPermissions(boolean value) {
        putBoolean(SHOW_CONTACT_PERMISSIONS, value);
    }

    public boolean isShowContactChange() {
        return getBoolean(SHOW_CONTACT_CHANGE, false);
    }

    public void setShowContactChange(boolean value) {
        putBoolean(SHOW_CONTACT_CHANGE, value);
    }

    /** Whether the lucky draw dialog may still show for this user and activity. */
    public boolean isShowLuckyDraw(String userAndActivity) {
        // Defaults to true, so each new user-and-activity pair may show the dialog until set
        // false; a null argument yields the key show_lucky_draw_null through string concatenation.
        return getBoolean(SHOW_LUCKY_DRAW + userAndActivity, true);
    }

    public void setShowLuckyDraw(String userAndActivity, boolean value) {
        putBoolean(SHOW_LUCKY_DRAW + userAndActivity, value);
    }

    /**
     * 0 means no time has been stored.
     */
    public long getRefreshTime() {
        return getLong(REFRESH_TIME);
    }

    public void setRefreshTime(long time) {
        putLong(REFRESH_TIME, time);
    }

    /**
     * No method in this class reads this key back.
     */
    public void setIMToken(String token) {
        sp().edit().putString(IM_TOKEN, token).apply();
    }

    public String getLoginPhone() {
        // An empty string, not null, when no phone has been stored.
        return sp().getString(LOGIN_PHONE, "");
    }

    public void setLoginPhone(String phone) {
        sp().edit().putString(LOGIN_PHONE, phone).apply();
    }

    public void setForceUpdate(boolean value) {
        putBoolean(FORCE_UPDATE, value);
    }

    /**
     * True until the task list has been seen once; the first call clears it.
     */
    public boolean getTaskFirst() {
        // Example: on a fresh install the first call reads the default true, stores false and
        // returns true; every later call reads false and writes nothing.
        boolean first = getBoolean(TASK_FIRST, true);
        if (first) {
            putBoolean(TASK_FIRST, false);
        }
        return first;
    }
}
