// Stand-in for com.mob.adsdk.interstitial.InterstitialAdMediaListener, part of the MobAD SDK.
package com.mob.adsdk.interstitial;

public interface InterstitialAdMediaListener {
    void onVideoLoading();

    void onVideoReady(long videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(int code, String message);
}
