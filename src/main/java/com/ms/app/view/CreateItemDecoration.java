/*
 * Adds horizontal spacing to alternating items, giving the first item no side insets.
 */
package com.ms.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CreateItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace;
    private int centerSpace;
    public CreateItemDecoration(int leftSpace, int centerSpace) {
        this.leftSpace = leftSpace;
        this.centerSpace = centerSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Odd positions get leftSpace outside and half the gap inside; even ones mirror this. With
        // leftSpace 20 and centerSpace 10, position 1 gets left 20 and right 5, and position 2
        // gets left 5 and right 20, leaving a gap of 10 between them.
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {//第一个
            outRect.left = 0;
            outRect.right = 0;
        } else if (itemPosition % 2 == 0) {//右
            outRect.right = leftSpace;
            outRect.left = centerSpace/2;
        } else {
            outRect.left = leftSpace;
            outRect.right = centerSpace/2;
        }
    }
}
