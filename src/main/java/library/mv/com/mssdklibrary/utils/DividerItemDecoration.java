/*
 * Item decoration that only sets left and right insets and draws nothing.
 */
package library.mv.com.mssdklibrary.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格中每格宽 itemSize，在各列中居中，多出的宽度平分在两侧
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int itemSize;
    private final int spanCount;

    public DividerItemDecoration(int itemSize, int spanCount) {
        this.itemSize = itemSize;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (spanCount <= 0 || width <= 0) {
            return;
        }
        // Every item gets the same inset: a 1000 px content width, 4 columns and 200 px items give
        // (250 − 200) / 2 = 25 px per side. Items wider than a column get 0.
        int side = Math.max(0, (width / spanCount - itemSize) / 2);
        outRect.set(side, 0, side, 0);
    }
}
