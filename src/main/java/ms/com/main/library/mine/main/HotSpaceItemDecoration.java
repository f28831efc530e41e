/*
 * Gives every item the same margin rectangle taken from the constructor, whatever its position, so
 * neighbouring items end up left plus right apart across and top plus bottom apart down.
 */
package ms.com.main.library.mine.main;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Spacing for the two-column hot grid: every item gets the given space on each side. A full-span
 * child, such as the list header, gets none.
 */
public class HotSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public HotSpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The full-span test applies only under StaggeredGridLayoutManager; under any other
        // manager the params are of another type and every child gets the space. Returning early
        // leaves outRect as it came in, so the header gets no extra space.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            return;
        }
        outRect.set(left, top, right, bottom);
    }
}
