/*
 * Callbacks the music player uses to tell a view about playback changes.
 */
package library.mv.com.mssdklibrary.service;

/**
 * 音乐播放接口
 */

public interface IPlayView {
    void OnPlay();

    void onPause();

    void stopMusic();

    void noSupport();

    void onPlayComplete();

    void onPlayError();
}
