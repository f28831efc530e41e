/*
 * Formats durations as clock text and epoch times as dates, and date2TimeStamp parses the clock
 * text back. Durations are cut, not rounded, to whole seconds or tenths. The date methods use the
 * device's default time zone with US digits.
 */
package com.veltatix.baselibrary.core.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations and dates as label text.
 */
public class MSTimeUtils {

    /**
     * A duration in milliseconds as "mm:ss", or "hh:mm:ss" from an hour on: 75000 is "01:15".
     */
    public static String generateTime(long timeMs) {
        // Integer division drops the milliseconds: 3599999 gives 3599 seconds, "59:59", while
        // 3600000 gives "01:00:00".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24: 90000 seconds shows as "25:00:00".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A duration in milliseconds as "mm:ss.t" with tenths: 75400 is "01:15.4".
     */
    public static String generateTimeDot(long timeMs) {
        long totalSeconds = timeMs / 1000;
        // Minutes are not carried into hours: 3725000 gives 3725 seconds and shows as "62:05.0".
        return String.format(Locale.US, "%02d:%02d.%d", totalSeconds / 60, totalSeconds % 60, (timeMs % 1000) / 100);
    }

    /**
     * A duration in seconds as "mm:ss": 75 is "01:15".
     */
    public static String generateTimeNew(long seconds) {
        // The seconds become milliseconds, so the hour form applies from 3600 on.
        return generateTime(seconds * 1000);
    }

    /**
     * Reads back what generateTime writes ("mm:ss" or "hh:mm:ss") as milliseconds; 0 when the
     * text is no such time.
     */
    public static long date2TimeStamp(String time) {
        long total = 0;
        try {
            // Each part shifts the total up one unit: "01:02:03" gives (1*60+2)*60+3 = 3723
            // seconds.
            for (String part : time.split(":")) {
                total = total * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            // An empty or non-numeric part ends the parse with 0. The text itself must not be
            // null, since only NumberFormatException is caught.
            return 0;
        }
        return total * 1000;
    }

    /**
     * A time in seconds since 1970 as the day "yyyy-MM-dd".
     */
    public static String changeTimeStr(long seconds) {
        // A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * A time in milliseconds since 1970 as the day "yyyy-MM-dd".
     */
    public static String changeTimeMSStr(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMs));
    }

    /**
     * A time in seconds since 1970 as "yyyy-MM-dd HH:mm".
     */
    public static String changeDataTimeStr(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
    }
}
