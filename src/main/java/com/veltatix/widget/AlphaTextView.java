/*
 * Keeps two resolved text colours and reapplies the matching one whenever the drawable state
 * changes. setChangeColor must run first, since both colours start at 0.
 */
package com.veltatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button whose text takes one colour normally and another while pressed
 * (setChangeColor with two colour resource ids).
 */
public class AlphaTextView extends TextView {
    private int normalColor;
    private int pressedColor;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeColor(int normalColorRes, int pressedColorRes) {
        normalColor = getResources().getColor(normalColorRes);
        pressedColor = getResources().getColor(pressedColorRes);
        // Applied at once, so the text shows the right colour before the next state change.
        setTextColor(isPressed() ? pressedColor : normalColor);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Equal colours, including the 0 and 0 before setChangeColor, skip the call, so the
        // default or XML text colour is left alone.
        if (normalColor != pressedColor) {
            setTextColor(isPressed() ? pressedColor : normalColor);
        }
    }
}
