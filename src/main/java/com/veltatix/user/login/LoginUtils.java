/*
 * Static checks on phone input: whether text is all digits, whether a country code counts as
 * China, and a combined validity test.
 */
package com.veltatix.user.login;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class LoginUtils {
    public static boolean checkNum(String account) {
        // matches() requires the whole string to be digits, so an empty string passes.
        Pattern pattern = Pattern.compile("^[0-9]*");
        if (!pattern.matcher(account).matches())
            return false;
        return true;
    }

    public static boolean checkChinaNum(String countryCode) {
        if (TextUtils.isEmpty(countryCode))
            return true;
        else {
            if ("86".equals(countryCode))
                return true;
            else
                return false;
        }
    }

    public static boolean checkNumIsValid(String countryCode, String phone) {
        boolean isChina = checkChinaNum(countryCode);
        // Examples: ("86","13812345678") passes and ("86","12812345678") fails. ("44","0207")
        // passes the digit check alone. An empty country code fails here even though checkChinaNum
        // accepts it.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(countryCode))
            return false;
        if (isChina) {
            if (phone.length() != 11)
                return false;
            if (!phone.startsWith("1"))
                return false;
            // 11、12开头的号码都不是合法号码
            if (phone.startsWith("11") || phone.startsWith("12"))
                return false;
            return checkNum(phone);
        }
        return checkNum(phone);
    }
}
