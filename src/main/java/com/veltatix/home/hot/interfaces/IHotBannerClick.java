/*
 * Callback invoked with the activity id when a hot banner is clicked.
 */
package com.veltatix.home.hot.interfaces;

public interface IHotBannerClick {
    void hotBannerClick(String activityId);
}
