// Stand-in for com.mob.adsdk.banner.BannerAdListener, part of the MobAD SDK.
package com.mob.adsdk.banner;

public interface BannerAdListener {
    void onLoaded(BannerAd ad);

    void onAdExposure();

    void onAdClosed();

    void onError(int code, String message);
}
