/*
 * Receives the Baidu reward-video callbacks and turns them into RewardVideoAdListener events,
 * sending the matching tracking reports from the loader's shared upLogMap and SdkAdInfo. The
 * loader builds this object before it creates the Baidu ad, so loader state is read when each
 * callback arrives rather than stored here. Success is announced only when the video download
 * finishes, and failures go through the ListenerProxy.
 */
package com.mob.ad.plugins.thirteen.reward;

import android.os.Message;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.mob.ad.plugins.thirteen.common.AdReportManager;
import com.mob.adsdk.base.ListenerProxy;
import com.mob.adsdk.bridge.AdBridgeHelper;
import com.mob.adsdk.report.ReportHelper;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.UICallback;

public final class BDRewardVideoListener implements RewardVideoAd.RewardVideoAdListener {
	
	private BDRewardVideoLoader loader;
	private ListenerProxy callback;
	private RewardVideoAdListener listener;
	
	public BDRewardVideoListener(BDRewardVideoLoader rewardVideoLoader, ListenerProxy<RewardVideoAdListener> callback) {
		this.callback = callback;
		// Unwrapped once so that each event path reuses the same listener; the two error paths go
		// through the proxy instead.
		listener = callback.getListener();
		loader = rewardVideoLoader;
	}
	
	@Override
	public final void onAdShow() {
		ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().showTracking);
		listener.onAdExpose();
		AdReportManager.getInstance().report(loader.getRewardVideoAd(), 6);
		listener.onAdShow();
	}
	
	@Override
	public final void onAdClick() {
		ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().clickTracking);
		listener.onAdClick();
	}
	
	@Override
	public final void onAdFailed(final String errorMsg) {
		// These entries stay in the shared map after this report.
		loader.upLogMap.put("errcode", -1);
		loader.upLogMap.put("errmsg", errorMsg);
		ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().loadTracking);
		//在ui线程回调
		AdBridgeHelper.getInstance().postCallback(new UICallback() {
			@Override
			public final void onDone(Message message) {
				if (callback != null) {
					callback.onError(-1, errorMsg, 0);
				}
			}
		});
	}
	
	@Override
	public final void onAdClose(float playScale) {
		listener.onAdClosed();
	}

	@Override
	public final void onVideoDownloadSuccess() {
		if (loader != null && loader.getRewardVideoAd() != null) {
			// A new wrapper is made for each download success and handed out before the load
			// report and onVideoCached fire.
			listener.onAdLoad(new BDRewardVideo(loader.getRewardVideoAd()));
			ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().loadTracking);
			listener.onVideoCached();
		}
	}

	@Override
	public final void onVideoDownloadFailed() {
		if (callback != null) {
			callback.onError(-1, "广告素材下载失败", 0);
		}
	}

	@Override
	public final void playCompletion() {
		// Completion grants the reward straight away, calling onReward with true, 0 and an empty
		// string.
		listener.onVideoComplete();
		listener.onReward(true, 0, "");
	}
}
