// Stand-in for com.mob.adsdk.interstitial.InterstitialAdListener, part of the MobAD SDK.
package com.mob.adsdk.interstitial;

public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdExposure();

    void onAdClosed();

    void onError(int code, String message);
}
