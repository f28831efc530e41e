// Stand-in for com.mob.adsdk.utils.e, part of the MobAD SDK (an obfuscated name kept as the plug-ins
// call it): view checks and view facts for the ad logs.
package com.mob.adsdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class e {

    /** Puts the view's facts into the log map. */
    public static void a(View view, HashMap<String, Object> logMap) {
        ViewUtils.putViewInfo(view, logMap);
    }

    /** Puts the facts of the activity's content view into the log map. */
    public static void a(Activity activity, HashMap<String, Object> logMap) {
        if (activity != null) {
            ViewUtils.putViewInfo(activity.getWindow().getDecorView(), logMap);
        }
    }

    /** True when the container is shown on screen. */
    public static boolean b(ViewGroup container) {
        return container.getVisibility() == View.VISIBLE && container.getWindowVisibility() == View.VISIBLE;
    }

    /** True when the container has a size or will take one from its parent. */
    public static boolean c(ViewGroup container) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        return container.getWidth() > 0 || container.getHeight() > 0 || lp == null
                || lp.width != 0 && lp.height != 0;
    }
}
