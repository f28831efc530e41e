/*
 * Receives the feed SDK's load, failure, video-cache and landing-page callbacks for one
 * BaiduNativeLoader. It forwards them to the caller's NativeAdListener and, for video, to an
 * AdMediaListener that the adapter sets later. It keeps the loaded response so BDAdDataAdapter can
 * trigger the exposure report through reportExposure once its container is visible.
 */
package com.mob.ad.plugins.thirteen.feed;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.mob.ad.plugins.thirteen.common.AdReportManager;
import com.mob.adsdk.base.ListenerWrapper;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.report.UpLogHelper;
import com.mob.adsdk.utils.MobAdLogger;

import java.util.ArrayList;
import java.util.List;

public final class BaiduNativeListener implements BaiduNative.VideoCacheListener {

    private NativeAdListener listener;
    private BaiduNativeLoader loader;
    private ListenerWrapper wrapper;

    public BaiduNativeListener(BaiduNativeLoader loader, ListenerWrapper<NativeAdListener> wrapper) {
        this.loader = loader;
        this.wrapper = wrapper;
        listener = wrapper.getListener();
    }

    @Override
    public final void onAdClick(NativeResponse component) {
    }

    @Override
    public final void onNativeLoad(List<NativeResponse> list) {
        // 广告加载成功
        MobAdLogger.d("onNativeLoad");
        // A null or empty list, or a missing listener, ends here with no load report and no
        // callback.
        if (list == null || listener == null || list.size() <= 0) {
            return;
        }
        UpLogHelper.report(loader.upLogMap, loader.getSdkAdInfo().loadReport);
        // Only the first response is kept and wrapped, and any further ones in the list are
        // ignored.
        nativeResponse = list.get(0);
        List<MobNativeAd> result = new ArrayList<>();
        result.add(new BDAdDataAdapter(loader, nativeResponse, this));
        listener.onAdLoaded(result);
    }

    @Override
    public final void onNativeFail(NativeErrorCode code) {
        //广告加载失败回调
        loader.upLogMap.put("errcode", -1);
        loader.upLogMap.put("errmsg", code.name());
        UpLogHelper.report(loader.upLogMap, loader.getSdkAdInfo().loadReport);
        if (wrapper != null) {
            wrapper.onError(-1, code.name(), 0);
        }
    }

    @Override
    public final void onVideoDownloadSuccess() {

        MobAdLogger.d("onVideoDownloadSuccess");
        // Video callbacks are dropped until bindMediaView has supplied a media listener.
        if (mediaListener != null) {
            mediaListener.onVideoLoaded();
        }
    }

    @Override
    public final void onVideoDownloadFailed() {
        MobAdLogger.d("onVideoDownloadFailed");
        if (mediaListener != null) {
            mediaListener.onVideoError();
        }
    }

    @Override
    public final void onLpClosed() {
        listener.onAdClosed();
    }

    private NativeResponse nativeResponse;
    private AdMediaListener mediaListener;

    public final void reportExposure() {
        // Needs onNativeLoad to have run first, since nativeResponse is set only there. The stored
        // response is passed to AdReportManager with code 9.
        AdReportManager.getInstance().report(nativeResponse, 9);
        listener.onAdExposure();
    }

    public final void setMediaListener(AdMediaListener listener) {
        mediaListener = listener;
    }
}
