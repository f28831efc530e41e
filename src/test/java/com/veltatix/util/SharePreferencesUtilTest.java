/*
 * Checks the SharePreferencesUtil singleton and MSSharePreference against the preference store
 * that Robolectric gives each test. The first test covers int defaults, a list round trip and
 * clearing a list with null, and a boolean flag. The second covers getIsFirst, which writes the
 * current time under the time key when it reports a first.
 */
package com.veltatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltatix.baselibrary.core.Utils.MSSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The app's preference files: flags, counters, lists, and the once-a-day record. */
@RunWith(RobolectricTestRunner.class)
public class SharePreferencesUtilTest {

    @Test
    public void valuesAndListsAreKeptUnderTheirKeys() {
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
        // The store starts without AD_NUM, so the default 1 is returned below.
        assertFalse(sp.containsKey("AD_NUM"));
        assertEquals(1, sp.getInt("AD_NUM", 1));
        sp.putInt("AD_NUM", 3);
        assertEquals(3, sp.getInt("AD_NUM"));

        sp.putList("history", Arrays.asList("cat", "dog"));
        assertEquals(Arrays.asList("cat", "dog"), sp.getList("history", String.class));
        // Putting null clears the list; reading it afterwards gives null rather than an empty
        // list.
        sp.putList("history", null);
        assertNull(sp.getList("history", String.class));

        // The guide flag is missing at first, so the default true comes back until false is saved.
        assertTrue(MSSharePreference.getInstance().getBoolean("guide", true));
        MSSharePreference.getInstance().saveBoolean("guide", false);
        assertFalse(MSSharePreference.getInstance().getBoolean("guide", true));
    }

    @Test
    public void theDailyRecordIsFirstOncePerDay() {
        SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
        assertTrue(sp.getIsFirst("flag", "time", true));
        // The first call saved the current time, so the value is above the default 0.
        assertTrue(sp.getLong("time", 0) > 0);
        // A second call on the same day with the same arguments reports false.
        assertFalse(sp.getIsFirst("flag", "time", true));
        // the last record is from another day
        assertTrue(sp.getIsFirst("flag", "time", false));
    }
}
