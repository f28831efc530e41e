/*
 * A single shared instance holds a context and parses incoming push messages. InitUmengPushSDK
 * reads the UMENG_CHANNEL value from the application's manifest metadata. parseMsg turns a
 * message's extras into a NotificationDto for the rest of the app.
 */
package com.veltatix.umengpush;

import android.content.Context;
import android.text.TextUtils;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.start.dto.NotificationDto;
import com.umeng.message.entity.UMessage;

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
        // Any exception during the lookup, including a missing application entry or absent
        // metadata, is caught and leaves channel null.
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

    public String getPushId() {
        return null;
    }

    /**
     * Reads the custom parameters of a push message (its extra map) into a NotificationDto.
     */
    public NotificationDto parseMsg(UMessage msg) {
        NotificationDto dto = new NotificationDto();
        // A null message or null extras returns an empty dto with no fields set, so callers always
        // get a non-null result.
        if (msg == null || msg.extra == null) {
            return dto;
        }
        // Each field is read by its fixed key, and extras under any other key are ignored.
        dto.setAction(msg.extra.get("action"));
        dto.setVideoId(msg.extra.get("videoId"));
        dto.setPushReason(msg.extra.get("pushReason"));
        dto.setActivityId(msg.extra.get("activityId"));
        dto.setUrl(msg.extra.get("url"));
        return dto;
    }
}
