/*
 * Shrinks to 0.9 on both axes while pressed and returns to 1 on release, recomputed at each
 * drawable state change. Only the drawing scales around the pivot, so neighbouring views do not
 * move.
 */
package com.veltatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that shrinks a little while pressed.
 */
public class ZoomTextView extends TextView {
    private static final float PRESSED_SCALE = 0.9f;

    public ZoomTextView(Context context) {
        super(context);
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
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
