// Stand-in for com.mob.ad.plugins.thirteen.common.AdxInfo, the Baidu plug-in's common part, which the
// first commit lacks: the Baidu SDK's version (none is linked here).
package com.mob.ad.plugins.thirteen.common;

public class AdxInfo {

    public static String getAdxVer() {
        return "";
    }
}
