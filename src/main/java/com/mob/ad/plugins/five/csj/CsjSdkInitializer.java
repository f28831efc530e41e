/*
 * Starts the TTAdSdk ad SDK with an app key and download options, and reports its version. The
 * static appId remembers the last key used: constructing again with the same key does nothing,
 * while a different key triggers a fresh init. getAdxVer looks up the version string on first use
 * and caches it.
 */
package com.mob.ad.plugins.five.csj;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.MobSDK;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ReflectHelper;

public class CsjSdkInitializer implements PublicMethodKeeper {

    private static String appId;
    private static String sdkVersion;


    public CsjSdkInitializer(Context context, String tkey, boolean useTextureView, int timingForDownload) {
        // A null tkey leaves appId null, so the next construction runs the init again whatever key
        // it is given.
        if (TextUtils.isEmpty(appId) || (!appId.equals(tkey))) {
            // 当tkey改变时， 重新初始化SDK
            appId = tkey;

            String appName = DeviceHelper.getInstance(MobSDK.getContext()).getAppName();
            // The default {4} applies to any timingForDownload other than Confirm or NOConfirm.
            // Confirm passes an empty array and NOConfirm passes {4, 1, 2, 3, 5}.
            int[] array = {4};

            if (timingForDownload == DownAppPolicy.Confirm.value()) {
                array = new int[]{};
            } else if (timingForDownload == DownAppPolicy.NOConfirm.value()) {
                array = new int[]{4, 1, 2, 3, 5};
            }

            TTAdConfig.Builder ttAdBuilder = new TTAdConfig.Builder();
            ttAdBuilder.appId(tkey).useTextureView(useTextureView).appName(appName).titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true).directDownloadNetworkType(array).supportMultiProcess(false);
            if (MobAdLogger.isDebugEnable()) {
                ttAdBuilder.debug(true);
            } else {
                ttAdBuilder.debug(false);
            }
            TTAdSdk.init(context, ttAdBuilder.build());
        }
    }

    public static String getAdxVer() {
        // A failed lookup leaves the value null, so the next call tries again.
        if (TextUtils.isEmpty(sdkVersion)) {
            try {
                Class csj = ReflectHelper.importClass("com.bytedance.sdk.openadsdk.TTAdSdk");
                Object tmAds = ReflectHelper.invokeStaticMethod(csj, "getAdManager");
                sdkVersion = (String) ReflectHelper.invokeInstanceMethod(tmAds, "getSDKVersion");
                MobAdLogger.d("csjsdkver:" + sdkVersion);
            } catch (Throwable e) {
                MobAdLogger.d("csjsdkver");
            }
        }
        return sdkVersion;
    }
}
