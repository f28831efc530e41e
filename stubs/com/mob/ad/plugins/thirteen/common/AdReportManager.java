// Stand-in for com.mob.ad.plugins.thirteen.common.AdReportManager, the Baidu plug-in's common part,
// which the first commit lacks. No ad server is reached, so nothing is reported.
package com.mob.ad.plugins.thirteen.common;

public class AdReportManager {

    private static final AdReportManager INSTANCE = new AdReportManager();

    public static AdReportManager getInstance() {
        return INSTANCE;
    }

    public void report(Object ad, int adType) {
    }
}
