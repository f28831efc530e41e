/*
 * Fixes the display strings of NumberUtils' count shorteners and the results of its numeric
 * parsing checks.
 */
package com.veltatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play, praise and fan counts that the feeds, search and personal pages show. */
@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void countsAreShortenedInThousandsAndTenThousands() {
        assertEquals("999", NumberUtils.getFormatNum(999));
        // 1250 shows as 1.2K, not 1.3K, so a half in the one decimal kept is not rounded up.
        assertEquals("1.2K", NumberUtils.getFormatNum(1250));
        assertEquals("1.5W", NumberUtils.getFormatNum(15000));
        // The k+ and w+ forms keep only the whole leading unit: 15999 gives 1w+ and 1999 gives
        // 1k+.
        assertEquals("1w+", NumberUtils.getStringFromNum(15999));
        assertEquals("1k+", NumberUtils.getStringFromNum(1999));
        assertEquals("12.3W", NumberUtils.getStringFromNumW(123456));
        // 2000000000 comes out as 999.9W, so this formatter never shows more than that.
        assertEquals("999.9W", NumberUtils.getStringFromNumW(2000000000));
    }

    @Test
    public void onlyDigitStringsAreNumbers() {
        assertFalse(NumberUtils.isNumeric("-5"));
        assertFalse(NumberUtils.isNumeric(""));
        // A string with any non-digit falls back to the given default, 7.
        assertEquals(7, NumberUtils.getInteger("12a", 7));
        assertEquals(42, NumberUtils.getInteger("42", 7));
    }
}
