/*
 * Recomputes alpha on every drawable state change, after super has updated the state: 0.5 while
 * pressed or disabled, 1 otherwise, so an alpha set elsewhere lasts only until the next state
 * change.
 */
package com.veltatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that turns half transparent while pressed or disabled.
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
        setAlpha(isPressed() || !isEnabled() ? PRESSED_ALPHA : 1f);
    }
}
