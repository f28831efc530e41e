// Stand-in for com.mob.adsdk.splash.SplashAdLoader, part of the MobAD SDK.
package com.mob.adsdk.splash;

public class SplashAdLoader {

    /** Told by a splash loader how its turn ended, so the next loader can be started. */
    public interface SplashStatusListener {
        void onSplashError(SplashAdDelegate next);

        void onSplashFetch(SplashAdDelegate next);

        void onSplashShow(int code, String message);
    }
}
