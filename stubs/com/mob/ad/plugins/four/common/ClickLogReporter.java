// Stand-in for com.mob.ad.plugins.four.common.ClickLogReporter, the GDT plug-in's common part, which
// the first commit lacks. No ad server is reached, so nothing is reported.
package com.mob.ad.plugins.four.common;

import android.view.View;

import java.util.HashMap;

public class ClickLogReporter {

    private static final ClickLogReporter INSTANCE = new ClickLogReporter();

    public static ClickLogReporter getInstance() {
        return INSTANCE;
    }

    public void reportClick(Object ad, HashMap<String, Object> logMap) {
    }

    public void reportViewClick(View adView, HashMap<String, Object> logMap) {
    }

    public void reportNativeClick(Object ad, HashMap<String, Object> logMap) {
    }
}
