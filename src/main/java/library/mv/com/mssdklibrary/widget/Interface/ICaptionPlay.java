/*
 * One no-argument callback; the implementer decides what refreshing means.
 */
package library.mv.com.mssdklibrary.widget.Interface;

/**
 * 字幕片段预览播放结束后刷新字幕面板
 */
public interface ICaptionPlay {
    void refreshFontState();
}
