/*
 * Receives getAudioDetail results; localError is the server errNo, the HTTP code, or -1.
 */
package com.veltatix.music.interfaces;

import library.mv.com.mssdklibrary.music.dto.MusicItem;

/**
 * 取音乐详情的回调。
 */
public interface IGetAudioCallBack {
    void getAudioSuccess(MusicItem mMusic);

    void getAudioFail(String mAudioId, int localError);
}
