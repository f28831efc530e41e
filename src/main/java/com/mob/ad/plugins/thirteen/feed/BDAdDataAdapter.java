/*
 * Adapts one native ad response from the feed SDK to MobNativeAd. The text, icon and image getters
 * read from the response, and bindAdToView and bindMediaView attach it to the caller's views.
 * Binding starts a 500 ms exposure check on the container, which repeats until the container is
 * visible and then reports exposure through the loader's map and BaiduNativeListener. Clicks on
 * the caller's views and on the video view both send the click report and notify the
 * AdInteractionListener. destroy cancels any pending exposure check.
 */
package com.mob.ad.plugins.thirteen.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.component.XNativeView;
import com.mob.adsdk.nativ.NativeOption;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.report.UpLogHelper;
import com.mob.adsdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BDAdDataAdapter implements MobNativeAd, View.OnClickListener {

    private NativeResponse nativeResponse;
    private BaiduNativeListener adDelegate;
    private BaiduNativeLoader loader;

    public ViewGroup adContainer;
    private AdInteractionListener interactionListener;
    /**
     * Container ids, stored as strings, that have already reported exposure, so each container is
     * reported at most once per adapter.
     */
    private ArrayList<String> exposedIds = new ArrayList<>();

    public BDAdDataAdapter(BaiduNativeLoader loader, NativeResponse nativeResponse, BaiduNativeListener nativeListener) {
        this.loader = loader;
        this.nativeResponse = nativeResponse;
        this.adDelegate = nativeListener;
    }

    @Override
    public void bindAdToView(Activity activity, ViewGroup adView, List<View> clickableViews, AdInteractionListener adInteractionListener) {
        adContainer = adView;

        interactionListener = adInteractionListener;
        for (View v : clickableViews) {
            v.setOnClickListener(this);
        }
        adContainer.postDelayed(onADExposure, 500);

    }

    @Override
    public void bindMediaView(ViewGroup container, NativeOption option, AdMediaListener adMediaListener) {
        bindMediaView(container, adMediaListener);
    }

    @Override
    public void bindMediaView(ViewGroup container, AdMediaListener adMediaListener) {
        if (adDelegate != null && adMediaListener != null) {
            adDelegate.setMediaListener(adMediaListener);
        }
        // Only video material builds an XNativeView. For any other material type the container is
        // left unchanged.
        if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
            container.removeAllViews();
            XNativeView nativeView = new XNativeView(container.getContext());
            container.addView(nativeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            nativeView.setNativeItem(nativeResponse);
            nativeView.setNativeViewClickListener(new VideoViewClickListener());
            // The view is always added, but playback is rendered here only when the response is
            // set to auto-play.
            if (nativeResponse.isAutoPlay()) {
                nativeView.render();
            }
        }
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return nativeResponse.getIconUrl();
    }

    @Override
    public ArrayList<String> getImgUrls() {
        ArrayList<String> result = new ArrayList<>();
        // With no multi-picture list, the result holds just the single image URL, which may be
        // null. Otherwise every multi-picture URL is copied in order.
        if (nativeResponse.getMultiPicUrls() == null) {
            String img = nativeResponse.getImageUrl();
            result.add(img);
        } else {
            for (String item : nativeResponse.getMultiPicUrls()) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public String getTitle() {
        return nativeResponse.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeResponse.getDesc();
    }

    @Override
    public int getECPM() {
        return 0;
    }

    @Override
    public void setVideoMute(boolean b) {

    }

    @Override
    public void destroy() {
        if (adContainer != null) {
            adContainer.removeCallbacks(onADExposure);
        }
    }

    /**
     * Static, so the 1000 ms window is shared by all adapter instances rather than kept per ad.
     */
    private static long lastClickTime;

    /**
     * 是否为有效点击（非狂点）
     */
    public static boolean isFastClick() {
        // Returns true when at least 1000 ms have passed since the previous call. The time is
        // stored even when a click is rejected. For example, calls at 0, 600 and 1200 ms, with an
        // old prior time, give true, false, false, because each gap is measured from the last
        // call.
        long currentTime = System.currentTimeMillis();
        // 与上次点击的时间超过999毫秒以上才算有效点击
        boolean isFast = (currentTime - lastClickTime) < 1000;
        lastClickTime = currentTime;
        return !isFast;
    }


    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            // Accepted clicks go to the SDK's handleClick before the click report, and rejected
            // clicks do nothing at all.
            nativeResponse.handleClick(v);
            ViewUtils.putViewInfo(adContainer, loader.upLogMap);
            UpLogHelper.report(loader.upLogMap, loader.getSdkAdInfo().clickReport);
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        }
    }

    /** A click on the video view counts as a click on the ad. */
    private class VideoViewClickListener implements XNativeView.INativeViewClickListener {
        @Override
        public void onNativeViewClick(XNativeView view) {
            // Video view clicks skip the 1000 ms window and do not call handleClick; they only
            // report and notify.
            ViewUtils.putViewInfo(adContainer, loader.upLogMap);
            UpLogHelper.report(loader.upLogMap, loader.getSdkAdInfo().clickReport);
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        }
    }

    public Runnable onADExposure = new Runnable() {
        @Override
        public void run() {
            if (adDelegate != null) {
                // Stops a second report when several checks were posted for the same container.
                if (exposedIds.contains(adContainer.getId() + "")) {
                    return;
                }
                if (ViewUtils.isVisible(adContainer)) {
                    ViewUtils.putViewInfo(adContainer, loader.upLogMap);
                    UpLogHelper.report(loader.upLogMap, loader.getSdkAdInfo().exposureReport);
                    exposedIds.add(adContainer.getId() + "");
                    adDelegate.reportExposure();
                } else {
                    // If the container is not visible yet, the check is retried in 500 ms until it
                    // is visible or destroy removes the callback.
                    adContainer.postDelayed(onADExposure, 500);
                }
            }
        }
    };
}
