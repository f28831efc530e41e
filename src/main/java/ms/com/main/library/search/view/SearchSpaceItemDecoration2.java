/*
 * Sets only the left and right offsets; top and bottom stay as they came in.
 */
package ms.com.main.library.search.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a horizontal list: the first item starts edgeSpace from the left edge, the last ends
 * edgeSpace from the right edge, and neighbouring items sit space apart.
 */
public class SearchSpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private int space;
    private int edgeSpace;

    /**
     * @param space     相邻两项之间的间距
     * @param edgeSpace 首项左边与末项右边的间距
     */
    public SearchSpaceItemDecoration2(int space, int edgeSpace) {
        this.space = space;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with 3 items: item 0 gets left edgeSpace and right space, item 1 gets 0 and
        // space, and item 2 gets 0 and edgeSpace. A single item is both first and last, so it gets
        // edgeSpace on both sides.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = position == 0 ? edgeSpace : 0;
        outRect.right = position == count - 1 ? edgeSpace : space;
    }
}
