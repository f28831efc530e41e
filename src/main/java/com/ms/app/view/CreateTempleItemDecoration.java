/*
 * Spaces a horizontal row of items. The first item gets a 15dp left edge and the last a 15dp right
 * edge. Every other item gets leftSpace on its left and rightSpace on its right.
 */
package com.ms.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.util.DensityUtil;

public class CreateTempleItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace;
    private int rightSpace;
    public CreateTempleItemDecoration(int leftSpace, int rightSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // Holds the index of the last item, not the count. With a single item, position 0 takes
        // the first-item branch, so its right side gets leftSpace rather than 15dp.
        int itemCount = parent.getAdapter().getItemCount() - 1;
        if (itemPosition == 0) {//第一个
            outRect.left = DensityUtil.getInstance().dp2px(15.0F);
            outRect.right = leftSpace;
        } else if (itemPosition == itemCount) {
            outRect.left = leftSpace;
            outRect.right = DensityUtil.getInstance().dp2px(15.0F);
        } else {
            outRect.left = leftSpace;
            outRect.right = rightSpace;
        }
    }
}
