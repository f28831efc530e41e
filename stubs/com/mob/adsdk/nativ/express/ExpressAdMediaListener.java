// Stand-in for com.mob.adsdk.nativ.express.ExpressAdMediaListener, part of the MobAD SDK.
package com.mob.adsdk.nativ.express;

public interface ExpressAdMediaListener {
    void onVideoLoaded();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(int code, String message);
}
