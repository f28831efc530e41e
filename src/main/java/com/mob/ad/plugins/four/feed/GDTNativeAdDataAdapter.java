/*
 * Exposes one loaded native ad item as a MobNativeAd, reading title, images, pattern type and eCPM
 * directly from the NativeUnifiedADData. Callers bind it in two steps. bindMediaView puts a fresh
 * MediaView into a container for video. bindAdToView makes sure a NativeAdContainer wraps the ad
 * layout, registers the click views and attaches a GDTNativeAdEventListener. That listener reads
 * adContainer, the owning delegate's upLogMap and the API listener back from this object, so
 * view-based event reporting depends on bindAdToView having run.
 */
package com.mob.ad.plugins.four.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.nativ.NativeOption;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAdDataAdapter implements MobNativeAd {
    private NativeUnifiedADData nativeAdData;
    private GDTNativeAdDelegate adWrapper;
    private NativeAdListener apiAdListener;
    /**
     * Set by bindAdToView to the NativeAdContainer actually used, and null until then; public so
     * the event listener can read it.
     */
    public ViewGroup adContainer;

    public GDTNativeAdDataAdapter(GDTNativeAdDelegate adWrapper, NativeUnifiedADData adData, NativeAdListener apiAdListener) {
        this.adWrapper = adWrapper;
        this.apiAdListener = apiAdListener;
        this.nativeAdData = adData;
    }

    @Override
    public void bindMediaView(ViewGroup adContainer, NativeOption nativeOption, AdMediaListener adMediaListener) {
        // Clearing first means repeated calls leave exactly one MediaView in the container.
        adContainer.removeAllViews();
        MediaView mMediaView = new MediaView(adContainer.getContext());
        adContainer.addView(mMediaView);
        VideoOption.Builder builder = new VideoOption.Builder();
        // A null option falls back to fixed values: play policy 0, sound on, cover image and
        // progress bar shown, and detail page, user control and detail-page mute all off.
        if (nativeOption != null) {
            builder.setAutoPlayPolicy(nativeOption.getAutoPlayPolicy());
            builder.setAutoPlayMuted(nativeOption.isAutoPlayMuted());
            builder.setNeedCoverImage(nativeOption.isNeedCoverImage());
            builder.setNeedProgressBar(nativeOption.isNeedProgressBar());
            builder.setEnableDetailPage(nativeOption.isEnableDetailPage());
            builder.setEnableUserControl(nativeOption.isEnableUserControl());
            builder.setDetailPageMuted(nativeOption.isDetailPageMuted());
        } else {
            builder.setAutoPlayPolicy(0);
            builder.setAutoPlayMuted(false);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            builder.setEnableDetailPage(false);
            builder.setEnableUserControl(false);
            builder.setDetailPageMuted(false);
        }

        nativeAdData.bindMediaView(mMediaView, builder.build(), new GDTNativeAdMediaListener(adMediaListener));
    }

    @Override
    public void bindMediaView(ViewGroup adContainer, AdMediaListener adMediaListener) {
        adContainer.removeAllViews();
        MediaView mMediaView = new MediaView(adContainer.getContext());
        adContainer.addView(mMediaView);
        // Uses the same fixed values as the null-option branch of the other overload, except that
        // detail-page mute is not set.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(false);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(false);
        builder.setEnableUserControl(false);
        nativeAdData.bindMediaView(mMediaView, builder.build(), new GDTNativeAdMediaListener(adMediaListener));
    }

    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public int getInteractionType() {
        // App ads map to 1 and every other ad to 0.
        return nativeAdData.isAppAd() ? 1 : 0;
    }

    @Override
    public String getIconUrl() {
        return nativeAdData.getIconUrl();
    }

    @Override
    public ArrayList<String> getImgUrls() {
        // Pattern types 1 and 2 yield the single getImgUrl value, and type 3 yields the whole
        // image list. Any other type, or a null image list, yields an empty list, so the returned
        // list itself is never null.
        int type = getAdPatternType();
        ArrayList<String> list = new ArrayList<>();
        if (type == 1 || type == 2) {
            list.add(nativeAdData.getImgUrl());
        } else if (type == 3) {
            List<String> imgList = nativeAdData.getImgList();
            if (imgList != null) {
                list.addAll(imgList);
            }
        }
        return list;
    }

    @Override
    public String getTitle() {
        return nativeAdData.getTitle();
    }

    @Override
    public int getAdPatternType() {
        return nativeAdData.getAdPatternType();
    }

    @Override
    public String getDesc() {
        return nativeAdData.getDesc();
    }

    @Override
    public int getECPM() {
        return nativeAdData.getECPM();
    }

    @Override
    public void bindAdToView(Activity activity, ViewGroup adContainer, List<View> clicks, AdInteractionListener adInteractionListener) {
        // Looks for an existing NativeAdContainer at the container, then its parent, then its
        // grandparent, so up to two layers of wrapping are accepted as they are.
        NativeAdContainer nativeAdContainer = null;
        if (adContainer instanceof NativeAdContainer) {
            nativeAdContainer = (NativeAdContainer) adContainer;
        } else if (adContainer.getParent() != null && adContainer.getParent() instanceof NativeAdContainer) {
            nativeAdContainer = (NativeAdContainer) adContainer.getParent();
        } else if (adContainer.getParent() != null && adContainer.getParent().getParent() != null && adContainer.getParent().getParent() instanceof NativeAdContainer) {
            nativeAdContainer = (NativeAdContainer) adContainer.getParent().getParent();
        }
        // When none is found, a new NativeAdContainer takes the container's place in its parent at
        // the same index with the original layout params, while the container fills the wrapper.
        // For example, a container at index 2 of a LinearLayout ends up inside a wrapper at index
        // 2. Without a parent, the container is simply added to the detached wrapper.
        if (nativeAdContainer == null) {
            nativeAdContainer = new NativeAdContainer(activity);
            ViewGroup parent = (ViewGroup) adContainer.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(adContainer);
                ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
                // The container must leave its parent before being added to the wrapper, because
                // an Android view can have only one parent.
                parent.removeView(adContainer);
                nativeAdContainer.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (lp != null) {
                    parent.addView(nativeAdContainer, index, lp);
                } else {
                    parent.addView(nativeAdContainer, index);
                }
            } else {
                nativeAdContainer.addView(adContainer);
            }
        }
        this.adContainer = nativeAdContainer;
        // The ad logo's placement comes from the layout params held by the delegate.
        nativeAdData.bindAdToView(activity, nativeAdContainer, adWrapper.getLogoLayoutParams(), clicks);
        // The event listener receives this adapter so that it can reach adContainer, the raw data
        // and the shared log map when events fire.
        nativeAdData.setNativeAdEventListener(new GDTNativeAdEventListener(this, adInteractionListener));
    }

    @Override
    public void destroy() {
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
    }

    @Override
    public void setVideoMute(boolean mute) {
        nativeAdData.setVideoMute(mute);
    }

    public NativeAdListener getApiAdListener() {
        return apiAdListener;
    }

    public GDTNativeAdDelegate getAdWrapper() {
        return adWrapper;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeAdData;
    }
}
