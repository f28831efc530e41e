/*
 * Callback pair for hiding and then showing a video again.
 */
package com.veltatix.interfaces;

public interface HideVideoCallback {
     void hideVideo();
    //显示视频
    void showVideo();
}
