/*
 * Hands a loaded splash ad to the app: view and show calls go back to the GDTSplashDelegate, while
 * the interaction listener the app sets here is read by GDTSplashListener to forward clicks.
 */
package com.mob.ad.plugins.four.splash;

import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashInteractionListener;

public class GDTSplashAd implements SplashAd {

    /**
     * Starts at 0 and nothing here updates it, so getExpireTimestamp() returns whatever a caller
     * last stored.
     */
    public long expireTimestamp = 0;
    private GDTSplashDelegate splashDelegate;
    private SplashInteractionListener interactionListener;

    public GDTSplashAd(GDTSplashDelegate gdtSplashDelegate) {
        this.splashDelegate = gdtSplashDelegate;
    }

    @Override
    public View getAdView() {
        // Returns the container given to the delegate, not a view created by the SDK.
        return splashDelegate.getView();
    }

    @Override
    public void showAd() {
        splashDelegate.showAd();
    }

    @Override
    public void showAd(ViewGroup container) {
        splashDelegate.showAd(container);
    }

    @Override
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    @Override
    public void setInteractionListener(SplashInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public SplashInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
