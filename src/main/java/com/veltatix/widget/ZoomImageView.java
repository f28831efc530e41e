/*
 * Sets both scale axes to 0.9 while pressed and back to 1 otherwise, on each drawable state
 * change. Scaling is drawn around the view's pivot, the centre by default, and does not change the
 * view's layout size.
 */
package com.veltatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that shrinks a little while pressed.
 */
public class ZoomImageView extends ImageView {
    private static final float PRESSED_SCALE = 0.9f;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        float scale = isPressed() ? PRESSED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
