// Stand-in for com.bytedance.sdk.openadsdk.TTAdSdk, part of the Pangle (CSJ) ads SDK. Ads are not
// served here; init only keeps the settings, which getConfig (the stand-in's own) gives back.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** The settings init kept, or null before init. */
    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
