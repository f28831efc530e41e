// Stand-in for com.mob.adsdk.nativ.express.NativeExpressAd, part of the MobAD SDK.
package com.mob.adsdk.nativ.express;

import android.view.View;

public interface NativeExpressAd {
    View getExpressAdView();

    int getAdPatternType();

    void destroy();

    String getTitle();

    String getDesc();

    void setInteractionListener(ExpressAdInteractionListener listener);

    ExpressAdInteractionListener getInteractionListener();

    void setExpressAdMediaListener(ExpressAdMediaListener listener);

    ExpressAdMediaListener getExpressAdMediaListener();

    int getECPM();

    void render();
}
