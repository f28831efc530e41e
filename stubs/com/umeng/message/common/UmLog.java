// Stand-in for the Umeng push log helper (com.umeng.message.common.UmLog); writes to android.util.Log.
package com.umeng.message.common;

import android.util.Log;

public class UmLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
