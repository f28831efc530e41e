/*
 * Holds two static fields with no logic of their own; isMain stays false until Nv360App.onCreate
 * sets it.
 */
package com.veltatix.baselibrary.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide state the application sets at start: whether this is the app's main process, and
 * a handler on the main thread.
 */
public class MSApp {
    public static boolean isMain;
    public static Handler mHandler = new Handler(Looper.getMainLooper());
}
