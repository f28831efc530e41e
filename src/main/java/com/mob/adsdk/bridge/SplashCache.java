/*
 * Keeps one cached splash entry per slot in a preferences store named "Splash". Id 2 uses keys
 * with a "_v" suffix, and every other id shares the plain keys. saveSplash writes the data, the
 * local path, a cleared exposure flag and an absolute expiry time, and the other methods read or
 * flip those same keys. All methods are static synchronized and open the store on first use.
 */
package com.mob.adsdk.bridge;

import com.mob.MobSDK;
import com.mob.tools.utils.SharePrefrenceHelper;

public final class SplashCache {
    private static SharePrefrenceHelper prefs;

    private static void openPrefs() {
        if (prefs == null) {
            prefs = new SharePrefrenceHelper(MobSDK.getContext());
            prefs.open("Splash", 0);
        }

    }

    /**
     * The delay is relative and the stored value is absolute: saving at 1,000,000 ms with a delay
     * of 60,000 stores 1,060,000. Each save overwrites that slot's previous entry and clears its
     * exposure flag.
     */
    public static synchronized void saveSplash(String splashData, String localPath, long expirationDelay, int seo) {
        openPrefs();
        if (seo == 2) {
            prefs.putString("splash_data_v", splashData);
            prefs.putString("local_path_v", localPath);
            prefs.putBoolean("exposure_v", false);
            prefs.putLong("expiration_time_v", System.currentTimeMillis() + expirationDelay);
        } else {
            prefs.putString("splash_data", splashData);
            prefs.putString("local_path", localPath);
            prefs.putBoolean("exposure", false);
            prefs.putLong("expiration_time", System.currentTimeMillis() + expirationDelay);
        }

    }

    public static synchronized String getSplashData(int  splashId) {
        openPrefs();
        if (splashId == 2) {
            return prefs.getString("splash_data_v");
        } else {
            return prefs.getString("splash_data");
        }
    }

    public static synchronized String getLocalPath(int splashId) {
        openPrefs();
        if (splashId == 2) {
            return prefs.getString("local_path_v");
        } else {
            return prefs.getString("local_path");
        }
    }

    /**
     * The value is in epoch milliseconds, so it can be compared directly with
     * System.currentTimeMillis().
     */
    public static synchronized Long getExpirationTime(int splashId) {
        openPrefs();
        if (splashId == 2) {
            return prefs.getLong("expiration_time_v");
        } else {
            return prefs.getLong("expiration_time");
        }
    }

    /**
     * Any id other than 2, such as 0 or 1, marks the shared slot that uses the plain keys.
     */
    public static synchronized void markExposed(int splashId) {
        openPrefs();
        if (splashId == 2) {
            prefs.putBoolean("exposure_v", true);
        } else {
            prefs.putBoolean("exposure", true);
        }
    }

    public static synchronized boolean isExposed(int splashId) {
        openPrefs();
        if (splashId == 2) {
            return prefs.getBoolean("exposure_v");
        } else {
            return prefs.getBoolean("exposure");
        }
    }
}
