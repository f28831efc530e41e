/*
 * On every layout pass, binds only the last MAX_SHOW_COUNT items and places them all centred in
 * the same box. The cards differ only in scale and downward shift, both set from their distance to
 * the top card. Nothing here scrolls, so the stack changes only when the adapter's data changes.
 */
package com.veltatix.baselibrary.core.ui.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items out as a stack of cards: the last item lies on top, centred, and the few below
 * it peek out, each a little smaller and lower than the one above.
 */
public class SwipeCardLayoutManager extends RecyclerView.LayoutManager {
    /** How many cards show at once. */
    public static final int MAX_SHOW_COUNT = 4;
    /** How much smaller, and how many px lower, each card is than the one above it. */
    public static final float SCALE_GAP = 0.05f;
    public static final int TRANS_Y_GAP = 30;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps the current views, so each pass binds and places the cards from scratch.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // With 6 items, positions 2 to 5 are shown; with 3 items, all of them from 0 are shown.
        int bottom = Math.max(0, count - MAX_SHOW_COUNT);
        for (int position = bottom; position < count; position++) {
            View view = recycler.getViewForPosition(position);
            // Added in ascending position, so the last item is drawn last and lies on top.
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // Level 0 is the top card. With 6 items, position 2 has level 3, giving a scale of 1 -
            // 0.05 * 3 = 0.85 and a shift of 90 px down.
            int level = count - 1 - position;
            view.setScaleX(1 - SCALE_GAP * level);
            view.setScaleY(1 - SCALE_GAP * level);
            view.setTranslationY(TRANS_Y_GAP * level);
        }
    }
}
