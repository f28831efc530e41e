/*
 * Translates the banner view's callbacks into calls on the app's BannerAdListener and into log
 * records. Each event writes into the delegate's shared upLogMap and passes it to g.a with
 * sdkAdInfo.g for load and failure, h for exposure and i for click. onADReceive has to run first
 * because it creates the GDTBannerAd the later handlers use. Before that, exposure still logs and
 * notifies without view reporting, and a click does nothing.
 */
package com.mob.ad.plugins.four.banner;

import android.view.ViewGroup;

import com.mob.ad.plugins.four.common.AdExposureReporter;
import com.mob.ad.plugins.four.common.AdxErrorMapper;
import com.mob.ad.plugins.four.common.ClickLogReporter;
import com.mob.adsdk.b.g;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.e;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

public final class GDTBannerEventListener implements UnifiedBannerADListener {
    private BannerAdListener adListener;
    private com.mob.adsdk.base.a listenerWrapper;
    private GDTBannerDelegate delegate;
    private GDTBannerAd bannerAd;

    public GDTBannerEventListener(GDTBannerDelegate delegate, com.mob.adsdk.base.a<BannerAdListener> listenerWrapper) {
        this.delegate = delegate;
        this.listenerWrapper = listenerWrapper;
        // The inner listener is read once here; if it is null, load, exposure and close stay
        // silent, while failures still go through listenerWrapper.
        adListener = listenerWrapper.a();
    }

    @Override
    public void onADReceive() {
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        if (adListener != null) {
            // The banner object is only built when someone listens, so with no listener bannerAd
            // stays null and later clicks are ignored.
            bannerAd = new GDTBannerAd(delegate.getAdView());

            // Detaches the view from any earlier parent so the caller can add it to its own
            // container, since Android refuses to add a view that already has a parent.
            if (bannerAd.getAdView() != null && bannerAd.getAdView().getParent() != null) {
                ((ViewGroup) bannerAd.getAdView().getParent()).removeView(bannerAd.getAdView());
            }
            adListener.onLoaded(bannerAd);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (delegate != null) {
            // The view is destroyed before the mapped error code and the raw message are recorded
            // and the failure is passed to listenerWrapper.
            delegate.destroy();
        }
        delegate.upLogMap.put("errcode", AdxErrorMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);

        if (listenerWrapper != null) {
            listenerWrapper.a(adError.getErrorCode(), adError.getErrorMsg(), 0);
        }
    }

    @Override
    public void onADExposure() {
        if (bannerAd != null) {
            e.a(bannerAd.getAdView(), delegate.upLogMap);
        }
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().h);

        if (adListener != null) {
            adListener.onAdExposure();
        }
        if (bannerAd != null) {
            AdExposureReporter.getInstance().reportViewExposure(delegate.upLogMap, bannerAd.getAdView(), 1);
        }
    }

    @Override
    public void onADClicked() {
        if (bannerAd != null) {
            e.a(bannerAd.getAdView(), delegate.upLogMap);
            ClickLogReporter.getInstance().reportViewClick(bannerAd.getAdView(), delegate.upLogMap);
            g.a(delegate.upLogMap, delegate.getSdkAdInfo().i);
        }

        if (bannerAd != null && bannerAd.getInteractionListener() != null) {
            bannerAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public void onADLeftApplication() {
        MobAdLogger.d("onADLeftApplication: ");
    }

    @Override
    public void onADOpenOverlay() {
        MobAdLogger.d("onADOpenOverlay: ");
    }

    @Override
    public void onADCloseOverlay() {
        MobAdLogger.d("onADCloseOverlay: ");
    }

    @Override
    public void onADClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
