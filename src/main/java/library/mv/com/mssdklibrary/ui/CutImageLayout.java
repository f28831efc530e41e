/*
 * A FrameLayout whose height is always measured from its width spec.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 裁剪图片的区域：高度与宽度相同
 */
public class CutImageLayout extends FrameLayout {

    public CutImageLayout(Context context) {
        super(context);
    }

    public CutImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reusing widthMeasureSpec as the height spec makes the frame square; an exact 720 px
        // width gives 720×720 whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
