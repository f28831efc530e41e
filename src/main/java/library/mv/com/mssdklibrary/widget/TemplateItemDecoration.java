/*
 * Gives items in a two-column RecyclerView grid their side gaps, alternating by adapter position.
 * When isFooter is set, the last item gets no offset. For example, with leftSpace 20 and
 * centerSpace 16, position 0 gets left 20 and right 8, and position 1 gets left 8 and right 20, so
 * two neighbours leave 16 between them.
 */
package library.mv.com.mssdklibrary.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TemplateItemDecoration extends RecyclerView.ItemDecoration{
    private int leftSpace;
    private int centerSpace;
    private boolean isFooter;
    public TemplateItemDecoration(int leftSpace,int centerSpace, boolean isFooter){
        this.leftSpace = leftSpace;
        this.centerSpace = centerSpace;
        this.isFooter = isFooter;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if(isFooter && pos == parent.getAdapter().getItemCount() - 1) return;
        // Odd positions sit in the right column: outer gap on the right, half the centre gap on
        // the left.
        if(pos % 2 != 0){
            outRect.right = leftSpace;
            outRect.left = centerSpace/2;
        }else{
            outRect.left = leftSpace;
            outRect.right = centerSpace/2;
        }
    }
}
