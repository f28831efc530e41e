// Stand-in for com.mob.adsdk.nativ.feeds.AdMediaListener, part of the MobAD SDK.
package com.mob.adsdk.nativ.feeds;

public interface AdMediaListener {
    void onVideoLoaded();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError();
}
