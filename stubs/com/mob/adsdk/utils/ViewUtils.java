// Stand-in for com.mob.adsdk.utils.ViewUtils, part of the MobAD SDK: facts about an ad's view for its logs.
package com.mob.adsdk.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class ViewUtils {

    /** Puts the view's size and on-screen position into the log map. */
    public static void putViewInfo(View view, HashMap<String, Object> logMap) {
        if (view == null || logMap == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        logMap.put("view_w", view.getWidth());
        logMap.put("view_h", view.getHeight());
        logMap.put("view_x", location[0]);
        logMap.put("view_y", location[1]);
    }

    /** True when the view is shown and some of it is on screen. */
    public static boolean isVisible(ViewGroup view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
