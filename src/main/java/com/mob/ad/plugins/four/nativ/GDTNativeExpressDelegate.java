/*
 * Sets up a single NativeExpressAD request as a link in a DelegateChain. The constructor builds
 * the log map and the SDK object, sized from the MobADSize and wired to a GDTNativeExpressListener
 * that shares this delegate's upLogMap. Download confirmation, video play policy and maximum video
 * duration come from sdkAdInfo and are fixed before any load. loadAd then asks the SDK for one ad.
 */
package com.mob.ad.plugins.four.nativ;

import android.app.Activity;

import com.mob.adsdk.b.g;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAdDelegate;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.ad.plugins.four.common.AdxSdkManager;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

import java.util.HashMap;

public class GDTNativeExpressDelegate implements DelegateChain, NativeExpressAdDelegate, PublicMethodKeeper {
    private Activity activity;
    private DelegateChain nextDelegate;
    private NativeExpressAD nativeExpressAD;
    private com.mob.adsdk.a.c sdkAdInfo;
    public HashMap<String, Object> upLogMap;

    public GDTNativeExpressDelegate(Activity activity, MobADSize size, com.mob.adsdk.a.c sdkAdInfo, NativeExpressAdListener adListener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        this.upLogMap = g.a(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxSdkManager.getAdxVer());

        // When AdxSdkManager reports it is initialized, sdkAdInfo.e is left out of the
        // constructor; otherwise it is passed along with sdkAdInfo.f.
        if (AdxSdkManager.hasInit()) {
            nativeExpressAD = new NativeExpressAD(activity, new ADSize(size.getWidth(), size.getHeight()), sdkAdInfo.f, new GDTNativeExpressListener(this, new com.mob.adsdk.base.a<NativeExpressAdListener>(this, adListener)));
        } else {
            nativeExpressAD = new NativeExpressAD(activity, new ADSize(size.getWidth(), size.getHeight()), sdkAdInfo.e, sdkAdInfo.f, new GDTNativeExpressListener(this, new com.mob.adsdk.base.a<NativeExpressAdListener>(this, adListener)));
        }
        // Any nonzero sdkAdInfo.k turns the download confirmation off; zero leaves the SDK default
        // in place.
        if (sdkAdInfo.k != 0) {
            nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }

        nativeExpressAD.setVideoPlayPolicy(sdkAdInfo.l);
        nativeExpressAD.setMaxVideoDuration(sdkAdInfo.m);
    }

    @Override
    public void loadAd() {
        g.d(upLogMap);
        // Requests a count of 1, and the listener uses only the first view returned.
        nativeExpressAD.loadAD(1);
    }

    @Override
    public void setNext(DelegateChain next) {
        this.nextDelegate = next;
    }

    @Override
    public DelegateChain getNext() {
        return this.nextDelegate;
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
