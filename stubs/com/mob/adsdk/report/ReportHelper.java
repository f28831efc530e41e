// Stand-in for com.mob.adsdk.report.ReportHelper, part of the MobAD SDK: builds the ad log map. No ad
// server is reached, so logs and reports are not sent.
package com.mob.adsdk.report;

import com.mob.adsdk.model.SdkAdInfo;

import java.util.HashMap;
import java.util.List;

public class ReportHelper {

    public static HashMap<String, Object> createLogMap(SdkAdInfo sdkAdInfo) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("posid", sdkAdInfo.adPositionId);
        map.put("slotid", sdkAdInfo.adSlotId);
        return map;
    }

    public static void reportRequest(HashMap<String, Object> logMap) {
    }

    public static void report(HashMap<String, Object> logMap, List<String> trackingUrls) {
    }
}
