/*
 * Sends runnables to the main thread through one shared Handler, either at once or after a delay.
 */
package com.veltatix.baselibrary.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread from anywhere.
 */
public class AppMainHandler {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The delay is in milliseconds and is counted from now; the runnable still runs on the
        // main thread.
        handler.postDelayed(runnable, delayMillis);
    }
}
