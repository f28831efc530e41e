// Stand-in for com.mob.adsdk.banner.BannerAd, part of the MobAD SDK.
package com.mob.adsdk.banner;

import android.view.View;

public interface BannerAd {
    View getAdView();

    void setInteractionListener(BannerInteractionListener listener);

    BannerInteractionListener getInteractionListener();
}
