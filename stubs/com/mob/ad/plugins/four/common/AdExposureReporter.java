// Stand-in for com.mob.ad.plugins.four.common.AdExposureReporter, the GDT plug-in's common part,
// which the first commit lacks. No ad server is reached, so nothing is reported.
package com.mob.ad.plugins.four.common;

import android.view.View;

import java.util.HashMap;

public class AdExposureReporter {

    private static final AdExposureReporter INSTANCE = new AdExposureReporter();

    public static AdExposureReporter getInstance() {
        return INSTANCE;
    }

    public void reportExposure(HashMap<String, Object> logMap, Object ad, int adType) {
    }

    public void reportNativeExposure(HashMap<String, Object> logMap, Object ad, int adType) {
    }

    public void reportViewExposure(HashMap<String, Object> logMap, View adView, int adType) {
    }
}
