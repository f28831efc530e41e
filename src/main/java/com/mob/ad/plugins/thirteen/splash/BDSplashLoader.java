/*
 * Adapts a Baidu splash slot to the SDK's SplashAdDelegate chain. The constructor stores the
 * activity, container and listeners, builds the BDSplashListener and prepares the report map.
 * loadAd then reports the request, maps the download policy and constructs the Baidu SplashAd with
 * that listener, which receives the results. fetchOnly reports that no splash was fetched in
 * advance, then hands control to the next delegate or fails.
 */
package com.mob.ad.plugins.thirteen.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.SplashAd;
import com.mob.ad.plugins.thirteen.common.AdxInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.model.SdkAdInfo;
import com.mob.adsdk.report.ReportHelper;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class BDSplashLoader implements DelegateChain, SplashAdDelegate, PublicMethodKeeper {

	private DelegateChain next;
	private SplashAd splashAd;
	private BDSplashListener callback;
	private ViewGroup container;
	private SdkAdInfo sdkAdInfo;
	private SplashAdListener listener;
	private SplashAdLoader.SplashStatusListener statusListener;
	private Activity activity;
	/**
	 * Shared with BDSplashListener, which adds errcode and errmsg on failure and sends this map
	 * with every load, show and click report.
	 */
	public HashMap<String, Object> upLogMap;

	public BDSplashLoader(Activity activity, ViewGroup container, View view, SdkAdInfo sdkAdInfo,
						  SplashAdListener listener, int adTimeChoice,
						  SplashAdLoader.SplashStatusListener statusListener) {
		this.container = container;
		this.sdkAdInfo = sdkAdInfo;
		this.activity = activity;
		this.statusListener = statusListener;
		this.listener = listener;
		// container is assigned before this call because BDSplashAd, built inside the listener,
		// copies getView at construction.
		callback = new BDSplashListener(this, this.listener, this.statusListener);
		upLogMap = ReportHelper.createLogMap(sdkAdInfo);
		upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
	}
	
	@Override
	public void preLoad() {
	
	}
	
	@Override
	public void loadAd() {
		ReportHelper.reportRequest(upLogMap);
		String adPositionId = sdkAdInfo.adPositionId;
		
		// map the configured download policy to Baidu's download confirm policy value
		int downloadAppConfirmPolicy;
		if (sdkAdInfo.downAppPolicy == DownAppPolicy.NOConfirm.value()) {
			// For example, a downAppPolicy equal to neither NOConfirm nor Confirm falls to 1, so
			// every value yields a policy.
			downloadAppConfirmPolicy = 3;
		} else if (sdkAdInfo.downAppPolicy == DownAppPolicy.Confirm.value()) {
			downloadAppConfirmPolicy = 2;
		} else {
			downloadAppConfirmPolicy = 1;
		}
		RequestParameters request = new RequestParameters.Builder().downloadAppConfirmPolicy(downloadAppConfirmPolicy).build();
		
		// splashAd stays null until this runs, so getSplashAd returns null before loadAd.
		splashAd = new SplashAd(activity, container, callback, adPositionId, true, request);
	}

	@Override
	public void fetchOnly() {
		// Code 232 and its message are recorded in the shared map and sent to loadTracking before
		// control moves on.
		upLogMap.put("errcode", 232);
		upLogMap.put("errmsg", "未预先拉取到开屏广告");
		ReportHelper.report(upLogMap, sdkAdInfo.loadTracking);
		if (getNext()!=null && getNext() instanceof SplashAdDelegate
				&& statusListener!=null) {
			statusListener.onSplashFetch((SplashAdDelegate)getNext());
		} else {
			if (listener != null) {
				listener.onError(232, "未预先拉取到开屏广告");
			}
		}
	}

	public View getView() {
		return container;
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

	public SplashAd getSplashAd() {
		return splashAd;
	}

}
