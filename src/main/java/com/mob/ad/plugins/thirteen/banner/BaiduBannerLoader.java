/*
 * Requests a banner for one ad slot by placing the SDK's AdView in a caller-supplied container. It
 * also serves as the delegate that BaiduBannerListener reads for its report map, ad info and view.
 * The constructor builds the report map and the listener, so loadAd only has to create and attach
 * the view. setNext and getNext link this loader into a DelegateChain.
 */
package com.mob.ad.plugins.thirteen.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.mob.ad.plugins.thirteen.common.AdxInfo;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.ListenerWrapper;
import com.mob.adsdk.model.SdkAdInfo;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.report.UpLogHelper;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class BaiduBannerLoader implements BannerAdDelegate, DelegateChain, PublicMethodKeeper {

    /**
     * Shared report fields, seeded with the SDK version. The listener adds view info or error
     * fields to it before each report.
     */
    public HashMap<String, Object> upLogMap;

    private Activity activity;
    private MobADSize adSize;
    private SdkAdInfo sdkAdInfo;
    private ViewGroup container;
    private AdView adView;

    private DelegateChain next;
    private ListenerWrapper<BannerAdListener> listenerWrapper;
    public BaiduBannerListener adListener;

    public BaiduBannerLoader(Activity activity, ViewGroup container, MobADSize adSize, SdkAdInfo sdkAdInfo, BannerAdListener adListener) {
        this.activity = activity;
        this.container = container;
        this.sdkAdInfo = sdkAdInfo;
        this.adSize = adSize;
        upLogMap = UpLogHelper.createUpLogMap(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
        this.listenerWrapper = new ListenerWrapper<>(this, adListener);
        this.adListener = new BaiduBannerListener(this, listenerWrapper);
    }


    @Override
    public void destroy() {
    }

    @Override
    public void loadAd() {
        UpLogHelper.reportRequest(upLogMap);
        if (container != null) {
            String adId = sdkAdInfo.adSlotId;
            adView = new AdView(activity, adId);
            adView.setListener(adListener);
            // Existing children are cleared so the container holds only the new banner, and the
            // view is added after its listener is set.
            container.removeAllViews();
            container.addView(adView);
        } else {
            // Without a container there is nowhere to place the view, so the load fails at once
            // with code 227.
            listenerWrapper.onError(227, "使用了废弃的构造方法", 0);
        }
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

    public View getAdView() {
        return adView;
    }
}
