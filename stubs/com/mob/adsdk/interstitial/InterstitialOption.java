// Stand-in for com.mob.adsdk.interstitial.InterstitialOption, part of the MobAD SDK.
package com.mob.adsdk.interstitial;

public class InterstitialOption {
    private int autoPlayPolicy;
    private boolean autoPlayMuted = true;
    private int maxVideoDuration;

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }
}
