/*
 * Relays video playback events from the native ad's MediaView to the app's AdMediaListener.
 * Loaded, start, pause, resume, completed and error are forwarded without their arguments, so the
 * duration and the AdError are dropped. Init, loading, ready, stop and click are only written to
 * the debug log.
 */
package com.mob.ad.plugins.four.feed;

import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class GDTNativeAdMediaListener implements NativeADMediaListener {
    private AdMediaListener mediaListener;

    /**
     * The listener is stored as given; GDTNativeAdDataAdapter creates a new instance for each
     * bindMediaView call.
     */
    public GDTNativeAdMediaListener(AdMediaListener adMediaListener) {
        this.mediaListener = adMediaListener;
    }

    @Override
    public void onVideoInit() {
        MobAdLogger.d("onVideoInit: ");
    }

    @Override
    public void onVideoLoading() {
        MobAdLogger.d("onVideoLoading: ");
    }

    @Override
    public void onVideoReady() {
        MobAdLogger.d("onVideoReady: ");
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        mediaListener.onVideoLoaded();
    }

    @Override
    public void onVideoStart() {
        mediaListener.onVideoStart();
    }

    @Override
    public void onVideoPause() {
        mediaListener.onVideoPause();
    }

    @Override
    public void onVideoResume() {
        mediaListener.onVideoResume();
    }

    @Override
    public void onVideoCompleted() {
        if (mediaListener != null) {
            mediaListener.onVideoCompleted();
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        mediaListener.onVideoError();
    }

    @Override
    public void onVideoStop() {
        MobAdLogger.d("onVideoStop: ");
    }

    @Override
    public void onVideoClicked() {
        MobAdLogger.d("onVideoClicked: ");
    }
}
