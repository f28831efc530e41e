/*
 * Adds spacing around cards in a two-column grid that may start with a header. Staggered-grid
 * cards get an outer margin on their outside edge and half the column gap on the inner edge. Every
 * card except the header gets lineSpace below it.
 */
package com.veltatix.home.hot;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SearchSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;//列间距
    private int lineSpace;//行间距
    private int leftSpace;//左间距
    private int rightSpace;//右间距
    private int num = 2;//列数
    private boolean isHasHeader;//是否有头布局

    public SearchSpaceItemDecoration(int space, int lineSpace,int leftSpace,int rightSpace,boolean isHasHeader) {
        this.space = space;
        this.lineSpace = lineSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.isHasHeader = isHasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);//获取RecyclerView的postion

        int mod;
        if (isHasHeader) {
            // The header at position 0 returns without setting any offsets, so it gets no spacing.
            if (position == 0) {
                return ;
            }
            mod = (position - 1) %num;  // 排除header布局位置 position-1
        }else {
            mod = position % num;
        }

        // Only staggered-grid children get horizontal offsets; children of other layout managers
        // get just the bottom spacing.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {

            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int span = params.getSpanIndex();
            //设置横向间距
            if (span % 2 == 0) {//偶数
                outRect.left = leftSpace;
                outRect.right = space/2;
            } else {//奇数
                outRect.left = space/2;
                outRect.right = rightSpace;
            }
        }
        //设置纵向间距
        outRect.bottom = lineSpace;
    }
}
