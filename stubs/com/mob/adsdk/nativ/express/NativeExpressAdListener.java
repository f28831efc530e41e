// Stand-in for com.mob.adsdk.nativ.express.NativeExpressAdListener, part of the MobAD SDK.
package com.mob.adsdk.nativ.express;

public interface NativeExpressAdListener {
    /** ad is null when the network answered with no ad. */
    void onAdLoaded(NativeExpressAd ad);

    void onRenderSuccess();

    void onRenderFail();

    void onAdExposure();

    void onAdClosed();

    void onError(int code, String message);
}
