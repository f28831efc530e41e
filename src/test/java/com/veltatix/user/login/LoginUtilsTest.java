/*
 * Checks LoginUtils' phone-number rules with no screen or request. The +86 area code needs eleven
 * digits starting with 1 but not 11 or 12; other area codes need only a non-empty code and number.
 */
package com.veltatix.user.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone-number rules the sign-in, registration and binding screens check before any request. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void mainlandNumbersNeedElevenDigitsStartingWithOneButNotElevenOrTwelve() {
        assertTrue(LoginUtils.checkNumIsValid("86", "13912345678"));
        assertFalse(LoginUtils.checkNumIsValid("86", "1391234567"));
        assertFalse(LoginUtils.checkNumIsValid("86", "23912345678"));
        // Prefixes 11 and 12 are refused even at the right length; the last case fails on a
        // letter.
        assertFalse(LoginUtils.checkNumIsValid("86", "11912345678"));
        assertFalse(LoginUtils.checkNumIsValid("86", "12912345678"));
        assertFalse(LoginUtils.checkNumIsValid("86", "1391234567a"));
    }

    @Test
    public void otherAreaCodesTakeAnyDigitsButNeedACodeAndANumber() {
        assertTrue(LoginUtils.checkNumIsValid("1", "4155550100"));
        assertFalse(LoginUtils.checkNumIsValid("", "13912345678"));
        assertFalse(LoginUtils.checkNumIsValid("1", ""));
        // An empty area code counts as mainland for checkChinaNum, yet checkNumIsValid still
        // refuses it without a code.
        assertTrue(LoginUtils.checkChinaNum(""));
        assertFalse(LoginUtils.checkChinaNum("852"));
    }
}
