// Stand-in for com.mob.adsdk.nativ.feeds.NativeAdDelegate, part of the MobAD SDK.
package com.mob.adsdk.nativ.feeds;

public interface NativeAdDelegate {
    void loadAd();
}
