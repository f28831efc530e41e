/*
 * Exposes one loaded NativeExpressADView to the app as a NativeExpressAd. The view itself, render
 * and destroy go straight to it, while title, description, pattern type and eCPM are read from its
 * bound data on each call. The interaction listener is only stored here, for
 * GDTNativeExpressListener to read when a click arrives. Setting a media listener wires a
 * GDTNativeMediaListener onto the view only for pattern type 2.
 */
package com.mob.ad.plugins.four.nativ;

import android.view.View;

import com.mob.adsdk.nativ.express.ExpressAdInteractionListener;
import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.mob.adsdk.nativ.express.NativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

public class GDTNativeExpressAd implements NativeExpressAd {
    private NativeExpressADView expressAdView;
    private ExpressAdInteractionListener interactionListener;
    private ExpressAdMediaListener mediaListener;

    public GDTNativeExpressAd(NativeExpressADView expressAdView) {
        this.expressAdView = expressAdView;
    }


    @Override
    public View getExpressAdView() {
        return expressAdView;
    }

    @Override
    public int getAdPatternType() {
        // Read from the bound data on every call rather than cached, so the result follows
        // whatever data the view currently holds.
        return expressAdView.getBoundData().getAdPatternType();
    }

    @Override
    public void destroy() {
        expressAdView.destroy();
    }

    @Override
    public String getTitle() {
        return expressAdView.getBoundData().getTitle();
    }

    @Override
    public String getDesc() {
        return expressAdView.getBoundData().getDesc();
    }

    @Override
    public void setInteractionListener(ExpressAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public ExpressAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setExpressAdMediaListener(ExpressAdMediaListener mediaListener) {
        this.mediaListener = mediaListener;
        // Only pattern type 2 has the media listener attached to the view; for other types it is
        // stored and returned by the getter but never called.
        if (expressAdView.getBoundData().getAdPatternType() == 2) {
            expressAdView.setMediaListener(new GDTNativeMediaListener(this.mediaListener));
        }
    }

    @Override
    public ExpressAdMediaListener getExpressAdMediaListener() {
        return mediaListener;
    }

    @Override
    public int getECPM() {
        // The eCPM comes from the view's bound data, and GDTNativeExpressListener logs this same
        // value after a load.
        return expressAdView.getBoundData().getECPM();
    }

    @Override
    public void render() {
        expressAdView.render();
    }
}
