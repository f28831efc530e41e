/*
 * Wraps one UnifiedInterstitialAD as a link in a DelegateChain, loading either a plain or a
 * full-screen interstitial and showing it. The constructor builds upLogMap and the SDK ad, wiring
 * in a GDTInterstitialListener that reads and writes this delegate's public hasError,
 * loadFullVideoAd and upLogMap fields. A load call must come first: it resets hasError and records
 * the requested mode, and the listener uses that mode to decide whether to show at once. After a
 * failed load, showFullScreenAD hands the request to the next delegate in the chain.
 */
package com.mob.ad.plugins.four.inter;

import android.app.Activity;

import com.mob.ad.plugins.four.common.AdxSdkManager;
import com.mob.adsdk.b.g;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.interstitial.InterstitialAdMediaListener;
import com.mob.adsdk.interstitial.InterstitialOption;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ReflectHelper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;

public class GDTInterstitialDelegate implements DelegateChain, InterstitialAdDelegate, PublicMethodKeeper {
    private Activity activity;
    private InterstitialOption option;
    private DelegateChain nextDelegate;
    private com.mob.adsdk.a.c sdkAdInfo;
    public HashMap<String, Object> upLogMap;
    /**
     * Set true by the listener's onNoAD and cleared at the start of each load; showFullScreenAD
     * checks it to choose between showing here and deferring down the chain.
     */
    public boolean hasError;
    private InterstitialAdMediaListener mediaListener;
    private com.mob.adsdk.base.a listenerHolder;
    private UnifiedInterstitialAD interstitialAd;
    /**
     * False after loadAd and true after loadFullScreenAD; the listener uses it to decide when eCPM
     * is recorded and whether showAD runs right after onADReceive.
     */
    public boolean loadFullVideoAd;

    public GDTInterstitialDelegate(Activity activity, com.mob.adsdk.a.c sdkAdInfo, InterstitialAdListener adListener, InterstitialOption option, InterstitialAdMediaListener mediaListener) {
        this.sdkAdInfo = sdkAdInfo;
        this.activity = activity;
        this.mediaListener = mediaListener;
        this.option = option;
        // The base log map comes from sdkAdInfo, and the SDK version is added so each later report
        // carries it.
        this.upLogMap = g.a(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxSdkManager.getAdxVer());
        this.listenerHolder = new com.mob.adsdk.base.a<InterstitialAdListener>(this, adListener);
        // When AdxSdkManager reports it is initialized, the SDK ad is built without sdkAdInfo.e;
        // otherwise the four-argument constructor passes sdkAdInfo.e as well as sdkAdInfo.f.
        if (AdxSdkManager.hasInit()) {
            interstitialAd = new UnifiedInterstitialAD(activity, sdkAdInfo.f, new GDTInterstitialListener(this, listenerHolder));
        } else {
            interstitialAd = new UnifiedInterstitialAD(activity, sdkAdInfo.e, sdkAdInfo.f, new GDTInterstitialListener(this, listenerHolder));
        }

    }

    @Override
    public void loadAd() {
        // Clearing both flags means an earlier failure or full-screen load does not leak into this
        // plain load, which the listener shows itself once the ad arrives.
        hasError = false;
        loadFullVideoAd = false;
        g.d(upLogMap);
        if (option != null) {
            // Video options are applied before loadAD so they are already set for the request.
            applyVideoOption();
        }
        interstitialAd.loadAD();

    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void loadFullScreenAD() {
        hasError = false;
        loadFullVideoAd = true;
        g.d(upLogMap);
        if (option != null) {
            applyVideoOption();
        }
        if (interstitialAd != null) {
            try {
                // Because this is invoked by reflection, an SDK build without loadFullScreenAD
                // throws here at runtime. Any throwable becomes error 235 in the log and is passed
                // to listenerHolder with 1 as the last argument, the value the listener also uses
                // for full-screen failures.
                ReflectHelper.invokeInstanceMethod(interstitialAd, "loadFullScreenAD");
            } catch (Throwable t) {
                upLogMap.put("errcode", 235);
                upLogMap.put("errmsg", "平台不支持插屏全屏");
                g.a(upLogMap, getSdkAdInfo().g);
                if (listenerHolder != null) {
                    listenerHolder.a(235, "平台不支持插屏全屏", 1);
                }
            }
        }
    }

    @Override
    public void showFullScreenAD(Activity activity) {
        // After a failed load the show request moves down the chain; with no next delegate,
        // nothing is shown.
        if (hasError) {
            if (nextDelegate != null) {
                ((InterstitialAdDelegate) getNext()).showFullScreenAD(activity);
            }
        } else {
            try {
                // For pattern type 2 the media listener is attached before showing. If reading the
                // type fails, the error is logged and the show still goes ahead.
                int adType = (int) ReflectHelper.invokeInstanceMethod(interstitialAd, "getAdPatternType");
                if (adType == 2) {
                    setMediaListener();
                }
            } catch (Throwable throwable) {
                MobAdLogger.e("getAdPatternType err", throwable);
            }
            try {
                ReflectHelper.invokeInstanceMethod(interstitialAd, "showFullScreenAD", new Object[]{activity}, new Class[]{Activity.class});
            } catch (Throwable throwable) {
            }

        }
    }

    /**
     * Called by the listener right after a plain interstitial is received. It does the same
     * pattern-type check as showFullScreenAD, then uses the direct show call instead of
     * reflection.
     */
    public void showAD() {
        try {
            int adType = (int) ReflectHelper.invokeInstanceMethod(interstitialAd, "getAdPatternType");
            if (adType == 2) {
                setMediaListener();
            }
        } catch (Throwable throwable) {
            MobAdLogger.e("getAdPatternType err", throwable);
        }
        interstitialAd.show();
    }

    @Override
    public void setNext(DelegateChain next) {
        nextDelegate = next;
    }

    @Override
    public DelegateChain getNext() {
        return this.nextDelegate;
    }

    @Override
    public com.mob.adsdk.a.c getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Does nothing when no media listener was given. Otherwise it wraps mediaListener in
     * GDTInterstitialMediaListener and sets it by reflection, looking up the SDK's media listener
     * interface by name.
     */
    public void setMediaListener() {
        if (mediaListener != null) {
            try {
                Class<?> clazz = ReflectHelper.importClass("com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener");
                ReflectHelper.invokeInstanceMethod(interstitialAd, "setMediaListener", new Object[]{new GDTInterstitialMediaListener(mediaListener)}, new Class[]{clazz});
            } catch (Throwable t) {
                MobAdLogger.e("setMediaListener err", t);
            }
        }
    }

    private void applyVideoOption() {
        // Builds a VideoOption from the option's muted flag and autoplay policy, then sets it and
        // the maximum video duration by reflection. If the first call throws, the duration is not
        // set; either failure is only logged.
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(option.isAutoPlayMuted()).setAutoPlayPolicy(option.getAutoPlayPolicy()).build();
        try {
            ReflectHelper.invokeInstanceMethod(interstitialAd, "setVideoOption", new Object[]{videoOption}, new Class[]{VideoOption.class});
            ReflectHelper.invokeInstanceMethod(interstitialAd, "setMaxVideoDuration", new Object[]{option.getMaxVideoDuration()}, new Class[]{int.class});
        } catch (Throwable t) {
            MobAdLogger.e("setVideoOption err", t);
        }
    }

    /**
     * Returns -1 when no SDK ad exists; otherwise it returns the SDK ad's own eCPM.
     */
    public int getECPM() {
        if (interstitialAd == null) {
            return -1;
        }
        return interstitialAd.getECPM();
    }

    /**
     * Lets the listener pass the SDK ad to the exposure and click reporters.
     */
    public UnifiedInterstitialAD getInterstitialAD() {
        return interstitialAd;
    }

}
