/*
 * Adapts a loaded RewardVideoAD to the MobRewardVideo interface by forwarding each call to the
 * wrapped ad object, so callers get it through onAdLoad without using the SDK type directly.
 */
package com.mob.ad.plugins.four.reward;

import android.app.Activity;

import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.MobRitScenes;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GDTRewardVideo implements MobRewardVideo {

    private RewardVideoAD videoAD;

    public GDTRewardVideo(RewardVideoAD videoAD) {
        this.videoAD = videoAD;
    }

    @Override
    public void showAd() {
        videoAD.showAD();
    }

    @Override
    public int getECPM() {
        return videoAD.getECPM();
    }

    @Override
    public boolean hasShown() {
        return videoAD.hasShown();
    }

    @Override
    public long getExpireTimestamp() {
        return videoAD.getExpireTimestamp();
    }

    /**
     * The activity, scene and description are not read here, and both show methods end in the same
     * showAD() call.
     */
    @Override
    public void showRewardVideoAd(Activity activity, MobRitScenes scenes, String scenesDesc) {
        videoAD.showAD();
    }
}
