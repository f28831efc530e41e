// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent). Records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Umeng times a session from onResume to onPause; nothing is timed here.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
    }
}
