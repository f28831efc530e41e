/*
 * Static helpers that check for all-digit strings, parse them with a fallback, and shorten counts
 * into compact strings with K, W, k+ or w+ suffixes, using 1000 and 10000 as thresholds.
 */
package com.veltatix.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The whole string must match, with no sign or decimal point, so "-5" and "1.5" return
        // false. Empty input was already rejected above.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static int getInteger(String str, int defaultValue) {
        int result = defaultValue;
        if (isNumeric(str)) {
             // A digit string beyond int range passes isNumeric; Integer.valueOf then throws
             // NumberFormatException and the default is returned.
             try {
                 result = Integer.valueOf(str);
             } catch (NumberFormatException e) {
                 result = defaultValue;
             }
        }

        return result;
    }
    public static String getStringFromNum(int curNum) {
        String result = curNum + "";
        if (curNum >= 10000) {
            // Integer division truncates before floor is applied. For example, 25999 gives "2w+"
            // and 1500 gives "1k+". Values below 1000, including negatives, come back as plain
            // digits.
            result = ((int)Math.floor(curNum / 10000)) + "w+";
        }else if (curNum >= 1000) {
            result = ((int)Math.floor(curNum / 1000)) + "k+";
        }
        return result;
    }
    public static String getStringFromNumNew(int curNum) {
        String result = curNum + "";
        if (curNum >= 10000) {
            result = ((int)Math.floor(curNum / 10000)) + "W";
        }
        return result;
    }
    public static String getStringFromNumW(int curNum) {
        String result = curNum + "";
        if (curNum >= 10000) {
            double numW = curNum / 10000.0;
            // The cap keeps the output at "999.9W" or below. For example, 123456 gives 12.3456,
            // which rounds down to "12.3W".
            if (numW > 999.9){
                numW = 999.9;
            }
            result = BigDecimal.valueOf(numW).setScale(1,BigDecimal.ROUND_DOWN).toString()+ "W" ;
        }
        return result;
    }

    public static String getFormatNum(int number){

        // "#.#" keeps at most one decimal and drops a trailing zero. For example, 1000 gives "1K",
        // 12000 gives "1.2W" and 10000 gives "1W".
        DecimalFormat df = new DecimalFormat("#.#");
        String result = number+"";

        if(10000>number && number>=1000){

            float attendNum = number/1000.0f;

            result = df.format(attendNum)+"K";


        }

        if(number>=10000){

            float attendNum = number/10000.0f;

            result = df.format(attendNum)+"W";
        }

        return result;


    }
}
