/*
 * Starts clamped to two lines and is its own click listener: each tap flips expanded and sets the
 * line limit to unlimited or back to two.
 */
package com.veltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines only; a tap shows all of it, another tap folds it again.
 */
public class CollapsedTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 2;
    /**
     * False at first, matching the two-line limit set in the constructor.
     */
    private boolean expanded;

    public CollapsedTextView(Context context) {
        this(context, null);
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
