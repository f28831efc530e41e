/*
 * A HorizontalScrollView that forwards every scroll-position change to one optional listener.
 */
package library.mv.com.mssdklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import library.mv.com.mssdklibrary.Interface.ScrollViewListener;

/**
 * 可监听滚动位置的横向滚动条
 */
public class ObservableScrollView extends HorizontalScrollView {
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // The listener is called after super has handled the scroll and gets this view plus
            // the new and old offsets; with no listener nothing more happens.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
