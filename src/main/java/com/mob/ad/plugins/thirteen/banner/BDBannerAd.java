/*
 * Wraps the banner view built by the loader as the BannerAd handed to the caller. It also holds
 * the caller's interaction listener, which BaiduBannerListener reads back to forward clicks.
 */
package com.mob.ad.plugins.thirteen.banner;

import android.view.View;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerInteractionListener;

public class BDBannerAd implements BannerAd {

    public BDBannerAd(View adView) {
        this.adView = adView;
    }

    private View adView;
    /**
     * Null until the caller sets it, and clicks are not forwarded while it is null.
     */
    private BannerInteractionListener interactionListener;

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void setInteractionListener(BannerInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public BannerInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
