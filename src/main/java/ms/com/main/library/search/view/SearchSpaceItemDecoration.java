/*
 * Sets item offsets for a two-column grid. Every item gets lineSpace below it. Items laid out by
 * StaggeredGridLayoutManager get an outer margin on one side and half the column gap on the other,
 * chosen by span index. When a header is present, adapter position 0 gets no offsets at all.
 */
package ms.com.main.library.search.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SearchSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int lineSpace;
    /**
     * Column count used for the span-index parity test.
     */
    private int num = 2;//每行共有2个
    private boolean isHasHeader;
    private int leftSpace;
    private int rightSpace;

    /**
     * item的间距
     *
     * @param space        列与列之间的间距
     * @param lineSpace    行与行之间的间距
     * @param leftSpace    左边的间距
     * @param rightSpace   右边的间距
     * @param isHasHeader  是否有头部局
     */
    public SearchSpaceItemDecoration(int space, int lineSpace, int leftSpace, int rightSpace, boolean isHasHeader) {
        this.space = space;
        this.lineSpace = lineSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.isHasHeader = isHasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemIndex = parent.getChildAdapterPosition(view);// 获得位置
        int colIndex;
        if (isHasHeader) {
            // 说明有头部局
            if (itemIndex == 0)
                return;
            colIndex = (itemIndex - 1) % num;
        } else {
            colIndex = itemIndex % num;
        }
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Example: with space 20, leftSpace 30 and rightSpace 30, a span-0 item gets left 30
            // and right 10, and a span-1 item gets left 10 and right 30. That leaves a 20px gap
            // between the two columns.
            if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() % num == 0) {
                outRect.left = leftSpace;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = rightSpace;
            }
        }

        // Items outside a staggered grid still receive this bottom gap.
        outRect.bottom = lineSpace;
    }
}
