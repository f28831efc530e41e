/*
 * Writes log lines at the verbose, debug, info and error levels, always under the single tag
 * MSLog.
 */
package ms.refreshlibrary.utils;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class LogUtils {
    private static final String TAG = "MSLog";

    public static void v(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
