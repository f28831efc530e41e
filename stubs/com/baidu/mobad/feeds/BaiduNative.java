// Stand-in for com.baidu.mobad.feeds.BaiduNative, part of the Baidu mobile ads SDK. Ads are not served
// here: a request ends in the listener's onNativeFail.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode code);
    }

    public interface VideoCacheListener extends BaiduNativeNetworkListener {
        void onAdClick(NativeResponse ad);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }
}
