/*
 * Asks for the camera and microphone together and reports one yes or no to a single waiting
 * listener. The caller runs checkCameraPermission, and the activity forwards its
 * onRequestPermissionsResult here. When both permissions are already held, the listener is
 * answered at once and no request is made. Otherwise the listener waits in a static field until
 * the forwarded result arrives or clearCameraPermission drops it. Only one request can wait at a
 * time, and a second call replaces the listener of the first.
 */
package com.veltatix.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the camera and microphone before the camera preview starts and tells the waiting
 * listener the user's answer. The activity passes its onRequestPermissionsResult on here.
 */
public class CameraPermission {
    public static final int REQUEST_CODE = 0x3101;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * The one pending listener, shared by all callers; it is null whenever no request is
     * outstanding.
     */
    private static OnCameraPermissionListener listener;

    public static void checkCameraPermission(Activity activity, OnCameraPermissionListener onListener) {
        if (granted(activity)) {
            onListener.onGrantResult(true);
            return;
        }
        // Stored before the request is sent so the listener is already in place when the forwarded
        // result arrives.
        listener = onListener;
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to other code, and a null listener means the
        // request was answered already or cleared, so both are ignored.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        OnCameraPermissionListener l = listener;
        // Cleared before the call so a listener that asks again from inside onGrantResult can
        // store its new listener without it being wiped afterwards.
        listener = null;
        // The answer is read again from the system rather than from grantResults, so both
        // permissions must be held; for example, camera granted but microphone denied gives false.
        l.onGrantResult(granted(activity));
    }

    /** Drops the waiting listener (the activity is going away). */
    public static void clearCameraPermission() {
        listener = null;
    }

    private static boolean granted(Activity activity) {
        // Returns false at the first permission not granted, so the check is true only when every
        // entry of PERMISSIONS is held.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface OnCameraPermissionListener {
        void onGrantResult(boolean granted);
    }
}
