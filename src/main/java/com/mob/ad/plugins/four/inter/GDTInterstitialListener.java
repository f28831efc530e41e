/*
 * Receives the SDK's interstitial callbacks for one GDTInterstitialDelegate and turns them into
 * updates of the delegate's upLogMap and calls on the app's InterstitialAdListener. onADReceive
 * creates the GDTInterstitialAd that later callbacks update. The delegate's loadFullVideoAd flag
 * decides whether eCPM is taken on receive or on onVideoCached, and whether showAD runs at once. A
 * failure sets the delegate's hasError so that a later full-screen show falls through the chain.
 */
package com.mob.ad.plugins.four.inter;

import com.mob.ad.plugins.four.common.AdExposureReporter;
import com.mob.ad.plugins.four.common.AdxErrorMapper;
import com.mob.ad.plugins.four.common.ClickLogReporter;
import com.mob.adsdk.b.g;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.e;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public final class GDTInterstitialListener implements UnifiedInterstitialADListener {
    private InterstitialAdListener adListener;
    private GDTInterstitialDelegate delegate;
    private GDTInterstitialAd gdtAd;
    private com.mob.adsdk.base.a listenerHolder;

    public GDTInterstitialListener(GDTInterstitialDelegate delegate, com.mob.adsdk.base.a<InterstitialAdListener> listenerHolder) {
        this.listenerHolder = listenerHolder;
        // The app listener is taken out of the holder once, here; error callbacks go through the
        // holder itself.
        this.adListener = listenerHolder.a();
        this.delegate = delegate;
    }


    @Override
    public final void onADReceive() {
        gdtAd = new GDTInterstitialAd(adListener);
        // For a plain interstitial the eCPM is known on receive; in full-screen mode it is filled
        // in later by onVideoCached.
        if (!delegate.loadFullVideoAd) {
            delegate.upLogMap.put("ecpm", delegate.getECPM());
            gdtAd.setECPM(delegate.getECPM());
        }

        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        if (adListener != null) {
            adListener.onAdLoaded(gdtAd);
            // Only when an app listener exists, a plain interstitial is shown straight after the
            // app is told it loaded. A full-screen ad instead waits for showFullScreenAD.
            if (!delegate.loadFullVideoAd) {
                delegate.showAD();
            }

        }
    }

    @Override
    public final void onVideoCached() {
        if (delegate.loadFullVideoAd) {
            delegate.upLogMap.put("ecpm", delegate.getECPM());
            if (gdtAd != null) {
                gdtAd.setECPM(delegate.getECPM());
            }
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        // Marking the error lets showFullScreenAD hand the show off to the next delegate.
        delegate.hasError = true;
        // The log gets the mapped code, while listenerHolder gets the raw SDK code. The last
        // argument is 1 for a full-screen load and 0 for a plain one.
        delegate.upLogMap.put("errcode", AdxErrorMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        if (listenerHolder != null) {
            if (delegate.loadFullVideoAd) {
                listenerHolder.a(adError.getErrorCode(), adError.getErrorMsg(), 1);
            } else {
                listenerHolder.a(adError.getErrorCode(), adError.getErrorMsg(), 0);
            }
        }
    }

    @Override
    public final void onADOpened() {
        MobAdLogger.d("onADOpened: ");
    }

    @Override
    public final void onADExposure() {
        // eCPM is read again at exposure, replacing any value recorded on receive or caching.
        delegate.upLogMap.put("ecpm", delegate.getECPM());
        gdtAd.setECPM(delegate.getECPM());
        if (delegate != null) {
            e.a(delegate.getActivity(), delegate.upLogMap);
        }
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().h);
        adListener.onAdExposure();
        if (this.delegate != null) {
            AdExposureReporter.getInstance().reportExposure(delegate.upLogMap, this.delegate.getInterstitialAD(), 2);
        }
    }

    @Override
    public final void onADClicked() {
        if (delegate != null) {
            e.a(delegate.getActivity(), delegate.upLogMap);
            ClickLogReporter.getInstance().reportClick(delegate.getInterstitialAD(), delegate.upLogMap);
            g.a(delegate.upLogMap, delegate.getSdkAdInfo().i);
        }
        // Clicks reach the app only through the interaction listener it set on the
        // GDTInterstitialAd.
        if (gdtAd != null && gdtAd.getInteractionListener() != null) {
            gdtAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public final void onADLeftApplication() {
        MobAdLogger.d("onADLeftApplication: ");
    }

    @Override
    public final void onADClosed() {
        adListener.onAdClosed();
    }

}
