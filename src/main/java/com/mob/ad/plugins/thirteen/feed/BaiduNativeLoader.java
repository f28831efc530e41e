/*
 * Loads native feed ads for one slot. The constructor builds the report map, a ListenerWrapper,
 * the BaiduNativeListener and the SDK's BaiduNative object, so loadAd only has to send the request
 * report, map the download policy and call makeRequest. Results come back through the listener,
 * which reads upLogMap and getSdkAdInfo from this loader.
 */
package com.mob.ad.plugins.thirteen.feed;

import android.app.Activity;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.mob.ad.plugins.thirteen.common.AdxInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.ListenerWrapper;
import com.mob.adsdk.model.SdkAdInfo;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.report.UpLogHelper;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class BaiduNativeLoader implements DelegateChain, NativeAdDelegate, PublicMethodKeeper {

    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    /**
     * Public so the listener and adapter can add view info and error fields before reporting.
     */
    public HashMap<String, Object> upLogMap;
    private BaiduNative baiduNative;
    private DelegateChain next;

    public BaiduNativeLoader(Activity activity, SdkAdInfo sdkAdInfo, NativeAdListener nativeAdListener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        upLogMap = UpLogHelper.createUpLogMap(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
        ListenerWrapper<NativeAdListener> wrapper = new ListenerWrapper<>(this, nativeAdListener);
        BaiduNativeListener listener = new BaiduNativeListener(this, wrapper);
        baiduNative = new BaiduNative(activity, sdkAdInfo.adSlotId, listener);
    }


    @Override
    public void loadAd() {
        UpLogHelper.reportRequest(upLogMap);
        // Maps the download-confirm policy to the SDK value: NOConfirm gives 3, Confirm gives 2,
        // and any other value keeps 1. For example, a downAppPolicy equal to
        // DownAppPolicy.Confirm.value() fails the first test and sets 2.
        int app_conf = 1;
        if (sdkAdInfo.downAppPolicy == DownAppPolicy.NOConfirm.value()) {
            app_conf = 3;
        } else if (sdkAdInfo.downAppPolicy == DownAppPolicy.Confirm.value()) {
            app_conf = 2;
        }
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(app_conf)
                .build();
        baiduNative.makeRequest(requestParameters);
    }

    @Override
    public void setNext(DelegateChain next) {
        this.next = next;
    }

    @Override
    public DelegateChain getNext() {
        return next;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
