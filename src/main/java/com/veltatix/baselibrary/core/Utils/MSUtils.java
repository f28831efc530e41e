/*
 * Static helpers that mostly reach the app through AppConfig's context and resources: display
 * sizes, permission checks, media scanning, stream reading, install checks, text emptiness and a
 * per-install anonymous id. None keep state of their own except the anonymous id, which lives in a
 * separate preferences file.
 */
package com.veltatix.baselibrary.core.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.MSGetBarUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Screen sizes, permissions, media scanning and other small helpers of the base library.
 */
public class MSUtils {
    private static final int DEFAULT_MUSIC_VOLUME = 1;


    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getWindowsWidth() {
        // Needs no activity; it reads the display metrics from AppConfig's resources.
        return AppConfig.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusHeight(Context context) {
        // The context argument is not used; the height comes from MSGetBarUtils alone.
        return MSGetBarUtils.getStatusHeight();
    }

    /**
     * True when the app holds every one of the permissions.
     */
    public static boolean isPermissions(String[] permissions) {
        Context context = AppConfig.getInstance().getContext();
        // An empty array gives true. The check stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Has the media scanner add the file (or folder) so the gallery shows it.
     */
    public static void systemScan(String path) {
        // With no MIME types and no callback, the scanner infers the type from the file extension,
        // and this call returns before the scan ends.
        MediaScannerConnection.scanFile(AppConfig.getInstance().getContext(), new String[]{path}, null, null);
    }

    /**
     * The stream's content as UTF-8 text; the stream is closed. Null when it can't be read.
     */
    public static String convertStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            // The loop ends when read returns -1 at the end of the stream, and also on a read of 0
            // bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // An unknown charset name would also land in the IOException branch, since
            // UnsupportedEncodingException is one.
            return out.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, success or failure, so callers must not read
            // from it afterwards.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The volume gain theme music is set back to when it is restored: 1 plays it as recorded.
     */
    public static int getMusicVolume() {
        return DEFAULT_MUSIC_VOLUME;
    }

    public static String getFormatSize(double size) {
        return FileUtil.getFormatSize(size);
    }

    public static String getFileSize(long size) {
        // Same as getFormatSize, for a size given as a long.
        return FileUtil.getFormatSize(size);
    }

    /**
     * Opens WeChat, or says that it is not installed.
     */
    public static void gotoWX(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // A null launch intent means the package is missing or has no launcher screen. The same
        // toast covers both cases and also a start that fails below.
        if (intent == null) {
            ToastUtils.showShort("请先安装微信");
            return;
        }
        // The flag is needed so that a context which is not an activity can start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("请先安装微信");
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        // True when either of the two packages is installed.
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEmpty(String s) {
        // Text made only of spaces also counts as empty, and so does the literal text "null".
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * An id for this install, made once and kept, for requests of users who have not signed in.
     */
    public static String getAnonymousUserId() {
        SharedPreferences sp = AppConfig.getInstance().getContext().getSharedPreferences("ms_anonymous_user", Context.MODE_PRIVATE);
        String id = sp.getString("anonymous_user_id", "");
        // A missing id reads back empty and triggers making one. The UUID without its dashes gives
        // 32 hex digits, stored with apply so that later calls read the same id.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("anonymous_user_id", id).apply();
        }
        return id;
    }
}
