/*
 * Works out left and right insets for each item that split the spacing between neighbouring
 * columns, so every column keeps the same width, plus top and bottom insets for the row gaps.
 * Items that span the whole row get no insets.
 */
package com.veltatix.home.hot;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格（含瀑布流）列表的间距。spacing 为相邻两列、两行之间的距离；includeEdge 为 true 时左右
 * 两边也留 spacing；includeTop 为 true 时第一行的上方也留 spacing（列表上面有头部时不留）。
 * 占满整行的条目（如头部）不加间距。newSpan 为 true 时按条目实际所在的列排（瀑布流或列表上面有头部时），
 * 否则按位置除以列数的余数排。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean includeTop;
    /**
     * False unless setNewSpan is called; the column is then position modulo spanCount, and that
     * position counts any header above the grid.
     */
    private boolean newSpan;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, true);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    public void setNewSpan(boolean newSpan) {
        this.newSpan = newSpan;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        Object lp = view.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
            // A full-span item returns with outRect untouched, so it sits edge to edge.
            if (params.isFullSpan()) {
                return;
            }
            if (newSpan) {
                column = params.getSpanIndex();
            }
        } else if (lp instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) lp;
            if (params.getSpanSize() == spanCount) {
                return;
            }
            if (newSpan) {
                column = params.getSpanIndex();
            }
        }
        // Counts by adapter position, so the first spanCount positions are treated as the first
        // row.
        boolean firstRow = position < spanCount;
        if (includeEdge) {
            // With edges, for example spanCount 3 and spacing 30, the three columns get left/right
            // insets of 30/10, 20/20 and 10/30. Every gap between cells is then 30 and every cell
            // loses 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // Without edges, the same numbers give 0/20, 10/10 and 20/0. The gaps stay 30, the
            // outer sides are 0, and every cell loses 20.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        if (firstRow) {
            outRect.top = includeTop ? spacing : 0;
        } else if (!includeEdge) {
            outRect.top = spacing;
        }
        if (includeEdge) {
            outRect.bottom = spacing;
        }
    }
}
