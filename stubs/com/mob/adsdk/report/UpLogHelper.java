// Stand-in for com.mob.adsdk.report.UpLogHelper, part of the MobAD SDK: builds the ad log map. No ad
// server is reached, so logs and reports are not sent.
package com.mob.adsdk.report;

import com.mob.adsdk.model.SdkAdInfo;

import java.util.HashMap;
import java.util.List;

public class UpLogHelper {

    public static HashMap<String, Object> createUpLogMap(SdkAdInfo sdkAdInfo) {
        return ReportHelper.createLogMap(sdkAdInfo);
    }

    public static void reportRequest(HashMap<String, Object> logMap) {
    }

    public static void report(HashMap<String, Object> logMap, List<String> reportUrls) {
    }
}
