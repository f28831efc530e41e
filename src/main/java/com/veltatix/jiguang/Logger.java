/*
 * Wraps each android.util.Log level so all logging follows one switch.
 */
package com.veltatix.jiguang;

import android.util.Log;

/**
 * 日志打印
 */
public class Logger {

    /**
     * Constant switch; when false, every method returns without logging anything.
     */
    private static final boolean LOG_ENABLE = true;

    public static void i(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }
}
