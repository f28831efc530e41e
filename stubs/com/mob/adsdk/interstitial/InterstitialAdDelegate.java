// Stand-in for com.mob.adsdk.interstitial.InterstitialAdDelegate, part of the MobAD SDK.
package com.mob.adsdk.interstitial;

import android.app.Activity;

public interface InterstitialAdDelegate {
    void loadAd();

    void destroy();

    void loadFullScreenAD();

    void showFullScreenAD(Activity activity);
}
