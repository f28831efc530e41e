// Stand-in for com.mob.adsdk.interstitial.InterstitialAd, part of the MobAD SDK.
package com.mob.adsdk.interstitial;

public interface InterstitialAd {
    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    int getECPM();
}
