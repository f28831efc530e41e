/*
 * Checks MSTimeUtils' formatting of durations in milliseconds, in tenths and in seconds, and reads
 * a formatted label back into milliseconds. It also formats the same instant, given in seconds or
 * in milliseconds, as a date with the default zone fixed to UTC.
 */
package com.veltatix.baselibrary.core.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

/** The durations and dates that the camera, editor and lists show. */
public class MSTimeUtilsTest {

    @Test
    public void durationsShowMinutesAndSecondsAndHoursFromAnHourOn() {
        // 999 ms is under a full second and is cut down to 00:00, not rounded up.
        assertEquals("00:00", MSTimeUtils.generateTime(999));
        assertEquals("01:15", MSTimeUtils.generateTime(75000));
        // 3661000 ms is 1 h 1 min 1 s, so the hour field appears.
        assertEquals("01:01:01", MSTimeUtils.generateTime(3661000));
        // 75400 ms is 75.4 s: one minute, 15 s and 4 tenths.
        assertEquals("01:15.4", MSTimeUtils.generateTimeDot(75400));
        // generateTimeNew takes seconds, so 75 gives the same label that 75000 ms gives above.
        assertEquals("01:15", MSTimeUtils.generateTimeNew(75));
    }

    @Test
    public void theCameraReadsBackTheLabelItWrote() {
        assertEquals(75000, MSTimeUtils.date2TimeStamp(MSTimeUtils.generateTime(75000)));
        assertEquals(3661000, MSTimeUtils.date2TimeStamp(MSTimeUtils.generateTime(3661000)));
        // A label that can't be parsed reads as 0.
        assertEquals(0, MSTimeUtils.date2TimeStamp("--:--"));
    }

    @Test
    public void datesComeFromSecondsOrMilliseconds() {
        TimeZone zone = TimeZone.getDefault();
        // Fixing the default zone to UTC makes the expected strings independent of the machine's
        // zone; the finally block puts the old zone back.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023-11-14", MSTimeUtils.changeTimeStr(1700000000L));
            // 1700000000000 ms is the same instant as 1700000000 s, so both give the same date.
            assertEquals("2023-11-14", MSTimeUtils.changeTimeMSStr(1700000000000L));
            // The date-and-time form adds hours and minutes of that instant, taken in UTC.
            assertEquals("2023-11-14 22:13", MSTimeUtils.changeDataTimeStr(1700000000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
