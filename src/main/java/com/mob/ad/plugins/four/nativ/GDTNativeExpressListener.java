/*
 * Handles the SDK's native express callbacks for one GDTNativeExpressDelegate, writing results
 * into the delegate's upLogMap and forwarding events to the app's NativeExpressAdListener.
 * onADLoaded keeps the first returned view and wraps it in a GDTNativeExpressAd; click handling
 * later reads that wrapper for the app's interaction listener. Render, exposure, click and close
 * events then pass straight through. Load failures go through the listener holder, while an empty
 * result reaches the app as a null ad.
 */
package com.mob.ad.plugins.four.nativ;

import com.mob.ad.plugins.four.common.AdExposureReporter;
import com.mob.ad.plugins.four.common.AdxErrorMapper;
import com.mob.ad.plugins.four.common.ClickLogReporter;
import com.mob.adsdk.b.g;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.e;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

public final class GDTNativeExpressListener implements NativeExpressAD.NativeExpressADListener {
    private NativeExpressADView adView;
    private NativeExpressAdListener adListener;
    private GDTNativeExpressDelegate delegate;
    private GDTNativeExpressAd expressAd;
    private com.mob.adsdk.base.a listenerHolder;

    public GDTNativeExpressListener(GDTNativeExpressDelegate delegate, com.mob.adsdk.base.a<NativeExpressAdListener> listenerHolder) {
        this.listenerHolder = listenerHolder;
        // The app listener is taken out of the holder once; onNoAD reports through the holder
        // itself.
        this.adListener = listenerHolder.a();
        this.delegate = delegate;
    }


    @Override
    public final void onADLoaded(List<NativeExpressADView> list) {
        // A view kept from an earlier load is destroyed before it is replaced, so at most one view
        // is held.
        if (adView != null) {
            adView.destroy();
        }
        // Only the first view is used. A null or empty list gives onAdLoaded(null), with error
        // 5004 written into the shared log map.
        if (list != null && list.size() > 0) {
            adView = list.get(0);
            expressAd = new GDTNativeExpressAd(adView);
            // The app is told about the ad before its eCPM is written to the log map.
            adListener.onAdLoaded(expressAd);
            delegate.upLogMap.put("ecpm", expressAd.getECPM());
            g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        } else {
            adListener.onAdLoaded(null);
            delegate.upLogMap.put("errcode", 5004);
            delegate.upLogMap.put("errmsg", "未适配到合适的广告");
            g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        }
    }


    public final void onRenderFail(NativeExpressADView nativeExpressADView) {
        // A render failure is logged from a copy of upLogMap, so error 212 does not remain in the
        // shared map for later exposure or click logs.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(delegate.upLogMap);
        map.put("errcode", 212);
        map.put("errmsg", "原生模版渲染失败");
        g.a(map, delegate.getSdkAdInfo().g);
        adListener.onRenderFail();
    }

    @Override
    public final void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        adListener.onRenderSuccess();
    }

    @Override
    public final void onADExposure(NativeExpressADView nativeExpressADView) {
        // Exposure works on the shared upLogMap rather than a copy, and reports to
        // AdExposureReporter with type 8, where the interstitial listener passes 2.
        e.a(nativeExpressADView, delegate.upLogMap);
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().h);
        adListener.onAdExposure();
        AdExposureReporter.getInstance().reportExposure(delegate.upLogMap, nativeExpressADView, 8);
    }

    @Override
    public final void onADClicked(NativeExpressADView nativeExpressADView) {
        // A click that arrives before any ad has been wrapped skips the app's interaction listener
        // but is still reported and logged.
        if (expressAd != null) {
            e.a(nativeExpressADView, delegate.upLogMap);
            if (expressAd.getInteractionListener() != null) {
                expressAd.getInteractionListener().onAdClicked();
            }
        }
        ClickLogReporter.getInstance().reportClick(nativeExpressADView, delegate.upLogMap);
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().i);
    }

    @Override
    public final void onADClosed(NativeExpressADView nativeExpressADView) {
        adListener.onAdClosed();
    }

    @Override
    public final void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        MobAdLogger.d("onADLeftApplication");
    }

    @Override
    public final void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        MobAdLogger.d("onADOpenOverlay");
    }

    @Override
    public final void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        MobAdLogger.d("onADCloseOverlay");
    }

    @Override
    public final void onNoAD(AdError adError) {
        // The mapped error code goes into the log, but the raw SDK code goes to listenerHolder,
        // always with 0 as the last argument.
        delegate.upLogMap.put("errcode", AdxErrorMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        if (listenerHolder != null) {
            listenerHolder.a(adError.getErrorCode(), adError.getErrorMsg(), 0);
        }
    }

}
