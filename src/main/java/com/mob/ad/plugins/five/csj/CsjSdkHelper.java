/*
 * Reads the OnClickListener currently set on a view through reflection on hidden View internals.
 * The constructor separately looks up the TTAdSdk version into its own static field.
 * fetchClickListener is static and does not use that field.
 */
package com.mob.ad.plugins.five.csj;

import android.util.Log;
import android.view.View;

import com.mob.adsdk.utils.MobAdLogger;
import com.mob.tools.utils.ReflectHelper;

import java.lang.reflect.Field;

public class CsjSdkHelper {

    private static CsjSdkHelper instance;
    private static String sdkVersion;


    public static CsjSdkHelper getInstance() {
        if (instance == null) {
            synchronized (CsjSdkHelper.class){
                if (instance == null){
                    instance = new CsjSdkHelper();
                }
            }
        }
        return instance;
    }

    public CsjSdkHelper(){
        try {
            Class csj = ReflectHelper.importClass("com.bytedance.sdk.openadsdk.TTAdSdk");
            Object tmAds = ReflectHelper.invokeStaticMethod(csj, "getAdManager");
            sdkVersion = (String)ReflectHelper.invokeInstanceMethod(tmAds, "getSDKVersion");
            MobAdLogger.i("csjsdkver:" + sdkVersion);
        } catch(Throwable e) {
            MobAdLogger.i("csjsdkver");
        }
    }

    public static View.OnClickListener fetchClickListener(View view) {
        // 根据固定的字段名字查找， OnClickListener 对象是 View.ListenerInfo实例的成员变量
        View.OnClickListener l;
        Object retrievedListenerInfo = null;
        try {
            // The listener is not stored on View directly but inside the private ListenerInfo
            // object held in mListenerInfo, so that object is read first.
            Field mListenerInfoField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
            if (mListenerInfoField != null) {
                mListenerInfoField.setAccessible(true);
                retrievedListenerInfo = mListenerInfoField.get(view);
            }

            Field mOnClickListenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
            // mListenerInfo is null when no listener of any kind has been set on the view; the
            // method then falls through and returns null.
            if (mOnClickListenerField != null && retrievedListenerInfo != null) {
                l = (View.OnClickListener) mOnClickListenerField.get(retrievedListenerInfo);
                return l;
            }
        } catch (NoSuchFieldException ex) {
            Log.e("FetchClickData", "No Such Field.");
        } catch (IllegalAccessException ex) {
            Log.e("FetchClickData", "Illegal Access.");
        } catch (ClassNotFoundException ex) {
            Log.e("FetchClickData", "Class Not Found.");
        }
        return null;
    }
}
