/*
 * Holds a loaded banner's view together with an optional interaction listener;
 * GDTBannerEventListener creates it when an ad arrives and reads the listener back when a click is
 * reported.
 */
package com.mob.ad.plugins.four.banner;

import android.view.View;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerInteractionListener;

public class GDTBannerAd implements BannerAd {

    private View adView;

    private BannerInteractionListener interactionListener;

    public GDTBannerAd(View view) {
        this.adView = view;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void setInteractionListener(BannerInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public BannerInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
