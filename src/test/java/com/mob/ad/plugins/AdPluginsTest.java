/*
 * Drives each ad plug-in example against a Robolectric activity and records every callback it
 * reports as one line of text in callbacks. The whole list is then compared in order. The GDT
 * example's five ad kinds and the Baidu splash each end in their error callback. The CSJ example
 * only reports its initializer.
 */
package com.mob.ad.plugins;

import android.app.Activity;

import com.mob.adsdk.example.AdPluginExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The ad plug-ins as the ad SDK drives them (AdPluginExample): each load ends in its no-ad callback. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginsTest {

    /**
     * JUnit creates a new instance for each test method, so the activity and the callback list are
     * fresh every time and never carry over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> callbacks = new ArrayList<>();

    @Test
    public void eachGdtAdKindReportsNoAdToItsListener() throws Exception {
        AdPluginExample.gdt(activity, callbacks::add);
        // The comparison is ordered, so the kinds must report in exactly this sequence: splash,
        // banner, feed, interstitial, reward video.
        assertEquals(Arrays.asList("GDT splash: onError(5004, no ad)", "GDT banner: onError(5004, no ad)",
                "GDT feed: onError(5004, no ad)", "GDT interstitial: onError(5004, no ad)",
                "GDT reward video: onError(5004, no ad)"), callbacks);
    }

    @Test
    public void theCsjInitializerSetsTheSdkUpForItsApp() {
        AdPluginExample.csj(activity, callbacks::add);
        assertEquals(Arrays.asList("CSJ initializer: the CSJ SDK 0.0-stand-in holds app csj-app-1"), callbacks);
    }

    @Test
    public void theBaiduSplashReportsNoAdToItsListener() {
        AdPluginExample.baidu(activity, callbacks::add);
        assertEquals(Arrays.asList("Baidu splash: onError(-1, no ad)"), callbacks);
    }
}
