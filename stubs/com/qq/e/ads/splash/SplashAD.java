// Stand-in for com.qq.e.ads.splash.SplashAD, part of the Tencent GDT ads SDK. Ads are not served
// here: a fetch ends in the listener's onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    /** Fetches an ad and shows it in the container at once. */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        noAd();
    }

    public void fetchAndShowIn(ViewGroup container) {
        noAd();
    }

    public void fetchAdOnly() {
        noAd();
    }

    public void preLoad() {
    }

    /**
     * Shows nothing here, whereas the SDK puts the ad that fetchAdOnly fetched into the container.
     */
    public void showAd(ViewGroup container) {
    }

    private void noAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }
}
