/*
 * Receives getAudioRecommend results; a null response fails with an empty message and -3.
 */
package com.veltatix.music.interfaces;

import com.veltatix.music.dto.MaterialAudioResp;

/**
 * 取推荐音乐的回调。
 */
public interface IGetAudioRecommendCallBack {
    void getAudioSuccess(MaterialAudioResp materialAudioResp);

    void getAudioFail(String msg, int errorNo);
}
