/*
 * Encodes bytes with android.util.Base64 using the NO_WRAP flag.
 */
package com.veltatix.baselibrary.core.Utils;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line and without padding changes.
 */
public class BASE64Util {

    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks the DEFAULT flag adds every 76 characters, so the
        // result is one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
