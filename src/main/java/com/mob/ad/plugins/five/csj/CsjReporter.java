package com.mob.ad.plugins.five.csj;

import android.text.TextUtils;

import com.mob.adsdk.bridge.g;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.tools.utils.ReflectHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

public class CsjReporter {

    private static CsjReporter instance;
    private static String sdkVersion;


    public static CsjReporter getInstance() {
        if (instance == null) {
            synchronized (CsjReporter.class){
                if (instance == null){
                    instance = new CsjReporter();
                }
            }
        }
        return instance;
    }

    public CsjReporter(){
        try {
            Class csj = ReflectHelper.importClass("com.bytedance.sdk.openadsdk.TTAdSdk");
            Object tmAds = ReflectHelper.invokeStaticMethod(csj, "getAdManager");
            sdkVersion = (String)ReflectHelper.invokeInstanceMethod(tmAds, "getSDKVersion");
            MobAdLogger.i("csjsdkver:" + sdkVersion);
        } catch(Throwable e) {
            MobAdLogger.i("csjsdkver");
        }
    }

    /**
     * Matches by substring, not by regex. It returns the first declared field whose type name
     * contains the text, searching clazz and then each superclass up to but not including Object,
     * and returns null if none match. For example, for A extends B, A's fields are checked, then
     * B's, and then the search stops.
     */
    private static String findFieldNameByType(Class clazz, String fieldTypeRegex) {
        Class<?> src = clazz;
        do {
            Field[] fields = src.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().getName().contains(fieldTypeRegex)) {
                    return field.getName();
                }
            }
            if (Object.class.equals(src.getSuperclass())) {
                src = null;
            } else {
                src = src.getSuperclass();
            }
        } while (src != null);

        return null;
    }

    public static void reportCreative(Object ad, int adType) {
        // Returns without reporting when g.c() exceeds g.f().
        if (g.c() > g.f()) {
            return;
        }

        String creativeData = "";

        if (ad != null) {
            try {
                // 按SDK版本查找持有创意数据的字段
                Object sModel = null;
                if (!TextUtils.isEmpty(sdkVersion) && sdkVersion.contains("2.5.2.6")) {
                    String cwNm = findFieldNameByType(ad.getClass(), "com.bytedance.bdtracker.cw");
                    sModel = ReflectHelper.getInstanceField(ad, cwNm);
                } else {
                    String kNm = findFieldNameByType(ad.getClass(), "core.e.k");
                    sModel = ReflectHelper.getInstanceField(ad, kNm);
                }
                // Any failure here, including a null holder or a null result from S, is caught
                // below and leaves creativeData empty, so the "csj fail!" branch runs.
                creativeData = ReflectHelper.invokeInstanceMethod(sModel, "S").toString();
            } catch (Throwable e) {
                MobAdLogger.eNoPrint(e);
            }
        }

        if (!TextUtils.isEmpty(creativeData)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("adx_id", com.mob.adsdk.utils.a.a_2.CSJ.a());
            params.put("contentType", 2);
            params.put("creativeType", adType);
            params.put("content", creativeData);
            params.put("csjsdkver", sdkVersion);

            com.mob.adsdk.b.g.b(params);
            g.b();
        } else {
            MobAdLogger.i("csj fail!");
        }

    }
}
