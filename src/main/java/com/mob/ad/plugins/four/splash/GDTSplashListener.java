/*
 * Turns the splash SDK's callbacks into calls on the app's SplashAdListener, the status listener
 * and the GDTSplashAd it creates. Each event writes through the delegate's shared upLogMap, which
 * g.a receives with the matching sdkAdInfo field. A loaded flag lets onADPresent trigger a load if
 * onADLoaded has not fired, and errorMode, set by the delegate before each request, decides how
 * onNoAD hands off to the next delegate; with no next SplashAdDelegate or no status listener, the
 * error reaches the app listener instead.
 */
package com.mob.ad.plugins.four.splash;

import com.mob.ad.plugins.four.common.AdExposureReporter;
import com.mob.ad.plugins.four.common.AdxErrorMapper;
import com.mob.ad.plugins.four.common.ClickLogReporter;
import com.mob.adsdk.b.g;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.e;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public final class GDTSplashListener implements SplashADListener {

    private GDTSplashDelegate delegate;

    private GDTSplashAd gdtSplashAd;


    private SplashAdListener adListener;
    private SplashAdLoader.SplashStatusListener statusListener;
    /**
     * Lets onADPresent call onADLoaded only when the SDK has not already done so.
     */
    private boolean loaded;


    public GDTSplashListener(GDTSplashDelegate gdtSplashDelegate, SplashAdListener listener,
                             SplashAdLoader.SplashStatusListener statusListener) {
        this.delegate = gdtSplashDelegate;
        this.statusListener = statusListener;
        this.adListener = listener;
        loaded = false;
    }

    @Override
    public void onADClicked() {
        if (delegate != null) {
            // The delegate's container and the map go to e.a, then the click goes to
            // ClickLogReporter and g.a; the app's interaction listener hears of it only when a
            // GDTSplashAd exists and has one set.
            e.a(delegate.getView(), delegate.upLogMap);
            ClickLogReporter.getInstance().reportClick(delegate.getSplashAD(), delegate.upLogMap);
            g.a(delegate.upLogMap, delegate.getSdkAdInfo().i);
        }
        if (gdtSplashAd != null && gdtSplashAd.getInteractionListener() != null) {
            gdtSplashAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public void onADExposure() {
        if (delegate != null) {
            // gdtSplashAd exists only if onADLoaded created it.
            if (gdtSplashAd != null) {
                e.a(gdtSplashAd.getAdView(), delegate.upLogMap);
            }
            g.a(delegate.upLogMap, delegate.getSdkAdInfo().h);
        }
        if (adListener != null) {
            adListener.onAdExposure();
        }
        if (delegate != null) {
            // The fixed value 3 goes to the exposure reporter with the map and the SplashAD.
            AdExposureReporter.getInstance().reportExposure(delegate.upLogMap, delegate.getSplashAD(), 3);
        }
    }

    @Override
    public void onADLoaded(long l) {
        loaded = true;
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        // A GDTSplashAd is made and handed to onLoaded only when the delegate has a container;
        // without one the load is recorded but the app is not told.
        if (delegate != null && delegate.getView() != null) {
            gdtSplashAd = new GDTSplashAd(delegate);
            adListener.onLoaded(gdtSplashAd);
        }
    }

    @Override
    public void onADTick(long l) {
        if (adListener != null) {
            adListener.onAdTick(l);
        }
    }


    @Override
    public void onADDismissed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        delegate.upLogMap.put("errcode", AdxErrorMapper.mapErrorCode(adError.getErrorCode(), adError.getErrorMsg()));
        delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        g.a(delegate.upLogMap, delegate.getSdkAdInfo().g);
        // Example: with errorMode true and a next SplashAdDelegate, onSplashError receives that
        // delegate and the method returns without calling adListener.onError.
        if (delegate.getNext() != null && delegate.getNext() instanceof SplashAdDelegate) {
            if (statusListener != null) {
                if (errorMode) {
                    statusListener.onSplashError((SplashAdDelegate) delegate.getNext());
                } else {
                    statusListener.onSplashFetch((SplashAdDelegate) delegate.getNext());
                }
                return;
            }
        }
        if (adListener != null) {
            adListener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADPresent() {
        // If the ad is presented before onADLoaded fired, this runs it with 0 as the argument.
        if (!loaded) {
            onADLoaded(0);
        }
    }

    // true when loading and showing at once (failures go to onSplashError),
    // false in fetch-only mode (failures go to onSplashFetch)
    private boolean errorMode = true;

    /**
     * GDTSplashDelegate calls this with true from loadAd and with false from fetchOnly, before
     * each request starts.
     */
    public void setErrorMode(boolean errorMode) {
        this.errorMode = errorMode;
    }
}
