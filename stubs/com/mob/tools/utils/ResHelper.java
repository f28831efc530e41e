// Stand-in for com.mob.tools.utils.ResHelper, part of the MobTools library: sizes and cache folders.
package com.mob.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

public class ResHelper {

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /** The screen's width and height in pixels. */
    public static int[] getDensityXYDpi(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The app's cache folder for the given kind, created if needed, ending in a separator. */
    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), "Mob/" + category);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
