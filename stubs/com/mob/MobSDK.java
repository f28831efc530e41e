// Stand-in for com.mob.MobSDK, the Mob SDK core: hands out the application context and checks
// request addresses (here it returns them unchanged; no Mob server is called).
package com.mob;

import android.app.Application;
import android.content.Context;

public class MobSDK {

    private static Context context;

    public static synchronized Context getContext() {
        if (context == null) {
            try {
                // The running application, as the SDK would have recorded it at start-up.
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                context = app;
            } catch (Exception e) {
                context = null;
            }
        }
        return context;
    }

    public static String checkRequestUrl(String url) {
        return url;
    }
}
