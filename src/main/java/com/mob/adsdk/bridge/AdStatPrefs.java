/*
 * Stores the ad code's counters, timestamps, identifiers and device attributes as key-value pairs
 * in a preferences store named "MobAd". Every accessor first calls openPrefs, which opens the
 * store on the first use. Every public method is static synchronized on the class, so a
 * read-then-write such as an increment cannot interleave with another accessor.
 */
package com.mob.adsdk.bridge;

import com.mob.MobSDK;
import com.mob.tools.utils.SharePrefrenceHelper;

public final class AdStatPrefs {
    private static SharePrefrenceHelper prefs;

    /**
     * Each accessor must call this first, because the static field stays null until then. It runs
     * under the callers' class lock, so the helper is created only once.
     */
    private static void openPrefs() {
        if (prefs == null) {
            prefs = new SharePrefrenceHelper(MobSDK.getContext());
            prefs.open("MobAd", 0);
        }
    }

    /**
     * Reads, adds one and writes back under the class lock, so two concurrent increments cannot
     * lose one. For example, a stored 3 becomes 4.
     */
    public static synchronized void incrementIntervalCount() {
        openPrefs();
        int count = prefs.getInt("interval_count");
        prefs.putInt("interval_count", count + 1);
    }

    public static synchronized void incrementExposureCount() {
        openPrefs();
        int count = prefs.getInt("exposure_count");
        prefs.putInt("exposure_count", count + 1);
    }

    public static synchronized int getExposureCount() {
        openPrefs();
        return prefs.getInt("exposure_count");
    }

    public static synchronized int getIntervalCount() {
        openPrefs();
        return prefs.getInt("interval_count");
    }

    /**
     * The interval counter restarts at 1 and exposures restart at 0. After a reset
     * getIntervalCount returns 1, and one incrementIntervalCount makes it 2.
     */
    public static synchronized void resetCounters() {
        openPrefs();
        prefs.putInt("interval_count", 1);
        prefs.putInt("exposure_count", 0);
    }

    public static synchronized void setRespCount(int count) {
        openPrefs();
        prefs.putInt("resp_count", count);
    }

    public static synchronized int getRespCount() {
        openPrefs();
        return prefs.getInt("resp_count");
    }

    public static synchronized void setLastTime(String lastTime) {
        openPrefs();
        prefs.putString("last_time", lastTime);
    }

    public static synchronized String getLastTime() {
        openPrefs();
        return prefs.getString("last_time");
    }

    public static synchronized void setMoid(String moid) {
        openPrefs();
        prefs.putString("moid", moid);
    }

    public static synchronized String getMoid() {
        openPrefs();
        return prefs.getString("moid");
    }

    public static synchronized int getAgreePrivacyPolicy() {
        openPrefs();
        // Returns -1 when nothing has been stored under this key.
        return prefs.getInt("agree_privacy_policy", -1);
    }

    public static synchronized void setAgreePrivacyPolicy(int agree) {
        openPrefs();
        prefs.putInt("agree_privacy_policy", agree);
    }

    public static synchronized void setDeviceUaKey(String userAgent) {
        openPrefs();
        prefs.putString("device_ua_key", userAgent);
    }

    public static synchronized String getDeviceUaKey() {
        openPrefs();
        return prefs.getString("device_ua_key");
    }

    public static synchronized void setGoogleAdvertId(String advertId) {
        openPrefs();
        // Values are stored under "google_avert_id" exactly as spelled, so renaming the key would
        // orphan values already saved.
        prefs.putString("google_avert_id", advertId);
    }

    public static synchronized String getGoogleAdvertId() {
        openPrefs();
        return prefs.getString("google_avert_id");
    }

    public static synchronized boolean isDeviceRoot() {
        openPrefs();
        // Returns false until a value has been stored.
        return prefs.getBoolean("device_is_root", false);
    }

    public static synchronized void setDeviceRoot(boolean root) {
        openPrefs();
        prefs.putBoolean("device_is_root", root);
    }

    public static synchronized void setDeviceCellId(String cellId) {
        openPrefs();
        prefs.putString("device_cell_id", cellId);
    }

    public static synchronized String getDeviceCellId() {
        openPrefs();
        return prefs.getString("device_cell_id");
    }

    public static synchronized void setDeviceCellLac(String cellLac) {
        openPrefs();
        prefs.putString("device_cell_lac", cellLac);
    }

    public static synchronized String getDeviceCellLac() {
        openPrefs();
        return prefs.getString("device_cell_lac");
    }
}
