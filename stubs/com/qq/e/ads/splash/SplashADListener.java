// Stand-in for com.qq.e.ads.splash.SplashADListener, part of the Tencent GDT ads SDK.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    /** Not every caller takes this one, so it does nothing unless overridden. */
    default void onADLoaded(long expireTimestamp) {
    }
}
