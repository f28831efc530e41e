// Stand-in for com.bytedance.sdk.openadsdk.TTAdSdk, part of the Pangle (CSJ) ads SDK. Ads are not
// served here; init only keeps the settings.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }
}
