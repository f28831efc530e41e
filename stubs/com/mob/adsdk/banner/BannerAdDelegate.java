// Stand-in for com.mob.adsdk.banner.BannerAdDelegate, part of the MobAD SDK.
package com.mob.adsdk.banner;

public interface BannerAdDelegate {
    void loadAd();

    void destroy();
}
