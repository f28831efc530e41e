/*
 * Receives the reward-video SDK's callbacks and relays them to the app's RewardVideoAdListener,
 * taken from the wrapper passed in. On load it wraps the delegate's ad in GDTRewardVideo, hands it
 * on, records its ECPM into the delegate's shared upLogMap and passes that map to g.a; exposure,
 * click and error pass the same map with other sdkAdInfo fields. Errors go through the wrapper
 * rather than straight to the listener.
 */
package com.mob.ad.plugins.four.reward;

import com.mob.ad.plugins.four.common.AdExposureReporter;
import com.mob.ad.plugins.four.common.AdxErrorMapper;
import com.mob.adsdk.b.g;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public final class GDTRewardVideoListener implements RewardVideoADListener {


    private RewardVideoAdListener adListener;
    private GDTRewardVideoDelegate delegate;
    private com.mob.adsdk.base.a listenerWrapper;

    public GDTRewardVideoListener(GDTRewardVideoDelegate delegate,
                                  com.mob.adsdk.base.a<RewardVideoAdListener> listenerWrapper) {
        this.listenerWrapper = listenerWrapper;
        // The listener is fetched once from listenerWrapper.a() and used for every callback except
        // onError.
        this.adListener = listenerWrapper.a();
        this.delegate = delegate;
    }

    @Override
    public void onADLoad() {
        GDTRewardVideo gdtRewardVideo = new GDTRewardVideo(delegate.getNativeExpressAD());
        adListener.onAdLoad(gdtRewardVideo);
        // The ECPM is stored after onAdLoad returns, so the map passed to g.a on the next line
        // carries it.
        delegate.upLogMap.put("ecpm", gdtRewardVideo.getECPM());
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
    }

    @Override
    public void onVideoCached() {
        adListener.onVideoCached();

    }

    @Override
    public void onADShow() {
        adListener.onAdShow();

    }

    @Override
    public void onADExpose() {
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().h);
        adListener.onAdExpose();
        if (delegate != null) {
            // Passes the shared map, the ad object and the fixed value 6 to the exposure reporter;
            // the splash listener passes 3 instead.
            AdExposureReporter.getInstance().reportExposure(delegate.upLogMap, delegate.getNativeExpressAD(), 6);
        }

    }

    @Override
    public void onADClick() {
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().i);
        adListener.onAdClick();

    }

    @Override
    public void onVideoComplete() {
        adListener.onVideoComplete();

    }

    @Override
    public void onADClose() {
        adListener.onAdClosed();

    }

    @Override
    public void onError(AdError adError) {
        // errcode holds the SDK code mapped through AdxErrorMapper, while errmsg keeps the raw SDK
        // message.
        delegate.upLogMap.put("errcode", AdxErrorMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        if (listenerWrapper != null) {
            listenerWrapper.a(adError.getErrorCode(), adError.getErrorMsg(), 0);
        }
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward map is not read; this method reports true with 0 and an empty string on every
        // call.
        adListener.onReward(true, 0, "");

    }


}
