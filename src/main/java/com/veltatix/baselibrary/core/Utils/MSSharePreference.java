/*
 * Reads and writes boolean flags in one private preferences file through the single instance.
 */
package com.veltatix.baselibrary.core.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatix.baselibrary.core.AppConfig;

/**
 * The base library's switches (guides shown, tips closed), kept in shared preferences.
 */
public class MSSharePreference {
    private static final String NAME = "ms_share_preference";
    private static final MSSharePreference instance = new MSSharePreference();

    public static MSSharePreference getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // The file is looked up on every call through AppConfig's context, so that context must be
        // set before the first read or write.
        return AppConfig.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply changes the value in memory at once and writes it to disk in the background, so a
        // read right after already sees it.
        preferences().edit().putBoolean(key, value).apply();
    }
}
