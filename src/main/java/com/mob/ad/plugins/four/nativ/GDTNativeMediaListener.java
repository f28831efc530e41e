/*
 * Forwards the video callbacks of a native express view to the app's ExpressAdMediaListener,
 * dropping the view argument. The mapping is not by name: the SDK's loading event calls
 * onVideoLoaded, and its ready event calls onVideoResume without the duration. Start, pause,
 * complete and error map directly. Init, caching and video-page events are ignored.
 */
package com.mob.ad.plugins.four.nativ;

import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

public final class GDTNativeMediaListener implements NativeExpressMediaListener {
    private ExpressAdMediaListener mediaListener;

    public GDTNativeMediaListener(ExpressAdMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public final void onVideoInit(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public final void onVideoLoading(NativeExpressADView nativeExpressADView) {
        // The SDK's loading event is reported to the app as onVideoLoaded.
        mediaListener.onVideoLoaded();
    }

    @Override
    public final void onVideoCached(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public final void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
        // The ready event is reported as onVideoResume, and the video duration is not passed on.
        mediaListener.onVideoResume();
    }

    @Override
    public final void onVideoStart(NativeExpressADView nativeExpressADView) {
        mediaListener.onVideoStart();
    }

    @Override
    public final void onVideoPause(NativeExpressADView nativeExpressADView) {
        mediaListener.onVideoPause();
    }

    @Override
    public final void onVideoComplete(NativeExpressADView nativeExpressADView) {
        // The SDK's complete event becomes the app's onVideoCompleted.
        mediaListener.onVideoCompleted();
    }

    @Override
    public final void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
        // Only the error code and message of the AdError reach the app.
        mediaListener.onVideoError(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public final void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public final void onVideoPageClose(NativeExpressADView nativeExpressADView) {

    }
}
