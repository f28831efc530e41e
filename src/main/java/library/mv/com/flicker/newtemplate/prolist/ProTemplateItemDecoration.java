/*
 * Sets only the left and right offsets of each item, working them out from the item's adapter
 * position and the adapter's item count; top and bottom are never set.
 */
package library.mv.com.flicker.newtemplate.prolist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal spacing for the template banner: space goes before every item but the first, and the
 * edge padding before the first and after the last item, so both ends can reach the centre.
 */
public class ProTemplateItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int edgePadding;

    public ProTemplateItemDecoration(int space, int edgePadding) {
        this.space = space;
        this.edgePadding = edgePadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the count is 0.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example with space 10 and edgePadding 100 over 3 items: item 0 gets left 100, items 1
        // and 2 get left 10, and item 2 also gets right 100.
        outRect.left = position == 0 ? edgePadding : space;
        outRect.right = position == count - 1 ? edgePadding : 0;
    }
}
