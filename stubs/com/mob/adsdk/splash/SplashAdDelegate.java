// Stand-in for com.mob.adsdk.splash.SplashAdDelegate, part of the MobAD SDK.
package com.mob.adsdk.splash;

public interface SplashAdDelegate {
    void loadAd();

    void preLoad();

    void fetchOnly();
}
