/*
 * Static yes/no checks on user input, each false for null: precompiled regular expressions test
 * phone numbers and web addresses, and isDefultUrl builds on isUrl.
 */
package com.veltatix.util;

import java.util.regex.Pattern;

/**
 * Checks of what users type: phone numbers, code lengths, links.
 */
public class PhoneValidUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs at least one dot, so a bare host such as localhost fails; the port and path parts are
     * optional.
     */
    private static final Pattern URL = Pattern.compile("^(https?://)?([\\w-]+\\.)+[\\w-]+(:\\d+)?(/\\S*)?$", Pattern.CASE_INSENSITIVE);

    /** An 11-digit mainland mobile number starting with 13 to 19. */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** True when the text is exactly length characters long. */
    public static boolean islength(String text, int length) {
        return text != null && text.length() == length;
    }

    /** A web address, with or without http(s)://. */
    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }

    /** A web address written without http:// or https://, which the caller completes. */
    public static boolean isDefultUrl(String url) {
        return isUrl(url) && !url.trim().toLowerCase().matches("^https?://.*");
    }
}
