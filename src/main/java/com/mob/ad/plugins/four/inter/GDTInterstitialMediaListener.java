/*
 * Adapts the SDK's interstitial video callbacks to the app's InterstitialAdMediaListener. Loading,
 * ready, start, pause, complete and error are forwarded one to one, each only when a listener was
 * given. Init and video-page open and close are ignored.
 */
package com.mob.ad.plugins.four.inter;

import com.mob.adsdk.interstitial.InterstitialAdMediaListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public final class GDTInterstitialMediaListener implements UnifiedInterstitialMediaListener {
    private InterstitialAdMediaListener mediaListener;

    public GDTInterstitialMediaListener(InterstitialAdMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * No app callback corresponds to init, so nothing is forwarded.
     */
    @Override
    public final void onVideoInit() {

    }

    @Override
    public final void onVideoLoading() {
        if (mediaListener != null) {
            mediaListener.onVideoLoading();
        }
    }

    @Override
    public final void onVideoReady(long videoDuration) {
        // The SDK's video duration is passed through unchanged.
        if (mediaListener != null) {
            mediaListener.onVideoReady(videoDuration);
        }
    }

    @Override
    public final void onVideoStart() {
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    @Override
    public final void onVideoPause() {
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    @Override
    public final void onVideoComplete() {
        if (mediaListener != null) {
            mediaListener.onVideoComplete();
        }
    }

    @Override
    public final void onVideoError(AdError adError) {
        // The SDK's AdError is flattened, and only its code and message reach the app listener.
        if (mediaListener != null) {
            mediaListener.onVideoError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public final void onVideoPageOpen() {
    }

    @Override
    public final void onVideoPageClose() {
    }
}
