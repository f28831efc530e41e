// Stand-in for com.mob.adsdk.splash.SplashAdListener, part of the MobAD SDK.
package com.mob.adsdk.splash;

public interface SplashAdListener {
    void onLoaded(SplashAd ad);

    void onAdExposure();

    void onAdTick(long millisLeft);

    void onAdClosed();

    void onError(int code, String message);
}
