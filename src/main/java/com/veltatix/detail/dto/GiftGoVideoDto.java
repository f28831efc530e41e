/*
 * Carries only a video id, set through setVideoId and returned as the asset id that IDetailReq
 * requires.
 */
package com.veltatix.detail.dto;

import com.veltatix.baselibrary.core.Interface.IDetailReq;

import java.io.Serializable;

public class GiftGoVideoDto implements IDetailReq, Serializable {

    private String videoId;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getAssetId() {
        return videoId;
    }
}
