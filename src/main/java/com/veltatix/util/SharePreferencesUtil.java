/*
 * Same pattern as SettingParamsUtils over its own preferences file: one eager instance, the file
 * fetched from AppConfig's context on each call, writes by apply. Besides plain typed values it
 * stores lists as fastjson JSON text and offers a once-a-day flag check.
 */
package com.veltatix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.veltatix.baselibrary.core.AppConfig;

import java.util.List;

/**
 * The app's general preferences file: flags, times, counters and small lists (stored as JSON).
 */
public class SharePreferencesUtil {
    private static final String sp_name = "sp_ms_app";
    private static SharePreferencesUtil instance = new SharePreferencesUtil();

    private SharePreferencesUtil() {
    }

    public static SharePreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return AppConfig.getInstance().getContext().getSharedPreferences(sp_name, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public String getString(String key) {
        // An empty string, not null, when the key is unset.
        return getString(key, "");
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public boolean containsKey(String key) {
        return sp().contains(key);
    }

    /**
     * Stores the list as JSON; null removes it.
     */
    public <T> void putList(String key, List<T> list) {
        // Removing the key, rather than storing text, makes getList return null and containsKey
        // return false afterwards.
        if (list == null) {
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, JSON.toJSONString(list)).apply();
        }
    }

    /**
     * The stored list, or null when there is none.
     */
    public <T> List<T> getList(String key, Class<T> clazz) {
        // The null default tells an absent key apart from a stored empty list, which parses to an
        // empty list.
        String json = sp().getString(key, null);
        return json == null ? null : JSON.parseArray(json, clazz);
    }

    /**
     * True once a day: when the last record (timeKey) is not from today, or the flag was never
     * set. Then the flag is set and timeKey gets the current time.
     */
    public boolean getIsFirst(String flagKey, String timeKey, boolean isToday) {
        // Whether a day has passed is decided by the caller: with isToday true a set flag returns
        // false, and with isToday false the flag is skipped and the result is always true.
        // Example: on the first call of the day, with isToday true and the flag unset, the flag is
        // set and true is returned; a second call that day returns false.
        if (isToday && sp().getBoolean(flagKey, false)) {
            return false;
        }
        // Flag and time go in one edit, so they are applied together.
        sp().edit().putBoolean(flagKey, true).putLong(timeKey, System.currentTimeMillis()).apply();
        return true;
    }
}
