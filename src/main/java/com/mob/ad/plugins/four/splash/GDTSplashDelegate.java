/*
 * Builds a splash-ad request, loads it either shown at once or fetched only, and acts as a
 * DelegateChain link. The constructor creates GDTSplashListener first so the SplashAD can be built
 * with it, and seeds upLogMap from sdkAdInfo and the SDK version. loadAd() and fetchOnly() set the
 * listener's error mode before starting, which decides whether a failure moves to the next
 * delegate via onSplashError or onSplashFetch. After a fetch-only load, GDTSplashAd calls showAd
 * to display into the stored container or a given one.
 */
package com.mob.ad.plugins.four.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.mob.ad.plugins.four.common.AdxSdkManager;
import com.mob.adsdk.a.c;
import com.mob.adsdk.b.g;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.adsdk.utils.e;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class GDTSplashDelegate implements DelegateChain,
        SplashAdDelegate, PublicMethodKeeper {

    private Activity activity;

    private ViewGroup container;

    private SplashAD splashAD;

    private DelegateChain next;
    private c sdkAdInfo;
    private GDTSplashListener splashListener;
    private SplashAdLoader.SplashStatusListener statusListener;
    public HashMap<String, Object> upLogMap;

    public GDTSplashDelegate(Activity activity, ViewGroup container, View skipContainer,
                             c sdkAdInfo, SplashAdListener adListener,
                             int fetchDelay, SplashAdLoader.SplashStatusListener statusListener) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        this.container = container;
        this.sdkAdInfo = sdkAdInfo;
        this.activity = activity;
        // Created before the SplashAD because every constructor call below needs it as the
        // callback.
        this.splashListener = new GDTSplashListener(this, adListener, statusListener);
        this.statusListener = statusListener;
        upLogMap = g.a(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxSdkManager.getAdxVer());
        if (AdxSdkManager.hasInit()) {
            // The Context-typed constructor is tried first by reflection; if its lookup or call
            // throws, the Activity-typed one is used, and an exception from that second attempt
            // leaves this constructor through its throws clause.
            try {
                Constructor<SplashAD> constructor = SplashAD.class.getConstructor(Context.class, View.class, String.class, SplashADListener.class, int.class);
                splashAD = constructor.newInstance(activity, skipContainer, sdkAdInfo.f, splashListener, fetchDelay);
            } catch (Throwable throwable) {
                MobAdLogger.eNoPrint(throwable);
                Constructor<SplashAD> constructor = SplashAD.class.getConstructor(Activity.class, View.class, String.class, SplashADListener.class, int.class);
                splashAD = constructor.newInstance(activity, skipContainer, sdkAdInfo.f, splashListener, fetchDelay);
            }
        } else {
            // Without prior init, sdkAdInfo.e is passed as well and the constructor is called
            // directly.
            splashAD = new SplashAD(activity, skipContainer, sdkAdInfo.e, sdkAdInfo.f, splashListener, fetchDelay);

        }
    }

    @Override
    public void loadAd() {
        // Must be set before the request starts, since onNoAD reads this mode to route a failure
        // to onSplashError.
        splashListener.setErrorMode(true);
        g.d(upLogMap);
        splashAD.fetchAndShowIn(container);


    }

    @Override
    public void preLoad() {
        splashAD.preLoad();
    }


    @Override
    public void fetchOnly() {
        // false makes a failed fetch hand off through onSplashFetch instead of onSplashError.
        splashListener.setErrorMode(false);
        try {
            // fetchAdOnly is invoked by name; if the call throws, the chain moves straight to the
            // next delegate through onSplashFetch and the throwable is logged.
            ReflectHelper.invokeInstanceMethod(splashAD, "fetchAdOnly");
        } catch (Throwable t) {
            statusListener.onSplashFetch((SplashAdDelegate) getNext());
            MobAdLogger.crash(t);
        }
    }

    /**
     * The container serves as the ad view; GDTSplashAd.getAdView and the listener's check in
     * onADLoaded both rely on it.
     */
    public View getView() {
        return container;
    }

    @Override
    public void setNext(DelegateChain nextDelegate) {
        this.next = nextDelegate;
    }

    @Override
    public DelegateChain getNext() {
        return next;
    }

    @Override
    public c getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public SplashAD getSplashAD() {
        return splashAD;
    }

    /**
     * Shows into the container given at construction, invoking showAd reflectively with ViewGroup
     * as its parameter type; any failure is logged, not thrown.
     */
    public void showAd() {
        try {
            ReflectHelper.invokeInstanceMethod(splashAD, "showAd", new Object[]{container}, new Class[]{ViewGroup.class});
        } catch (Throwable t) {
            MobAdLogger.crash(t);
        }
    }

    public void showAd(ViewGroup container) {
        // Code 224 is reported when the container is null or fails e.b or e.c, but the show call
        // below still runs.
        if (container == null || !e.b(container) || !e.c(container)) {
            statusListener.onSplashShow(224, "广告(容器)不可见");
        }
        if (container != null) {
            // after layout, check that the container covers at least 75% of the screen height
            container.post(new Runnable() {
                @Override
                public void run() {
                    int height = container.getHeight();
                    MobAdLogger.d("开屏广告容器高度 " + height);
                    Rect rect = new Rect();
                    boolean isVisible = container.getGlobalVisibleRect(rect);
                    MobAdLogger.d("开屏广告容器可见性 " + isVisible);
                    MobAdLogger.d("开屏广告容器可见高度 " + rect.height());
                    // The threshold is 75% of the second value from getDensityXYDpi, truncated to
                    // int; for example 2400 gives 1800, so a container whose full or visible
                    // height is 1700 reports 223.
                    int deviceHeight = (int) (ResHelper.getDensityXYDpi(activity)[1] * 0.75);
                    // Runs only after layout, since view heights read as 0 before it; being
                    // invisible, too short in total or too short in its visible part each trigger
                    // code 223.
                    if (!isVisible || height < deviceHeight || rect.height() < deviceHeight) {
                        MobAdLogger.d("开屏广告容器的高度必须 >= 手机高度 * 0.75 (" + deviceHeight + ")，当前为" + rect.height());
                        statusListener.onSplashShow(223, "广告容器大小不合规");
                    }
                }
            });
        }
        // The show call runs at once, before the posted size check, so a 223 report can arrive
        // after the ad is already displayed.
        try {
            ReflectHelper.invokeInstanceMethod(splashAD, "showAd", new Object[]{container}, new Class[]{ViewGroup.class});
        } catch (Throwable t) {
            MobAdLogger.crash(t);
        }
    }
}
