/*
 * Drives one Baidu reward-video request for a slot. The constructor builds the listener and the
 * Baidu RewardVideoAd and prepares the report map, and loadAd then reports the request and starts
 * loading. Results come back through BDRewardVideoListener, which reads this loader's getters and
 * upLogMap. The next link is only stored and returned in this class.
 */
package com.mob.ad.plugins.thirteen.reward;

import android.app.Activity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.mob.ad.plugins.thirteen.common.AdxInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.ListenerProxy;
import com.mob.adsdk.model.SdkAdInfo;
import com.mob.adsdk.report.ReportHelper;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class BDRewardVideoLoader implements DelegateChain, RewardVideoAdDelegate, PublicMethodKeeper {

	private Activity activity;
	private SdkAdInfo sdkAdInfo;
	private RewardOption option;
	
	private DelegateChain next;
	private RewardVideoAd rewardVideoAd;
	private BDRewardVideoListener callbackHandler;
	/**
	 * Public and mutable: the listener adds errcode and errmsg to it, and every tracking report
	 * for this slot sends it.
	 */
	public HashMap<String, Object> upLogMap;
	
	public BDRewardVideoLoader(Activity activity, RewardOption option, SdkAdInfo info, RewardVideoAdListener listener) {
		this.activity = activity;
		this.sdkAdInfo = info;
		this.option = option;
		// The listener is created before the ad it listens to; it fetches the ad through
		// getRewardVideoAd when callbacks arrive.
		callbackHandler = new BDRewardVideoListener(this, new ListenerProxy<>(this, listener));
		rewardVideoAd = new RewardVideoAd(activity, sdkAdInfo.adPositionId, callbackHandler, false);
		upLogMap = ReportHelper.createLogMap(sdkAdInfo);
		upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
	}
	
	@Override
	public void loadAd() {
		ReportHelper.reportRequest(upLogMap);
		rewardVideoAd.load();
	}
	
	@Override
	public void setNext(DelegateChain next) {
		this.next = next;
	}
	
	@Override
	public DelegateChain getNext() {
		return next;
	}

	@Override
	public SdkAdInfo getSdkAdInfo() {
		return sdkAdInfo;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	public RewardOption getOption() {
		return option;
	}

	public RewardVideoAd getRewardVideoAd() {
		return rewardVideoAd;
	}
}
