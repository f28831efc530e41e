/*
 * Turns null or empty strings into "" and returns all other strings unchanged.
 */
package com.veltatix.baselibrary.core;

import android.text.TextUtils;

/**
 * 可加自己项目中的一些字符串扩展方法
 *
 */

public class MSTextUtils {
    public static String emptyIfNull(String value){
        return TextUtils.isEmpty(value)? "" : value;
    }
}
