// Stand-in for com.baidu.mobad.feeds.NativeResponse, part of the Baidu mobile ads SDK: one native ad.
// Ads are not served here, so no instance is ever handed out.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    MaterialType getMaterialType();

    boolean isAutoPlay();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    void handleClick(View view);
}
