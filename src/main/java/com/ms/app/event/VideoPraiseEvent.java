/*
 * Carries one string, the praised video's id, which stays null until setVideoId is called.
 */
package com.ms.app.event;

/**
 * 首页视频点赞成功，videoId 为被点赞的作品 id。
 */
public class VideoPraiseEvent {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
