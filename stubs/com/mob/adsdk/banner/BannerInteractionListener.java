// Stand-in for com.mob.adsdk.banner.BannerInteractionListener, part of the MobAD SDK.
package com.mob.adsdk.banner;

public interface BannerInteractionListener {
    void onAdClicked();
}
