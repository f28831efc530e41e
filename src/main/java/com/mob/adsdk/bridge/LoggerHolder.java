/*
 * Creates the SDK's NLog logger on the first request, and only then registers both SDK names with
 * the version code in the default log collector, so that registration runs just once.
 */
package com.mob.adsdk.bridge;

import com.mob.adsdk.MobAdSdk;
import com.mob.commons.MOBADSDK;
import com.mob.commons.logcollector.DefaultLogsCollector;
import com.mob.tools.log.NLog;

public final class LoggerHolder {
    private static NLog logger;

    public static NLog getLogger() {
        if (logger == null) {
            logger = NLog.getInstance(MobAdSdk.SDK_TAG);
            DefaultLogsCollector.get().addSDK("MOBTOOLS", MOBADSDK.SDK_VERSION_CODE);
            DefaultLogsCollector.get().addSDK(MobAdSdk.SDK_TAG, MOBADSDK.SDK_VERSION_CODE);
        }
        return logger;
    }
}
