/*
 * Turns a native load result into a list of MobNativeAd for the API listener and logs the outcome
 * with sdkAdInfo.g. Successful loads go straight to the inner listener, while failures are routed
 * through listenerWrapper, which is built around the same delegate.
 */
package com.mob.ad.plugins.four.feed;

import com.mob.ad.plugins.four.common.AdxErrorMapper;
import com.mob.adsdk.b.g;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class GDTNativeAdLoadListener implements NativeADUnifiedListener {
    private NativeAdListener adListener;
    private com.mob.adsdk.base.a listenerWrapper;
    private GDTNativeAdDelegate delegate;

    public GDTNativeAdLoadListener(GDTNativeAdDelegate wrapper, com.mob.adsdk.base.a<NativeAdListener> listenerWrapper) {
        this.delegate = wrapper;
        this.listenerWrapper = listenerWrapper;
        adListener = listenerWrapper.a();
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // Without a listener, nothing is adapted and no ecpm is stored, but the load is still
        // logged.
        if (adListener != null) {
            List<MobNativeAd> arrayList = new ArrayList<>();
            // Only the first item is adapted, so the list handed over has zero or one entry; a
            // null or empty result still calls onAdLoaded, with an empty list and no ecpm in the
            // log.
            if (list != null && list.size() > 0) {
                NativeUnifiedADData nativeAdData = list.get(0);
                arrayList.add(new GDTNativeAdDataAdapter(delegate, nativeAdData, adListener));
                delegate.upLogMap.put("ecpm", nativeAdData.getECPM());
            }
            adListener.onAdLoaded(arrayList);
        }

        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
    }

    @Override
    public void onNoAD(AdError adError) {
        // The mapped code and raw message go into the map before logging, so that record carries
        // the error.
        delegate.upLogMap.put("errcode", AdxErrorMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);

        if (listenerWrapper != null) {
            listenerWrapper.a(adError.getErrorCode(), adError.getErrorMsg(), 0);
        }
    }
}
