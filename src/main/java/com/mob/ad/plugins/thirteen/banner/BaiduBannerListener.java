/*
 * Receives the banner SDK's callbacks for one BaiduBannerLoader and turns them into reports and
 * BannerAdListener calls. Each callback uses the loader's shared upLogMap and SdkAdInfo. The ready
 * and failure callbacks send the load report, while show and click first add the ad view's info to
 * the map and then send the exposure or click report. The BDBannerAd built on ready is kept so
 * that later clicks can reach the interaction listener the caller sets on it.
 */
package com.mob.ad.plugins.thirteen.banner;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.ListenerWrapper;
import com.mob.adsdk.report.UpLogHelper;
import com.mob.adsdk.utils.ViewUtils;

import org.json.JSONObject;

public final class BaiduBannerListener implements AdViewListener {

    private BannerAdListener adListener;
    private ListenerWrapper loaderWrapper;
    private BDBannerAd bannerAd;
    private BaiduBannerLoader delegate;

    public BaiduBannerListener(BaiduBannerLoader delegate, ListenerWrapper<BannerAdListener> listener) {
        this.loaderWrapper = listener;
        this.delegate = delegate;
        adListener = listener.getListener();
    }


    @Override
    public final void onAdReady(AdView adView) {
        //广告就绪回调
        UpLogHelper.report(delegate.upLogMap, delegate.getSdkAdInfo().loadReport);
        if (adListener != null) {
            // The wrapper is created only when a load listener exists, so without one clicks are
            // still reported but never forwarded.
            bannerAd = new BDBannerAd(delegate.getAdView());
            adListener.onLoaded(bannerAd);
        }
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public final void onAdShow(JSONObject jsonObject) {
        //广告展示成功回调
        ViewUtils.putViewInfo(delegate.getAdView(), delegate.upLogMap);
        UpLogHelper.report(delegate.upLogMap, delegate.getSdkAdInfo().exposureReport);
        if (adListener != null) {
            adListener.onAdExposure();
        }
    }

    @Override
    public final void onAdClick(JSONObject jsonObject) {
        //广告点击回调
        ViewUtils.putViewInfo(delegate.getAdView(), delegate.upLogMap);
        UpLogHelper.report(delegate.upLogMap, delegate.getSdkAdInfo().clickReport);
        if (bannerAd != null && bannerAd.getInteractionListener() != null) {
            bannerAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public final void onAdFailed(String error) {
        //广告失败回调
        if (delegate != null) {
            delegate.destroy();
        }
        // Failure details go into the shared map before the load report, so that report carries
        // errcode -1 and the SDK's message.
        delegate.upLogMap.put("errcode", -1);
        delegate.upLogMap.put("errmsg", error);
        UpLogHelper.report(delegate.upLogMap, delegate.getSdkAdInfo().loadReport);
        if (loaderWrapper != null) {
            loaderWrapper.onError(-1, error, 0);
        }
    }

    @Override
    public final void onAdClose(JSONObject jsonObject) {
        //广告关闭回调
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
