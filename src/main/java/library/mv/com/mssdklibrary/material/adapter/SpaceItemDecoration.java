/*
 * Sets item offsets for a four-column grid whose adapter is an AnimatedManagerAdapter. Section
 * header and footer rows, and views from any other adapter, get no offsets. Other items get a left
 * and right inset chosen by their position within the section modulo 4, and all of them get a 10dp
 * bottom gap.
 */
package library.mv.com.mssdklibrary.material.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.Utils.DensityUtils;

import library.mv.com.mssdklibrary.adapter.AnimatedManagerAdapter;

/**
 * 函数按照行来算的
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;    //间隔大小
    private int outspace; //距离两端的距离

    /**
     * Note the order: the outer edge inset comes first and the inner spacing second.
     */
    public SpaceItemDecoration(int outspace, int space) {
        this.space = space;
        this.outspace = outspace;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildViewHolder(view);
        final RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter instanceof AnimatedManagerAdapter) {
            final AnimatedManagerAdapter sectionAdapter = (AnimatedManagerAdapter) adapter;
            final int adapterPosition = parent.getChildAdapterPosition(view);
            if (!sectionAdapter.isSectionFooterPosition(adapterPosition) && !sectionAdapter.isSectionHeaderPosition(adapterPosition)) {
                // The column comes from the position inside the section, not the adapter position,
                // so headers don't shift the columns.
                final int itemPosition = sectionAdapter.getItemPosition(adapterPosition);
                // Column index 0 to 3; column 0 gets only the outer left inset.
                int leftRight = itemPosition % 4;
                if (leftRight == 0) {
                    outRect.left = outspace;
                    outRect.right = 0;
                } else {
                    // Traced through both checks with space 30: remainder 1 ends with left 30 and
                    // right 0, remainder 2 with left 20 and right outspace, and remainder 3 with
                    // left 10 and right 0.
                    if (leftRight == 3) {
                        outRect.left = space / leftRight;
                        outRect.right = outspace;
                    }

                    if (leftRight == 2) {
                        outRect.left = (int) (space / 1.5F);
                        outRect.right = outspace;
                    } else {
                        outRect.left = space / leftRight;
                        outRect.right = 0;
                    }
                }
                outRect.top = 0;
                // The bottom gap is a fixed 10dp taken from the app context, whatever space was
                // passed in.
                outRect.bottom = DensityUtils.dp2px(AppConfig.getInstance().getContext(), 10);
            }
        }
    }
}
