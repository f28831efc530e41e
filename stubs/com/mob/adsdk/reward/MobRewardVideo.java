// Stand-in for com.mob.adsdk.reward.MobRewardVideo, part of the MobAD SDK.
package com.mob.adsdk.reward;

import android.app.Activity;

public interface MobRewardVideo {
    void showAd();

    void showRewardVideoAd(Activity activity, MobRitScenes scenes, String scenesDesc);

    int getECPM();

    boolean hasShown();

    long getExpireTimestamp();
}
