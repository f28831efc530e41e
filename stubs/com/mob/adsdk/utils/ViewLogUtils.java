// Stand-in for com.mob.adsdk.utils.ViewLogUtils, part of the MobAD SDK: puts an ad view's facts into its log.
package com.mob.adsdk.utils;

import android.view.View;

import java.util.HashMap;

public class ViewLogUtils {

    public static void addViewInfo(View view, HashMap<String, Object> logMap) {
        ViewUtils.putViewInfo(view, logMap);
    }
}
