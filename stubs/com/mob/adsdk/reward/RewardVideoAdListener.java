// Stand-in for com.mob.adsdk.reward.RewardVideoAdListener, part of the MobAD SDK.
package com.mob.adsdk.reward;

public interface RewardVideoAdListener {
    void onAdLoad(MobRewardVideo video);

    void onVideoCached();

    void onAdShow();

    void onAdExpose();

    void onAdClick();

    void onVideoComplete();

    void onAdClosed();

    void onReward(boolean verified, int amount, String name);

    void onError(int code, String message);
}
