/*
 * Builds and loads one reward-video request and acts as a link in a DelegateChain. The constructor
 * creates the RewardVideoAD with a GDTRewardVideoListener whose callbacks come back to this
 * delegate, then seeds upLogMap from sdkAdInfo plus the SDK version. loadAd() passes upLogMap to
 * g.d before asking the ad to load. The listener later reads upLogMap, getSdkAdInfo() and
 * getNativeExpressAD(), so all three are set before any load can start.
 */
package com.mob.ad.plugins.four.reward;

import android.app.Activity;

import com.mob.ad.plugins.four.common.AdxSdkManager;
import com.mob.adsdk.a.c;
import com.mob.adsdk.b.g;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.HashMap;

public class GDTRewardVideoDelegate implements DelegateChain,
        RewardVideoAdDelegate,
        PublicMethodKeeper {

    private Activity activity;

    private RewardVideoAD rewardVideoAD;

    private DelegateChain next;
    /**
     * Public so GDTRewardVideoListener can add ecpm, errcode and errmsg entries to it during
     * callbacks.
     */
    public HashMap<String, Object> upLogMap;
    private c sdkAdInfo;


    public GDTRewardVideoDelegate(Activity activity, RewardOption rewardOption,
                                  c sdkAdInfo, RewardVideoAdListener adListener
    ) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        // When AdxSdkManager reports init, only sdkAdInfo.f goes to the SDK constructor; otherwise
        // sdkAdInfo.e is passed ahead of it.
        if (AdxSdkManager.hasInit()) {
            rewardVideoAD = new RewardVideoAD(activity, sdkAdInfo.f,
                    new GDTRewardVideoListener(this, new com.mob.adsdk.base.a<>(this, adListener)));
        } else {
            rewardVideoAD = new RewardVideoAD(activity, sdkAdInfo.e, sdkAdInfo.f,
                    new GDTRewardVideoListener(this, new com.mob.adsdk.base.a<>(this, adListener)));
        }
        upLogMap = g.a(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxSdkManager.getAdxVer());
    }

    /**
     * Returns the RewardVideoAD built in the constructor; the listener wraps it in GDTRewardVideo
     * when the load succeeds.
     */
    public RewardVideoAD getNativeExpressAD() {
        return rewardVideoAD;
    }

    @Override
    public void loadAd() {
        g.d(upLogMap);
        rewardVideoAD.loadAD();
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


}
