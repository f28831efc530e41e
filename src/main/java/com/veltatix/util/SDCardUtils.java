/*
 * Reads the bytes available on the external storage root through StatFs on every call and compares
 * them with the requested amount.
 */
package com.veltatix.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the shared storage.
 */
public class SDCardUtils {

    /**
     * True when the shared storage has at least the given number of bytes free.
     */
    public static boolean isHasFree(long bytes) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() >= bytes;
    }
}
