/*
 * Passes one path and its MIME type to MediaScannerConnection.scanFile with AppConfig's context
 * and no completion callback, so the call returns before the scan ends.
 */
package com.veltatix.baselibrary.core.Utils;

import android.media.MediaScannerConnection;

import com.veltatix.baselibrary.core.AppConfig;

/**
 * Tells the media scanner about a new file of the given MIME type so the gallery shows it.
 */
public class MediaScannerUtil {

    public static void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(AppConfig.getInstance().getContext(), new String[]{path}, new String[]{mimeType}, null);
    }
}
