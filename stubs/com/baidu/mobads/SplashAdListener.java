// Stand-in for com.baidu.mobads.SplashAdListener, part of the Baidu mobile ads SDK.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
