/*
 * Builds and loads one banner view from the slot data in sdkAdInfo and routes its callbacks to a
 * GDTBannerEventListener, which shares this object's upLogMap. The constructor picks a view
 * constructor based on whether AdxSdkManager reports init, sizes the view and turns auto refresh
 * off. loadAd then passes the log map to g.d and starts the request. setNext and getNext let
 * delegates be linked into a chain, and destroy releases the view.
 */
package com.mob.ad.plugins.four.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.mob.ad.plugins.four.common.AdxSdkManager;
import com.mob.adsdk.b.g;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ResHelper;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.util.HashMap;

public class GDTBannerDelegate implements BannerAdDelegate, DelegateChain, PublicMethodKeeper {
    private Activity activity;
    private com.mob.adsdk.a.c sdkAdInfo;
    private MobADSize adSize;
    private DelegateChain nextChain;
    /**
     * Public because the event listener adds error fields to it and passes it on for load,
     * exposure and click events; it starts as g.a(sdkAdInfo) plus the sdk_ver entry.
     */
    public HashMap<String, Object> upLogMap;
    private UnifiedBannerView bannerView;

    public GDTBannerDelegate(Activity activity, MobADSize adSize, com.mob.adsdk.a.c sdkAdInfo, BannerAdListener bannerAdListener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        this.adSize = adSize;
        this.upLogMap = g.a(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxSdkManager.getAdxVer());
        // After init, the constructor without sdkAdInfo.e is used; otherwise sdkAdInfo.e is passed
        // as well as sdkAdInfo.f.
        if (AdxSdkManager.hasInit()) {
            bannerView = new UnifiedBannerView(activity, sdkAdInfo.f, new GDTBannerEventListener(this, new com.mob.adsdk.base.a<>(this, bannerAdListener)));
        } else {
            bannerView = new UnifiedBannerView(activity, sdkAdInfo.e, sdkAdInfo.f, new GDTBannerEventListener(this, new com.mob.adsdk.base.a<>(this, bannerAdListener)));
        }

        int width = adSize.getWidth();
        int height = adSize.getHeight();
        // Only positive sizes are converted from dp to pixels, so a 320 dp width at density 2
        // becomes 640 px, while zero or a negative value such as MATCH_PARENT or WRAP_CONTENT
        // reaches the layout params unchanged.
        if (width > 0) {
            width = ResHelper.dipToPx(this.activity, width);
        }
        if (height > 0) {
            height = ResHelper.dipToPx(this.activity, height);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        bannerView.setLayoutParams(params);

        // Any nonzero sdkAdInfo.k skips the download confirmation step.
        if (sdkAdInfo.k != 0) {
            bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }
        // 0、不开启自动刷新；30~120、开启自动刷新，隔30 ~ 120s调用loadAD等接口请求广告并展示，取其中一个值
        bannerView.setRefresh(0);
    }

    @Override
    public void loadAd() {
        g.d(upLogMap);
        bannerView.loadAD();
    }

    public View getAdView() {
        return bannerView;
    }

    @Override
    public void setNext(DelegateChain delegateChain) {
        this.nextChain = delegateChain;
    }

    @Override
    public DelegateChain getNext() {
        return nextChain;
    }

    @Override
    public com.mob.adsdk.a.c getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void destroy() {
        bannerView.destroy();
    }
}
