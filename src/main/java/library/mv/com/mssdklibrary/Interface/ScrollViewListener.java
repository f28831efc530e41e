/*
 * Scroll callback that receives the ObservableScrollView plus the new and previous x/y offsets.
 */
package library.mv.com.mssdklibrary.Interface;

import library.mv.com.mssdklibrary.widget.ObservableScrollView;

/**
 * @Description 滚动接口
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
