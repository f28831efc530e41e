/*
 * Creates and configures a NativeUnifiedAD for one slot, and loadAd requests a single ad whose
 * result goes to a GDTNativeAdLoadListener. The delegate owns upLogMap, which the load listener
 * and each adapter's event listener write into. It also keeps the layout params later used to
 * place the ad logo. As with the banner delegate, the constructor is picked by init state, and the
 * delegate can be linked to a next DelegateChain.
 */
package com.mob.ad.plugins.four.feed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mob.ad.plugins.four.common.AdxSdkManager;
import com.mob.adsdk.b.g;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeUnifiedAD;

import java.util.HashMap;

public class GDTNativeAdDelegate implements DelegateChain, NativeAdDelegate, PublicMethodKeeper {
    private com.mob.adsdk.a.c sdkAdInfo;
    private DelegateChain nextChain;
    private Activity activity;
    private FrameLayout.LayoutParams layoutParams;
    private NativeUnifiedAD nativeAd;
    /**
     * Seeded with g.a(sdkAdInfo) and the sdk_ver entry; public because listeners add ecpm, errcode
     * and errmsg to it.
     */
    public HashMap<String, Object> upLogMap;

    public GDTNativeAdDelegate(Activity activity, com.mob.adsdk.a.c sdkAdInfo, NativeAdListener apiAdListener, FrameLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        this.layoutParams = layoutParams;
        upLogMap = g.a(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxSdkManager.getAdxVer());
        if (AdxSdkManager.hasInit()) {
            nativeAd = new NativeUnifiedAD(activity, sdkAdInfo.f, new GDTNativeAdLoadListener(this, new com.mob.adsdk.base.a<>(this, apiAdListener)));
        } else {
            nativeAd = new NativeUnifiedAD(activity, sdkAdInfo.e, sdkAdInfo.f, new GDTNativeAdLoadListener(this, new com.mob.adsdk.base.a<>(this, apiAdListener)));
        }
        // A nonzero sdkAdInfo.k turns off download confirmation; the video play policy and maximum
        // duration are taken from sdkAdInfo.l and sdkAdInfo.m.
        if (sdkAdInfo.k != 0) {
            nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }
        nativeAd.setVideoPlayPolicy(sdkAdInfo.l);
        nativeAd.setMaxVideoDuration(sdkAdInfo.m);
        nativeAd.setVideoADContainerRender(1);
    }

    public FrameLayout.LayoutParams getLogoLayoutParams() {
        return layoutParams;
    }

    @Override
    public void loadAd() {
        g.d(upLogMap);
        // Requests exactly one ad, which matches the load listener adapting only the first item.
        nativeAd.loadData(1);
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
}
