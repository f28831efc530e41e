/*
 * An eagerly created singleton holds the application context and the settings read from the assets
 * file. init stores the context, clears any loaded settings and loads them again. getString loads
 * lazily, so calls made before init, or after a failed load, return "". A load failure still
 * stores the empty result, so a missing file is not read again until init runs again. The URL
 * getters each read a single setting by name.
 */
package com.veltatix.baselibrary.core;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

/**
 * The application context and the app's settings. The settings (server addresses and switches)
 * come from assets/appconfig.properties; getString reads them by name, and the HTTP client uses
 * a base name such as BASEURLNEW to look the address up.
 */
public class AppConfig {
    /** Setting names of the server addresses. */
    public static final String BASEURLNEW = "baseurl_new";
    /**
     * Setting names, not addresses; the addresses themselves come from the properties file.
     */
    public static final String BASEURL_STATISTIC = "baseurl_statistic";
    public static final String SETTINGS_FILE = "appconfig.properties";

    /** When the online task's timer started, and whether the task is done today. */
    public static Date onlineStartTime;
    /**
     * False when the process starts.
     */
    public static boolean onlineTaskFinished;

    /**
     * Created when the class loads, so getInstance never returns null, but its context stays null
     * until init.
     */
    private static final AppConfig instance = new AppConfig();
    private Context context;
    private Properties settings;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is preferred so that this long-lived singleton does not hold on
        // to an activity; the passed context is the fallback when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Clearing first makes a second init read the file again instead of keeping the old
        // values.
        settings = null;
        loadSettings();
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getResString(int resId) {
        return context.getString(resId);
    }

    /**
     * The setting's value, or "" when it is not set.
     */
    public String getString(String name) {
        // Loads on first use; loadSettings is synchronized, so only one thread reads the file.
        loadSettings();
        return settings == null ? "" : settings.getProperty(name, "");
    }

    private synchronized void loadSettings() {
        // With no context yet, settings stays null and getString returns "" without trying to
        // load.
        if (settings != null || context == null) {
            return;
        }
        Properties p = new Properties();
        try {
            InputStream in = context.getAssets().open(SETTINGS_FILE);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set only after the attempt to load, so later calls skip loading even if it failed.
        settings = p;
    }

    /** The path of the editing SDK's licence file; empty when the app ships none. */
    public String getLicFile() {
        // Empty when the properties file has no licfile entry.
        return getString("licfile");
    }

    public String getmeishevideo2Url() {
        return getString("meishevideo2");
    }

    public String getmanagementUrl() {
        return getString("management");
    }

    public String getmanagementUrl_https() {
        return getString("management_s");
    }

    public String getm_meisheappUrl_https() {
        return getString("m_meisheapp_s");
    }

    public String getRedBagUrl() {
        return getString("redbag");
    }

    public String getCouponUrl() {
        return getString("coupon");
    }
}
