// Stand-in for com.mob.ad.plugins.four.common.AdxSdkManager, the GDT plug-in's common part, which the
// first commit lacks: the GDT SDK's state. The SDK is never initialised here.
package com.mob.ad.plugins.four.common;

public class AdxSdkManager {

    public static boolean hasInit() {
        return false;
    }

    public static String getAdxVer() {
        return "";
    }
}
