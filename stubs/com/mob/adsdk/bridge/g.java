// Stand-in for com.mob.adsdk.bridge.g, part of the MobAD SDK (an obfuscated name kept as the plug-ins
// call it): counts creative reports against a daily limit.
package com.mob.adsdk.bridge;

public class g {

    private static final int DAILY_LIMIT = 20;
    private static int count;

    /** Counts one report. */
    public static synchronized void b() {
        count++;
    }

    /** Reports counted so far. */
    public static synchronized int c() {
        return count;
    }

    /** The most reports allowed. */
    public static int f() {
        return DAILY_LIMIT;
    }
}
