// Stand-in for com.mob.adsdk.interstitial.InteractionListener, part of the MobAD SDK.
package com.mob.adsdk.interstitial;

public interface InteractionListener {
    void onAdClicked();
}
