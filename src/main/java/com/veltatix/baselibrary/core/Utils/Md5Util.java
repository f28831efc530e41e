/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file's bytes, and toHex turns each into
 * text. The string form gives an empty string on failure, the file form gives null.
 */
package com.veltatix.baselibrary.core.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 sums as 32 lower-case hex digits.
 */
public class Md5Util {

    public static String getMD5Str(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text throws inside the try, so it also returns the empty string.
            return toHex(md.digest(text.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The MD5 of the file's content, or null when it can't be read.
     */
    public static String getMD5File(File file) {
        // A missing path or a directory returns null before any digest is made.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The file is read in 8 KB blocks, so it is never held in memory whole. The inner
            // finally closes the stream even when a read throws.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255 before formatting: -1 becomes
            // "ff" and 10 becomes "0a", and sixteen digest bytes give 32 digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
