/*
 * An ImageView that shows its pressed and disabled states only by changing its own alpha.
 */
package library.mv.com.mssdklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下或不可用时变半透明的图片按钮
 */
public class AlphaImageView extends ImageView {
    private static final float PRESSED_ALPHA = 0.5f;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable-state change, so alpha follows the latest pressed and enabled
        // flags. It is half opacity when either applies and full otherwise.
        setAlpha(isPressed() || !isEnabled() ? PRESSED_ALPHA : 1f);
    }
}
