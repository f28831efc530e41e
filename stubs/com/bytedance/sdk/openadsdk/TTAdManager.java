// Stand-in for com.bytedance.sdk.openadsdk.TTAdManager, part of the Pangle (CSJ) ads SDK: it tells
// which SDK this is.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {

    /** The version of this stand-in, which serves no ads. */
    public String getSDKVersion() {
        return "0.0-stand-in";
    }
}
