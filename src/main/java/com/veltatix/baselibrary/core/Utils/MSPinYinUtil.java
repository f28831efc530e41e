/*
 * Turns Han characters into Latin letters with ICU's Transliterator and drops the spaces it puts
 * between syllables. A null text gives an empty string.
 */
package com.veltatix.baselibrary.core.Utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * The pinyin spelling of a text, used to sort and group names by their first letter. Other
 * characters stay as they are.
 */
public class MSPinYinUtil {
    private static Transliterator transliterator;

    public static String getStringPinYin(String text) {
        if (text == null) {
            return "";
        }
        // android.icu's Transliterator exists from API 29 on, so older systems get the text back
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        // The single transliterator is made lazily and used under the class lock, so concurrent
        // callers use it one at a time.
        synchronized (MSPinYinUtil.class) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text).replace(" ", "");
        }
    }
}
