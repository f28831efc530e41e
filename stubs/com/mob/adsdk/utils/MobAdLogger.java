// Stand-in for com.mob.adsdk.utils.MobAdLogger, part of the MobAD SDK: its logger, over android.util.Log.
package com.mob.adsdk.utils;

import android.util.Log;

public class MobAdLogger {

    private static final String TAG = "MobAd";

    public static boolean isDebugEnable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /** Records the error without printing its stack. */
    public static void eNoPrint(Throwable t) {
        Log.e(TAG, String.valueOf(t));
    }

    public static void crash(Throwable t) {
        Log.e(TAG, "crash", t);
    }
}
