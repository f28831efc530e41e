/*
 * Forwards exposure, click and error events for one bound native ad to the app's listeners and
 * records them in the owning delegate's shared upLogMap. It reaches everything through the
 * adapter: the adContainer, the delegate, the API listener and the raw ad data. Exposure and click
 * both store the ad's current eCPM in the map before logging, so each record carries it.
 */
package com.mob.ad.plugins.four.feed;

import com.mob.ad.plugins.four.common.AdExposureReporter;
import com.mob.ad.plugins.four.common.AdxErrorMapper;
import com.mob.ad.plugins.four.common.ClickLogReporter;
import com.mob.adsdk.b.g;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.utils.e;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

public final class GDTNativeAdEventListener implements NativeADEventListener {
    private GDTNativeAdDataAdapter adapter;
    private AdInteractionListener listener;

    public GDTNativeAdEventListener(GDTNativeAdDataAdapter adapter, AdInteractionListener adInteractionListener) {
        this.adapter = adapter;
        this.listener = adInteractionListener;
    }

    @Override
    public void onADExposed() {
        // Reads adapter.adContainer, which bindAdToView sets before it attaches this listener.
        e.a(adapter.adContainer, adapter.getAdWrapper().upLogMap);
        adapter.getAdWrapper().upLogMap.put("ecpm", adapter.getECPM());

        // Exposure is logged with sdkAdInfo.h, clicks with i and errors with g, the same split the
        // banner listener uses.
        g.a(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().h);

        if (adapter.getApiAdListener() != null) {
            adapter.getApiAdListener().onAdExposure();
        }
        AdExposureReporter.getInstance().reportNativeExposure(adapter.getAdWrapper().upLogMap, adapter.getNativeUnifiedADData(), 9);
    }

    @Override
    public void onADClicked() {
        e.a(adapter.adContainer, adapter.getAdWrapper().upLogMap);
        adapter.getAdWrapper().upLogMap.put("ecpm", adapter.getECPM());
        ClickLogReporter.getInstance().reportNativeClick(adapter.getNativeUnifiedADData(), adapter.getAdWrapper().upLogMap);
        g.a(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().i);
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onADError(AdError adError) {
        // The stored error code is the mapped one, while the API listener receives the raw code
        // and message.
        adapter.getAdWrapper().upLogMap.put("errcode", AdxErrorMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        adapter.getAdWrapper().upLogMap.put("errmsg", adError.getErrorMsg());
        g.a(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().g);
        if (adapter.getApiAdListener() != null) {
            adapter.getApiAdListener().onAdError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADStatusChanged() {

    }
}
