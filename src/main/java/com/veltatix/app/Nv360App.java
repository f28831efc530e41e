/*
 * onCreate runs four steps in order. It stores the instance for getApplication, compares the
 * process name with the package name to set MSApp.isMain, initializes AppConfig, and registers the
 * activity lifecycle callbacks. processName asks the platform on Android 9 and later, and on older
 * versions scans the running processes for its own pid.
 */
package com.veltatix.app;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Process;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSApp;
import com.veltatix.baselibrary.core.Utils.PublicActivityLifeCycleCallback;

/**
 * The application. At start it gives AppConfig the application context (settings and the
 * context the base library uses everywhere), notes whether this is the app's main process and
 * starts tracking the activities from the first screen on. The start screen does the rest of the
 * setup (push, IM, web core).
 */
public class Nv360App extends Application {
    /**
     * Null until onCreate runs.
     */
    private static Nv360App application;

    public static Nv360App getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Any other process of the app has a different name, and a null name makes equals false,
        // so in both cases isMain is false.
        MSApp.isMain = getPackageName().equals(processName());
        // Code in this process that reads AppConfig's context or settings needs this step first;
        // before it, getContext returns null and AnalysysConfigUtils records nothing.
        AppConfig.getInstance().init(this);
        registerActivityLifecycleCallbacks(new PublicActivityLifeCycleCallback());
    }

    private String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The process list can be null, and a process missing from it makes the method return
        // null.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
