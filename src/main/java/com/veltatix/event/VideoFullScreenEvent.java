/*
 * Mutable message holding one full-screen boolean, false until setFullScreen is called.
 */
package com.veltatix.event;

/**
 * 视频全屏/半屏切换的消息对象
 */
public class VideoFullScreenEvent {

    private boolean isFullScreen;

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }
}
