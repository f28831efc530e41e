/*
 * Receives Baidu splash callbacks and maps them onto SplashAdListener events and tracking reports,
 * using the loader's container and upLogMap. It builds the BDSplashAd that is passed to onLoaded.
 * On failure, control goes to the next SplashAdDelegate in the chain through the status listener
 * when one exists; otherwise the failure is reported as an error.
 */
package com.mob.ad.plugins.thirteen.splash;

import com.baidu.mobads.SplashLpCloseListener;
import com.mob.ad.plugins.thirteen.common.AdReportManager;
import com.mob.adsdk.report.ReportHelper;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.ViewLogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BDSplashListener implements SplashLpCloseListener {

	private SplashAdLoader.SplashStatusListener statusListener;
	private BDSplashLoader loader;
	private SplashAdListener listener;
	private BDSplashAd splashAd;
	/**
	 * Guards onLoaded so it fires once, whichever of onADLoaded or onAdPresent arrives first.
	 */
	private AtomicBoolean loaded = new AtomicBoolean(false);

	public BDSplashListener(BDSplashLoader splashAdLoader,
							SplashAdListener callback,
							SplashAdLoader.SplashStatusListener statusListener) {
		loader = splashAdLoader;
		this.listener = callback;
		this.statusListener = statusListener;
		splashAd = new BDSplashAd(loader, loader.getSplashAd(), listener);
	}
	
	@Override
	public final void onAdPresent() {
		//如果未触发onADLoaded回调，手动回调
		notifyLoaded();
		AdReportManager.getInstance().report(loader.getSplashAd(), 3);
		listener.onAdExposure();
		ViewLogUtils.addViewInfo(loader.getView(), loader.upLogMap);
		ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().showTracking);
	}

	public final void onADLoaded() {
		notifyLoaded();
	}
	
	private void notifyLoaded() {
		// getAndSet flips false to true atomically. If onADLoaded runs first, it reports the load
		// and calls onLoaded; onAdPresent then finds true and goes straight to exposure.
		if (!loaded.getAndSet(true)) {
			ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().loadTracking);
			listener.onLoaded(splashAd);
		}
	}

	@Override
	public final void onAdFailed(String msg) {
		loader.upLogMap.put("errcode", -1);
		loader.upLogMap.put("errmsg", msg);
		ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().loadTracking);
		
		// Falling through to the chain needs both a SplashAdDelegate successor and a status
		// listener; otherwise the app's listener gets -1 and the Baidu message.
		if (loader.getNext()!=null && loader.getNext() instanceof SplashAdDelegate
				&& statusListener!=null) {
			statusListener.onSplashError((SplashAdDelegate)loader.getNext());
		} else if (listener != null) {
			listener.onError(-1, msg);
		}
	}
	
	@Override
	public final void onAdDismissed() {
		listener.onAdClosed();
	}
	
	@Override
	public final void onLpClosed() {
	
	}
	
	@Override
	public final void onAdClick() {
		if (splashAd.getInteractionListener() != null) {
			splashAd.getInteractionListener().onAdClicked();
		}
		ViewLogUtils.addViewInfo(loader.getView(), loader.upLogMap);
		ReportHelper.report(loader.upLogMap, loader.getSdkAdInfo().clickTracking);
	}
}
