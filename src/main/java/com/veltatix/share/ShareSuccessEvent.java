package com.veltatix.share;

/**
 * Posted when a video has been shared.
 */
public class ShareSuccessEvent {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
