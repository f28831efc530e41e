/*
 * The splash ad object that BDSplashListener passes to SplashAdListener.onLoaded. It exposes the
 * loader's container as its view and holds the interaction listener that click callbacks consult.
 */
package com.mob.ad.plugins.thirteen.splash;

import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.model.SdkAdInfo;
import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashInteractionListener;

/**
 * 百度
 */
public class BDSplashAd implements SplashAd {

	private BDSplashLoader loader;
	private com.baidu.mobads.SplashAd sdkSplashAd;
	private View adView;
	private SdkAdInfo sdkAdInfo;
	private SplashInteractionListener interactionListener;
	private SplashAdListener listener;
	
	public BDSplashAd(BDSplashLoader loader, com.baidu.mobads.SplashAd sdkSplashAd, SplashAdListener listener) {
		this.loader = loader;
		this.sdkSplashAd = sdkSplashAd;
		// Captured at construction; getView returns the container, which the loader assigns before
		// this object is built, so adView is the container passed to the loader.
		adView = loader.getView();
		sdkAdInfo = loader.getSdkAdInfo();
		this.listener = listener;
	}
	
	@Override
	public void showAd() {
	}

	@Override
	public void showAd(ViewGroup viewGroup) {
	}

	@Override
	public View getAdView() {
		return adView;
	}

	@Override
	public void setInteractionListener(SplashInteractionListener interactionListener) {
		// BDSplashListener.onAdClick reads this and calls onAdClicked only when it has been set;
		// leaving it null just skips that notification.
		this.interactionListener = interactionListener;
	}
	
	@Override
	public SplashInteractionListener getInteractionListener() {
		return interactionListener;
	}
	
	public SdkAdInfo getSdkAdInfo() {
		return sdkAdInfo;
	}
	
	@Override
	public long getExpireTimestamp() {
		return 0L;
	}
}
