/*
 * Reads the bar heights from the platform's dimension resources by name. haveNavgtion compares the
 * display's real height with the height the app window gets.
 */
package com.veltatix.baselibrary.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Heights of the system status and navigation bars.
 */
public class MSGetBarUtils {

    public static int getStatusHeight() {
        return getDimen("status_bar_height");
    }

    public static int getNavigationHeight() {
        return getDimen("navigation_bar_height");
    }

    private static int getDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // The identifier is 0 when the platform has no such resource, and 0 pixels is returned
        // then. Otherwise the dimension is rounded to whole pixels.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the screen's real height is larger than the height the app window gets, which
     * means a navigation bar takes the difference.
     */
    public static boolean haveNavgtion(Activity activity) {
        // The cast picks the private Context overload; an Activity is a Context.
        return haveNavgtion((Context) activity);
    }

    public static boolean haveNavgtion(View view) {
        return haveNavgtion(view.getContext());
    }

    private static boolean haveNavgtion(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        Point size = new Point();
        // getRealSize includes the system decorations and getSize leaves them out.
        display.getRealSize(real);
        display.getSize(size);
        // Only height is compared. For example, a real height of 2340 and an app height of 2214
        // differ by 126, which gives true; a bar that takes width in landscape leaves the heights
        // equal, which gives false.
        return real.y - size.y > 0;
    }
}
