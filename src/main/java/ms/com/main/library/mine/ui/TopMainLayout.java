/*
 * A FrameLayout whose only added behaviour is setDegrees, which turns the collapse ratio into the
 * alpha of the whole view, children included.
 */
package ms.com.main.library.mine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * MyMainLayout 顶部可收起的头部：内容随收起比例淡出，完全展开时不透明，完全收起时透明。
 */
public class TopMainLayout extends FrameLayout {

    public TopMainLayout(Context context) {
        super(context);
    }

    public TopMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param degrees 展开比例，1 为完全展开，0 为完全收起
     */
    public void setDegrees(float degrees) {
        // Clamped to 0..1 first, so 1.4 gives alpha 1 and -0.2 gives 0.
        setAlpha(Math.max(0f, Math.min(1f, degrees)));
    }
}
