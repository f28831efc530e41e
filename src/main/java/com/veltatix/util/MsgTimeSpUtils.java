/*
 * Keeps a last-read time for each kind of message as a long in its own private preferences file,
 * under the public key constants, so callers can compare message times against it.
 */
package com.veltatix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatix.baselibrary.core.AppConfig;

/**
 * When the user last read each kind of message (fans, praise, comments, official), so newer
 * ones can be marked unread.
 */
public class MsgTimeSpUtils {
    private static final String sp_name = "sp_msg_time";
    public static final String sp_fans = "sp_fans";
    public static final String sp_praise = "sp_praise";
    public static final String sp_comment = "sp_comment";
    public static final String sp_official = "sp_official";
    private static final MsgTimeSpUtils instance = new MsgTimeSpUtils();

    public static MsgTimeSpUtils getInstance() {
        return instance;
    }

    /**
     * Looks up the same file through AppConfig's context on each call.
     */
    private SharedPreferences sp() {
        return AppConfig.getInstance().getContext().getSharedPreferences(sp_name, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background, but a later getLong in the same process already
        // sees the new value.
        sp().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        // defValue comes back for a kind of message whose time was never stored.
        return sp().getLong(key, defValue);
    }
}
