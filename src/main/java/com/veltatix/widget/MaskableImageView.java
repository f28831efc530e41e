/*
 * Toggles a colour filter with the pressed state on every drawable state change: grey in MULTIPLY
 * mode darkens each pixel of the image, and clearing the filter restores the drawable.
 */
package com.veltatix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that is covered by a grey mask while pressed.
 */
public class MaskableImageView extends ImageView {

    public MaskableImageView(Context context) {
        super(context);
    }

    public MaskableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            // Clears every colour filter on the view whenever it is not pressed at a state change,
            // including one set elsewhere.
            clearColorFilter();
        }
    }
}
