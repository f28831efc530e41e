// Stand-in for com.mob.adsdk.b.g, part of the MobAD SDK (an obfuscated name kept as the plug-ins call
// it): builds the ad log map. No ad server is reached, so logs and reports are not sent.
package com.mob.adsdk.b;

import com.mob.adsdk.a.c;

import java.util.HashMap;
import java.util.List;

public class g {

    public static HashMap<String, Object> a(c sdkAdInfo) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("appid", sdkAdInfo.e);
        map.put("posid", sdkAdInfo.f);
        return map;
    }

    /** Would send the log to the tracking addresses. */
    public static void a(HashMap<String, Object> logMap, List<String> trackingUrls) {
    }

    /** Would send the request log. */
    public static void d(HashMap<String, Object> logMap) {
    }

    /** Would send a creative report. */
    public static void b(HashMap<String, Object> params) {
    }
}
