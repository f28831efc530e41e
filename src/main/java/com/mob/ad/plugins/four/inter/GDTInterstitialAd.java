/*
 * Holds the interstitial result handed to the app. The eCPM value is mutable, and the listener
 * fills it in when the ad is received, when its video is cached or when it is exposed. The
 * interaction listener is set by the app, and the listener reads it later to forward clicks.
 */
package com.mob.ad.plugins.four.inter;

import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;

public class GDTInterstitialAd implements InterstitialAd {
    private InterstitialAdListener adListener;
    private InteractionListener interactionListener;
    private int ecpm;

    public GDTInterstitialAd(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }


    public void setECPM(int ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }
}
