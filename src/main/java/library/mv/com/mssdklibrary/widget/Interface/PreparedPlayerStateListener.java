/*
 * One no-argument callback; no player data is passed along.
 */
package library.mv.com.mssdklibrary.widget.Interface;

/**
 * 播放器准备完成
 */
public interface PreparedPlayerStateListener {
    void onPrepared();
}
