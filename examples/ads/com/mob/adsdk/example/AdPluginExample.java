/*
 * Drives three families of ad plug-ins the way the hosting ad SDK would, inside an Activity built
 * by Robolectric. Each family method builds the plug-in's delegate or loader with a slot object
 * and proxy listeners, calls loadAd, and then idles the main looper so callbacks posted there run
 * before it returns. Every listener comes from listener(), which turns each callback into one log
 * line, so the printed output is the record of what each plug-in reported. main runs the single
 * test method through JUnitCore, and run calls csj, gdt and baidu in that order on one shared
 * Activity.
 */
package com.mob.adsdk.example;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.csj.CsjSdkInitializer;
import com.mob.ad.plugins.four.banner.GDTBannerDelegate;
import com.mob.ad.plugins.four.inter.GDTInterstitialDelegate;
import com.mob.ad.plugins.four.nativ.GDTNativeExpressDelegate;
import com.mob.ad.plugins.four.reward.GDTRewardVideoDelegate;
import com.mob.ad.plugins.four.splash.GDTSplashDelegate;
import com.mob.ad.plugins.thirteen.splash.BDSplashLoader;
import com.mob.adsdk.a.c;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.interstitial.InterstitialAdMediaListener;
import com.mob.adsdk.interstitial.InterstitialOption;
import com.mob.adsdk.model.SdkAdInfo;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Example of the ad SDK's part: in the app, the MobAD SDK (a stand-in here, as it can't be had)
 * loads the ad plug-ins and drives them. This does that part and no more: it creates the plug-ins'
 * delegates through their own constructors, with a slot and listeners as MobAD hands them, asks
 * each to load, and prints each callback that comes back. The ad SDKs' stand-ins answer no ad, so
 * each load ends in the plug-in's own no-ad or error path. Robolectric is the phone it runs on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPluginExample {

    public static void main(String[] args) {
        // Request.method narrows the run to the single test method run; the process exits with 0
        // when it passed and 1 when it failed or threw, so a script can check the outcome.
        System.exit(new JUnitCore().run(Request.method(AdPluginExample.class, "run")).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() takes the Activity through create, start and resume, so every plug-in below gets
        // a live, resumed Activity as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        csj(activity, System.out::println);
        gdt(activity, System.out::println);
        baidu(activity, System.out::println);
    }

    /** The CSJ family has no delegate here: MobAD runs its initializer once, before any CSJ ad. */
    public static void csj(Activity activity, Consumer<String> log) {
        // The initializer is built only for what its constructor does; the object itself is
        // dropped.
        new CsjSdkInitializer(activity, "csj-app-1", true, 0);
        // The app id is read back from the SDK's own config, so this line shows whether the value
        // passed above reached the SDK.
        log.accept("CSJ initializer: the CSJ SDK " + CsjSdkInitializer.getAdxVer() + " holds app " + TTAdSdk.getConfig().getAppId());
    }

    /** The GDT family: a splash, a banner, a feed (native express), an interstitial and a reward video. */
    public static void gdt(Activity activity, Consumer<String> log) throws Exception {
        // One slot object is shared by all five delegates below, so all of them load against the
        // same two strings.
        c slot = new c();
        slot.e = "gdt-app-1";
        slot.f = "gdt-slot-1";
        new GDTSplashDelegate(activity, new FrameLayout(activity), null, slot, listener(SplashAdListener.class, "GDT splash", log), 3000,
                listener(SplashAdLoader.SplashStatusListener.class, "GDT splash status", log)).loadAd();
        // Banner and feed each get their requested width and height as a MobADSize: 320 by 50 for
        // the banner and 320 by 240 for the feed.
        new GDTBannerDelegate(activity, new MobADSize(320, 50), slot, listener(BannerAdListener.class, "GDT banner", log)).loadAd();
        new GDTNativeExpressDelegate(activity, new MobADSize(320, 240), slot, listener(NativeExpressAdListener.class, "GDT feed", log)).loadAd();
        new GDTInterstitialDelegate(activity, slot, listener(InterstitialAdListener.class, "GDT interstitial", log), new InterstitialOption(),
                listener(InterstitialAdMediaListener.class, "GDT interstitial media", log)).loadAd();
        new GDTRewardVideoDelegate(activity, new RewardOption(), slot, listener(RewardVideoAdListener.class, "GDT reward video", log)).loadAd();
        // Runs every task queued on the main looper, so callbacks the delegates posted there are
        // logged before gdt returns instead of staying queued.
        ShadowLooper.idleMainLooper();
    }

    /** The Baidu family's splash. */
    public static void baidu(Activity activity, Consumer<String> log) {
        // This loader takes an SdkAdInfo carrying its position id, not the slot object used in
        // gdt.
        SdkAdInfo slot = new SdkAdInfo();
        slot.adPositionId = "bd-slot-1";
        new BDSplashLoader(activity, new FrameLayout(activity), null, slot, listener(SplashAdListener.class, "Baidu splash", log), 0,
                listener(SplashAdLoader.SplashStatusListener.class, "Baidu splash status", log)).loadAd();
        ShadowLooper.idleMainLooper();
    }

    /** A listener of the given type that hands each callback, with its arguments, to the log. */
    static <T> T listener(Class<T> type, String kind, Consumer<String> log) {
        // The proxy implements only the given type, so type must be an interface; calls to Object
        // methods such as toString or hashCode are answered by the kind string itself and never
        // logged.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return "toString".equals(method.getName()) ? kind : method.invoke(kind, args);
            }
            // For example, onError called with 3 and "no ad" prints "GDT banner: onError(3, no
            // ad)", and a call with no arguments gets null args and prints "()". Every square
            // bracket is replaced, including any inside an argument's own text.
            log.accept(kind + ": " + method.getName() + (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
            // Null is returned for every callback, so this works only for callbacks that return
            // void or an object; a callback with a primitive return type would make the proxy
            // throw NullPointerException.
            return null;
        }));
    }
}
