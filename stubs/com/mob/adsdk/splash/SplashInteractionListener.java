// Stand-in for com.mob.adsdk.splash.SplashInteractionListener, part of the MobAD SDK.
package com.mob.adsdk.splash;

public interface SplashInteractionListener {
    void onAdClicked();
}
