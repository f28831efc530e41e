/*
 * Overrides both paint hooks of StyleSpan with one helper, so drawing and measuring follow the
 * same rule: fake bold follows the BOLD bit of the style, and the typeface itself is not changed.
 */
package com.veltatix.widget;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * A bold or normal span that also works with fonts that have no bold face: bold is drawn as fake
 * bold.
 */
public class MyStyleSpan extends StyleSpan {

    public MyStyleSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        // ITALIC and NORMAL turn fake bold off and add no slant; BOLD_ITALIC counts as bold.
        paint.setFakeBoldText((getStyle() & Typeface.BOLD) != 0);
    }
}
