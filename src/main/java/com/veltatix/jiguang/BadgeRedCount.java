/*
 * Builds a badge broadcast aimed at this app's launch activity, using the app-wide context, and
 * sends it. It gives up silently when there is no context or no launchable activity.
 */
package com.veltatix.jiguang;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.veltatix.baselibrary.core.AppConfig;

/**
 * Shows the number of unread messages on the launcher icon, through the badge broadcast that
 * launchers which draw badges listen to. A count of 0 clears the badge.
 */
public class BadgeRedCount {

    public static void setBadgeNum(int num) {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are sent as 0, so setBadgeNum(-3) clears the badge just as 0 does.
        intent.putExtra("badge_count", Math.max(num, 0));
        // The launch activity's package and class tell the launcher which icon the count belongs
        // to.
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
