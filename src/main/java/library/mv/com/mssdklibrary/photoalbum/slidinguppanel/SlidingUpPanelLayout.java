/*
 * Subclass of the library's sliding panel layout that only forwards two constructors, leaving all
 * behaviour inherited. The context-plus-attributes constructor is the one layout inflation calls.
 */
package library.mv.com.mssdklibrary.photoalbum.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 相册页底部可上拉的已选面板，由 com.sothree.slidinguppanel 的 SlidingUpPanelLayout 实现
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
