/*
 * Reads the screen size in pixels from the context's resources and works out the physical diagonal
 * in inches from the display's real metrics.
 */
package com.veltatix.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width and height in pixels, and the screen's diagonal in inches.
 */
public class DisplayMetricsUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen's diagonal in inches, from its real size and density.
     */
    public static double getPhysicsScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics takes in the whole panel, system bars included, unlike the resource
        // metrics used by the two methods above.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Pixels divided by dots per inch gives inches on each axis; for example 1080 px at 400
        // xdpi is 2.7 in, 2340 px at 400 ydpi is 5.85 in, and the root of 7.29 + 34.22 gives a
        // diagonal of about 6.44 in.
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
