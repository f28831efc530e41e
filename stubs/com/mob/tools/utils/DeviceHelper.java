// Stand-in for com.mob.tools.utils.DeviceHelper, part of the MobTools library: facts about the device and app.
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Build;

public class DeviceHelper {

    private static DeviceHelper instance;
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public String getAppName() {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** No location is gathered for ads here, so there is none to give. */
    public Location getLocation(int gpsTimeoutSeconds, int networkTimeoutSeconds, boolean useCache) {
        return null;
    }
}
