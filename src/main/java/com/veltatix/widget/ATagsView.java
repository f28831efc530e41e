/*
 * Lays children out left to right in wrapping rows, using two passes that follow the same wrap
 * rule: onMeasure walks the children to find the widest row and the total height, and onLayout
 * repeats the walk to place them. lines caps the row count; when measuring, the walk stops at the
 * cap, and when laying out, later children get zero size. setView is abstract, so each subclass
 * decides how data becomes children.
 */
package com.veltatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tags laid out in rows that wrap, like words in a text. Subclasses make one view per tag in
 * setView; lines above 0 limits how many rows show, the tags after them are left out.
 */
public abstract class ATagsView<T> extends ViewGroup {
    protected LayoutInflater inflater;
    /** Most rows shown; 0 shows all. */
    protected int lines;
    /** Space between tags, in px. */
    protected int spacing;

    public ATagsView(Context context) {
        this(context, null);
    }

    public ATagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // 8 dp in px, truncated; e.g. density 2.75 gives 22 px.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public abstract void setView(T data);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit nothing wraps, and all children share one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int rows = 1;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the row from opening an empty row first: it
            // sits alone and overflows instead. Example: maxWidth 300, x 250 and w 80 give 330 >
            // 300, so the child wraps.
            if (x > 0 && x + w > maxWidth) {
                rows++;
                if (lines > 0 && rows > lines) {
                    // Stops before the capped row's height is added, and later children are not
                    // measured at all.
                    break;
                }
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing spacing after each child, which is taken off so a row's width
            // ends at its last child.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Adds the last row, with no spacing below it.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in parent-relative px; x starts at the left padding, so the usable width
        // matches the inner width used in onMeasure.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int rows = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                rows++;
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (lines > 0 && rows > lines) {
                // Children past the cap get an empty frame at 0,0 and are skipped, but the loop
                // goes on, so every later child is hidden the same way.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
