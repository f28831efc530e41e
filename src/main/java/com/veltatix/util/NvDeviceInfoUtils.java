/*
 * Answers questions about the device and the app, all through AppConfig's application context. It
 * reads build fields for brand and model checks, package info for the version, the assets folder
 * for the market name, and the connectivity service for a network code. getNetworkType makes the
 * number code that getActiveNetworkType turns into text and getNetworkTypeNew returns as it is.
 */
package com.veltatix.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.veltatix.baselibrary.core.AppConfig;

import java.util.Locale;

/**
 * Facts about the device and the app for statistics and device-specific choices: brand, model,
 * system, app version, market, network type and screen notch.
 */
public class NvDeviceInfoUtils {

    private static Context context() {
        return AppConfig.getInstance().getContext();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static PackageInfo packageInfo() {
        try {
            // Flag 0 asks only for the basic package info; if the package is not found, null is
            // returned, and the callers turn that into "" or "0".
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's version code as text, "0" when unknown.
     */
    public static String getPackageVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /**
     * The store channel: the name before the first dot of a ".txt" file under assets/market,
     * "Android store" when there is none.
     */
    public static String getMarket() {
        String market = "Android store";
        try {
            String[] names = context().getAssets().list("market");
            if (names != null) {
                for (String name : names) {
                    // Every name containing "txt" is taken, and a later match replaces an earlier
                    // one; for example "huawei.txt" gives "huawei".
                    if (name.contains("txt") && name.indexOf('.') >= 0) {
                        market = name.substring(0, name.indexOf('.'));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return market;
    }

    public static String getAndroidDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and then an empty string is returned instead.
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getAndroidDeviceId();
    }

    /**
     * No hardware address is readable by apps on current systems; this is the fixed value the
     * system reports.
     */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    public static String getOperatorName() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service or no operator name gives "".
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * "WIFI", "2G", "3G", "4G", or "NONE" when there is no (known) network.
     */
    public static String getActiveNetworkType() {
        switch (getNetworkType()) {
            case 1:
                // Code 1 covers cable as well, so a cable connection is also reported as "WIFI".
                return "WIFI";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            default:
                return "NONE";
        }
    }

    /**
     * 0: no or unknown network, 1: Wi-Fi or cable, 2: 2G, 3: 3G, 4: 4G.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        // Any connected type other than Wi-Fi or cable is judged by its mobile subtype, and any
        // subtype not listed gives 0, the same as no network.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 4;
            default:
                return 0;
        }
    }

    /** The network type in the statistics' codes, the same as getNetworkType. */
    public static int getNetworkTypeNew() {
        return getNetworkType();
    }

    /**
     * True when the manufacturer or brand contains the given name, ignoring case.
     */
    public static boolean check(String name) {
        // Lower case with Locale.US so the match does not depend on the device's language; for
        // example, check("OPPO") on brand "OPPO" is true.
        String n = name.toLowerCase(Locale.US);
        return Build.MANUFACTURER.toLowerCase(Locale.US).contains(n) || Build.BRAND.toLowerCase(Locale.US).contains(n);
    }

    public static boolean isOppo() {
        return check("oppo");
    }

    public static boolean isVivo() {
        return check("vivo");
    }

    public static boolean isMiui() {
        return check("xiaomi");
    }

    public static boolean isFlyme() {
        // Flyme is found from Build.DISPLAY, the build's display name, not from the maker or
        // brand.
        return Build.DISPLAY.toLowerCase(Locale.US).contains("flyme");
    }

    public static boolean isXiaoMi9Devices() {
        // A substring match on the upper-cased model, so variants such as "Mi 9T" or "MI 9 SE"
        // count as well.
        return isMiui() && Build.MODEL.toUpperCase(Locale.US).contains("MI 9");
    }

    /** Devices known not to export 4K video: the Mi 9 range. */
    public static boolean isNotSupport4KDevices() {
        return isXiaoMi9Devices();
    }

    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            // Finding the package at all means installed; NameNotFoundException means it is not
            // installed.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the screen has a cutout (notch) where the activity's window lies.
     */
    public static boolean hasNotch(Activity activity) {
        // DisplayCutout exists from Android P on; older systems always answer false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null before the decor view is attached, so an early call returns
        // false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
