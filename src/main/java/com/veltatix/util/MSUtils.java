/*
 * Adds the app's own helpers to the base library's MSUtils. getBIHot is the one table of cover
 * height-to-width ratios; getBI and getBINew map onto it. The rest are small actions: reading flag
 * bits, copying text, opening the app's settings page, and a notification prompt limited through a
 * time stored in SharePreferencesUtil.
 */
package com.veltatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.veltatix.baselibrary.core.AppConfig;

/**
 * The app's helpers on top of the base library's MSUtils: cover ratios by video type, user flag
 * bits, the notification prompt and the app's settings page.
 */
public class MSUtils extends com.veltatix.baselibrary.core.Utils.MSUtils {
    /**
     * Preference key for the time, in milliseconds since the epoch, when the notification prompt
     * was last shown.
     */
    private static final String NOTIFICATION_PROMPT_TIME = "notification_prompt_time";

    /**
     * Height / width of a cover for the list's type codes: 1 is 3:4, 2 is 1:1, 4 is 9:16, 5 is
     * 4:3, anything else 16:9.
     */
    public static double getBIHot(int type) {
        // The result is height divided by width; for example, type 4 gives 16 / 9, so a cover 720
        // px wide is 1280 px high.
        switch (type) {
            case 1:
                return 4.0 / 3;
            case 2:
                return 1.0;
            case 4:
                return 16.0 / 9;
            case 5:
                return 3.0 / 4;
            default:
                return 9.0 / 16;
        }
    }

    /**
     * Gives exactly the same result as getBIHot for every type.
     */
    public static double getBINew(int type) {
        return getBIHot(type);
    }

    /**
     * Height / width of a cover for a video's asset flag (see MsUtils.getVideoRatio).
     */
    public static double getBI(int assetFlag) {
        switch (MsUtils.getVideoRatio(assetFlag)) {
            case MsUtils.VideoRatio_3_4:
                return getBIHot(1);
            case MsUtils.VideoRatio_1_1:
                return getBIHot(2);
            case MsUtils.VideoRatio_9_16:
                return getBIHot(4);
            case MsUtils.VideoRatio_4_3:
                return getBIHot(5);
            default:
                // Code 3 has no case in getBIHot, so it falls to its default of 9 / 16, the wide
                // ratio.
                return getBIHot(3);
        }
    }

    /**
     * A list type code for a video of the given size: 1 when upright, 2 when square, 3 when wide
     * or unknown.
     */
    public static int getBIUpload(String width, String height) {
        try {
            int w = Integer.parseInt(width);
            int h = Integer.parseInt(height);
            // Square is checked first; for example "1080", "1920" gives 1 (upright) and "1920",
            // "1080" gives 3.
            if (w == h) {
                return 2;
            }
            return w < h ? 1 : 3;
        } catch (NumberFormatException e) {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // so any of those counts as wide.
            return 3;
        }
    }

    /**
     * Bit number index of the flags: getFlag(0b110, 1) is 1.
     */
    public static int getFlag(int flag, int index) {
        // Shifts the chosen bit down to position 0 and masks it; for example getFlag(0b110, 0) is
        // 0 and getFlag(0b110, 2) is 1.
        return (flag >> index) & 1;
    }

    public static int getFlag(int flag) {
        return getFlag(flag, 0);
    }

    public static void onClickCopy(String text) {
        ClipboardManager cm = (ClipboardManager) AppConfig.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // No clipboard service means the text is silently not copied.
        if (cm != null) {
            cm.setText(text);
        }
    }

    /**
     * Opens the system page of this app's details (permissions, notifications).
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * When the app's notifications are off, asks at most once a day to turn them on.
     */
    public static void notificationDialog(final Activity activity) {
        // Nothing is shown or stored when there is no activity or notifications are already on.
        if (activity == null || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        long last = SharePreferencesUtil.getInstance().getLong(NOTIFICATION_PROMPT_TIME, 0);
        // 24 hours in milliseconds; for example, after a prompt at 09:00 a call at 08:59 the next
        // day is still skipped, and one at 09:00 shows the prompt again.
        if (System.currentTimeMillis() - last < 24L * 60 * 60 * 1000) {
            return;
        }
        // Stored before the dialog shows, so cancelling the dialog still counts as a prompt for
        // the day.
        SharePreferencesUtil.getInstance().putLong(NOTIFICATION_PROMPT_TIME, System.currentTimeMillis());
        new AlertDialog.Builder(activity)
                .setMessage("打开通知，及时收到评论、点赞和关注消息")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(activity);
                    }
                })
                .show();
    }
}
