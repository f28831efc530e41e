/*
 * showShort and showLong both go through show. It ignores null text or a missing context, moves
 * the call to the main thread, then cancels the previous toast and shows a new one.
 */
package com.veltatix.baselibrary.core.Utils;

import android.os.Looper;
import android.widget.Toast;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.AppMainHandler;

/**
 * Short and long toasts from any thread; one toast at a time, a new text replaces the old.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (msg == null || AppConfig.getInstance().getContext() == null) {
            return;
        }
        // Toasts are made on the main looper's thread. From any other thread, the same call is
        // posted through AppMainHandler, and the looper check runs again when it executes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppMainHandler.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration);
                }
            });
            return;
        }
        // Cancelling first stops queued toasts from showing one after another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppConfig.getInstance().getContext(), msg, duration);
        toast.show();
    }
}
