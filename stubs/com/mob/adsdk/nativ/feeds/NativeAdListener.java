// Stand-in for com.mob.adsdk.nativ.feeds.NativeAdListener, part of the MobAD SDK.
package com.mob.adsdk.nativ.feeds;

import java.util.List;

public interface NativeAdListener {
    void onAdLoaded(List<MobNativeAd> ads);

    void onAdExposure();

    void onAdClosed();

    void onError(int code, String message);

    /** An error after the ad was loaded, such as a failed click. */
    void onAdError(int code, String message);
}
