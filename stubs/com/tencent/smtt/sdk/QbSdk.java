// Stand-in for the TBS (X5) environment set-up (com.tencent.smtt.sdk.QbSdk). No X5 core is loaded:
// the set-up reports at once that the system WebView is in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static boolean downloadWithoutWifi;

    public static void setDownloadWithoutWifi(boolean enabled) {
        // Nothing reads this flag. In the SDK it lets the X5 core download without Wi-Fi.
        downloadWithoutWifi = enabled;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
