package com.veltatix.umengpush;

import android.content.Context;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;

public class UmengPush {

    private String pushDeviceToken;
    private static final String TAG = "UmengPush";
    private static UmengPush instance = new UmengPush();
    private Context context;
    private int m_pushDeviceTokenAcquireCounter;

    public static UmengPush getInstance() {
        return instance;
    }

    public String getPushDeviceToken() {
        return pushDeviceToken;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void InitUmengPushSDK() {
        String channel;
        // Any exception leaves channel null, including one from a missing meta-data bundle.
        try {
            // 128 == PackageManager.GET_META_DATA
            channel = AppConfig.getInstance().getContext().getPackageManager()
                    .getApplicationInfo(AppConfig.getInstance().getContext().getPackageName(), 128).metaData
                    .getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
            channel = null;
        }
        TextUtils.isEmpty(channel);
    }

    /**
     * Always returns null; the JPush registration ID comes from JGPush.getPushId instead.
     */
    public String getPushId() {
        return null;
    }
}
