/*
 * Plain JUnit checks, without Robolectric, of PhoneValidUtil's patterns for phone numbers, code
 * lengths and links.
 */
package com.veltatix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks of what users type on the sign-in, editor and share screens. */
public class PhoneValidUtilTest {

    @Test
    public void onlyMobileNumbersAndFourDigitCodesPass() {
        assertTrue(PhoneValidUtil.isPhone("13812345678"));
        // Eleven digits starting 12 fail while 138 passes, so the second digit is restricted as
        // well as the leading 1.
        assertFalse(PhoneValidUtil.isPhone("12812345678"));
        // Ten digits fail, so the length must be exactly eleven.
        assertFalse(PhoneValidUtil.isPhone("1381234567"));
        // islength compares against the length passed in: four characters pass and three fail for
        // 4.
        assertTrue(PhoneValidUtil.islength("1234", 4));
        assertFalse(PhoneValidUtil.islength("123", 4));
    }

    @Test
    public void onlyALinkWithoutItsSchemeIsCompleted() {
        assertTrue(PhoneValidUtil.isUrl("www.example.com/a?b=1"));
        assertTrue(PhoneValidUtil.isUrl("https://example.com"));
        assertFalse(PhoneValidUtil.isUrl("not a link"));
        // the share screen puts http:// before these
        assertTrue(PhoneValidUtil.isDefultUrl("www.example.com/a"));
        // A scheme in any letter case makes isDefultUrl false, though isUrl accepts such links.
        assertFalse(PhoneValidUtil.isDefultUrl("https://example.com"));
        assertFalse(PhoneValidUtil.isDefultUrl("HTTP://example.com"));
        assertFalse(PhoneValidUtil.isDefultUrl("not a link"));
    }
}
