// Stand-in for com.mob.tools.utils.Data, part of the MobTools library: hashing and AES helpers.
package com.mob.tools.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {

    /** Lower-case hex MD5 of the text's UTF-8 bytes; null for null text. */
    public static String MD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts AES/ECB data with the first 16 bytes of the key's UTF-8 form, zero-padded. */
    public static String AES128Decode(String key, byte[] data) throws Throwable {
        byte[] keyBytes = new byte[16];
        byte[] given = key.getBytes("utf-8");
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, 16));
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(data), "utf-8");
    }
}
