/*
 * Wraps a loaded Baidu RewardVideoAd as the MobRewardVideo that is handed to listeners on load,
 * and forwards display to the Baidu object.
 */
package com.mob.ad.plugins.thirteen.reward;

import android.app.Activity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.MobRitScenes;

/**
 * Baidu
 */
public class BDRewardVideo implements MobRewardVideo {
	
	/**
	 * Held as given; both show paths check it for null, so a null ad makes showing a no-op.
	 */
	private RewardVideoAd rewardVideoAd;

	public BDRewardVideo(RewardVideoAd rewardVideoAd) {
		this.rewardVideoAd = rewardVideoAd;
	}

	@Override
	public int getECPM() {
		return 0;
	}

	@Override
	public long getExpireTimestamp() {
		return 0;
	}

	@Override
	public boolean hasShown() {
		return false;
	}

	@Override
	public void showAd() {
		if (rewardVideoAd != null) {
			rewardVideoAd.show();
		}
	}

	@Override
	public void showRewardVideoAd(Activity activity, MobRitScenes scenes, String extra) {
		if (rewardVideoAd != null) {
			rewardVideoAd.show();
		}
	}
}
