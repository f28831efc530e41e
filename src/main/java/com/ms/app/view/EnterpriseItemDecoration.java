/*
 * Sets horizontal gaps for each item of a RecyclerView from two sizes fixed at construction; top
 * and bottom offsets are left at 0.
 */
package com.ms.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向企业专区列表的间距：相邻两项之间为 space，首项左边和末项右边为 edgeSpace。
 */
public class EnterpriseItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int edgeSpace;

    public EnterpriseItemDecoration(int space, int edgeSpace) {
        this.space = space;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int lastPosition = parent.getAdapter().getItemCount() - 1;
        // Each neighbour takes half of one gap: with space 20 and edgeSpace 16 the first item gets
        // 16 left and 10 right and a middle item 10 and 10, so adjacent items sit 20 apart. An odd
        // space loses one pixel to integer division, and a single item is both first and last, so
        // it gets edgeSpace on both sides.
        outRect.left = itemPosition == 0 ? edgeSpace : space / 2;
        outRect.right = itemPosition == lastPosition ? edgeSpace : space / 2;
    }
}
