/*
 * Response of the recommended audio request. Its data payload is this same class, and the audio
 * list inside it holds the MusicItem entries.
 */
package com.veltatix.music.dto;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import java.util.List;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

/**
 * 素材中心推荐的音乐（/v3/materialcenter/materialaudio）。
 */
public class MaterialAudioResp extends PublicDataResp<MaterialAudioResp> {

    private List<MusicItem> audio;

    public List<MusicItem> getAudio() {
        return audio;
    }

    public void setAudio(List<MusicItem> audio) {
        this.audio = audio;
    }
}
