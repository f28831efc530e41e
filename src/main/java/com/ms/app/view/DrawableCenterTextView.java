/*
 * A TextView that centres its left compound drawable and its text together as one group, by
 * shifting the canvas before the normal drawing.
 */
package com.ms.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            Drawable drawableLeft = drawables[0];
            if (null != drawableLeft) {
                // The group is the text width plus the drawable padding plus the drawable's
                // intrinsic width; the shift is half of what remains, e.g. view 300 and group 120
                // give 90 px. Without a left drawable the text draws unshifted.
                float width  = getPaint().measureText(getText().toString()) + getCompoundDrawablePadding() + drawableLeft.getIntrinsicWidth();
                canvas.translate((getWidth() - width) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
