/*
 * A callback pair: report whether all captions are chosen, and reset that check.
 */
package library.mv.com.mssdklibrary.widget.Interface;

/**
 * 字幕设置的各个面板：是否应用到全部字幕
 */
public interface ICaptionAll {
    boolean isSelectAll();

    void initCheck();
}
