// Stand-in for com.mob.adsdk.nativ.feeds.MobNativeAd, part of the MobAD SDK.
package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.nativ.NativeOption;

import java.util.ArrayList;
import java.util.List;

public interface MobNativeAd {
    void bindAdToView(Activity activity, ViewGroup adContainer, List<View> clickableViews, AdInteractionListener listener);

    void bindMediaView(ViewGroup container, NativeOption option, AdMediaListener listener);

    void bindMediaView(ViewGroup container, AdMediaListener listener);

    int getInteractionType();

    int getAdPatternType();

    String getActionText();

    String getIconUrl();

    ArrayList<String> getImgUrls();

    String getTitle();

    String getDesc();

    int getECPM();

    void setVideoMute(boolean mute);

    void destroy();
}
