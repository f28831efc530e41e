// Stand-in for com.qq.e.ads.nativ.NativeUnifiedADData, part of the Tencent GDT ads SDK: one native ad.
// Ads are not served here, so no instance is ever handed out.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.widget.FrameLayout;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    int getECPM();

    boolean isAppAd();

    void bindAdToView(Activity activity, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void setVideoMute(boolean mute);

    void destroy();
}
