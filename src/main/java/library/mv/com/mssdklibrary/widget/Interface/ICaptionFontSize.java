/*
 * One no-argument callback, with no return value or shared state.
 */
package library.mv.com.mssdklibrary.widget.Interface;

/**
 * 字幕字号改变后刷新字号面板
 */
public interface ICaptionFontSize {
    void refreshFontSize();
}
