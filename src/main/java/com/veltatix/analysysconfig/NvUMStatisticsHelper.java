/*
 * Adds static counting helpers to the parent statistics helper. UMStatsCountEvent sends a bare
 * event straight to MobclickAgent. The tab and entrance helpers build a one-field JSON string and
 * pass it, together with the event name, to the parent's three-argument UMStatsCountEvent.
 */
package com.veltatix.analysysconfig;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's counting statistics, on top of com.soltevio.umeng.NvUMStatisticsHelper: visits of
 * the main tabs and the ways into the editor, counted by number.
 */
public class NvUMStatisticsHelper extends com.soltevio.umeng.NvUMStatisticsHelper {

    public NvUMStatisticsHelper(Activity activity) {
        super(activity);
    }

    /**
     * Counts an event from a context that may not be an activity.
     */
    public static void UMStatsCountEvent(Context context, String eventName) {
        // A null context or an empty name sends nothing; a null eventName throws
        // NullPointerException on isEmpty.
        if (context == null || eventName.isEmpty()) {
            return;
        }
        MobclickAgent.onEvent(context, eventName);
    }

    /**
     * Counts a visit of main tab number tab (4: materials, 5: mine, ...).
     */
    public static void UMMainEvent(Activity activity, int tab) {
        // The number is put in quotes, so it goes out as text: tab 4 gives {"tab":"4"}.
        UMStatsCountEvent(activity, "Main_Tab", "{\"tab\":\"" + tab + "\"}");
    }

    /**
     * Counts an entry into the editor by way number entrance (1: start making, 2: shooting,
     * materials or tools, 3: the camera).
     */
    public static void UMEditEntranceEvent(Activity activity, int entrance) {
        // Entrance 2, for example, gives {"entrance":"2"} under the event name Edit_Entrance.
        UMStatsCountEvent(activity, "Edit_Entrance", "{\"entrance\":\"" + entrance + "\"}");
    }
}
