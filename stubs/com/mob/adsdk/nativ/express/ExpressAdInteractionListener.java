// Stand-in for com.mob.adsdk.nativ.express.ExpressAdInteractionListener, part of the MobAD SDK.
package com.mob.adsdk.nativ.express;

public interface ExpressAdInteractionListener {
    void onAdClicked();
}
