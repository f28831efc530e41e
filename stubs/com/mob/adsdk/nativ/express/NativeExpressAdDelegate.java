// Stand-in for com.mob.adsdk.nativ.express.NativeExpressAdDelegate, part of the MobAD SDK.
package com.mob.adsdk.nativ.express;

public interface NativeExpressAdDelegate {
    void loadAd();
}
