/*
 * Draws a solid divider of fixed thickness after each item. getItemOffsets reserves that many
 * pixels below or to the right of every child, and onDraw paints a rectangle in the paint's colour
 * into exactly that reserved strip.
 */
package com.veltatix.home.recycleview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纯色分隔线。orientation 为 LinearLayoutManager.HORIZONTAL 时是横线，画在每个条目下方；
 * 为 VERTICAL 时是竖线，画在每个条目右侧。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private int mOrientation;
    private int mDividerHeight;
    private Paint mPaint;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Every item gets the extra space, including the last one.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starts past the child's bottom margin so the strip lines up with the space
                // reserved in getItemOffsets. It spans the parent's width inside the parent's
                // padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                // Same for vertical dividers: the strip starts at the child's right edge plus its
                // right margin and spans the full height inside the padding.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
