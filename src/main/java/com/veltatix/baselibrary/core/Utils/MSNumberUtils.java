/*
 * Two text helpers for numbers in labels that can be chained: format2(2.5, 2) gives "2.50", and
 * subZeroAndDot turns that into "2.5".
 */
package com.veltatix.baselibrary.core.Utils;

import java.math.BigDecimal;

/**
 * Number formatting for labels.
 */
public class MSNumberUtils {

    /**
     * The value rounded half up to the given number of decimals: format2(2.345, 1) is "2.3".
     */
    public static String format2(double value, int scale) {
        // BigDecimal.valueOf goes through Double.toString, so 2.345 is rounded as the decimal
        // 2.345 and not as its binary approximation.
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * A decimal text without trailing zeros or a trailing dot: "2.50" is "2.5", "3.0" is "3".
     */
    public static String subZeroAndDot(String s) {
        // Text without a dot, or starting with one, is left alone, so "100" keeps its zeros and
        // ".50" stays as it is.
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
