/*
 * A single shared instance wraps the JPush library for push registration. setContext must be
 * called before toggleJGPushAgent or notifyJGRegistrationID, because both use the stored context.
 * Turning push on resumes a stopped service and reports the registration ID to the server through
 * UmengPushDeviceTokenModel.updateAppInfo. Turning it off stops push.
 */
package com.veltatix.umengpush;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class JGPush {


    private static JGPush instance = new JGPush();
    private Context context;
    private static final String TAG = "JGPush";
    private Handler handler;

    public static JGPush getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;

    }

    public String getPushId(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    /**
     * The registration ID is logged at error level and sent as the device id of the app info
     * report.
     */
    public void notifyJGRegistrationID() {
        String registerID = getPushId(context);
        Log.e("JGRegistrationID", "" + registerID);
        UmengPushDeviceTokenModel umengPushDeviceTokenModel = new UmengPushDeviceTokenModel();
        umengPushDeviceTokenModel.updateAppInfo(registerID);
    }

    public void toggleJGPushAgent(boolean toOpen) {
        if (toOpen) {
            // Push is resumed only if it was stopped, but the registration ID is reported on every
            // call with true.
            if (JPushInterface.isPushStopped(context)) {
                JPushInterface.resumePush(context);
            }
            notifyJGRegistrationID();
        } else {
            JPushInterface.stopPush(context);
        }
    }
}
