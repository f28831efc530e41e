/*
 * Sets only horizontal offsets for each item; top and bottom stay at the 0 that RecyclerView
 * starts outRect with.
 */
package library.mv.com.flicker.enterprisetemplate.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a horizontal material strip: space between two neighbours, edgeSpace before the
 * first item and after the last.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int edgeSpace;

    public ItemDecoration(int space, int edgeSpace) {
        this.space = space;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Reads the attached adapter, so one must be set whenever offsets are computed.
        int last = parent.getAdapter().getItemCount() - 1;
        // Neighbours each give half of space, so two items end up space apart: space 10 gives 5 on
        // each side, while an odd 9 gives 4 + 4 = 8 through integer division. A single item gets
        // edgeSpace on both sides.
        outRect.left = position == 0 ? edgeSpace : space / 2;
        outRect.right = position == last ? edgeSpace : space / 2;
    }
}
