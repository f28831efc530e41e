// Stand-in for com.mob.adsdk.reward.RewardVideoAdDelegate, part of the MobAD SDK.
package com.mob.adsdk.reward;

public interface RewardVideoAdDelegate {
    void loadAd();
}
