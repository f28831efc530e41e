/*
 * Draws a horizontal divider under every visible RecyclerView child. getItemOffsets reserves
 * mDividerHeight pixels below each item, and onDrawOver paints mDivider across the parent's width
 * inside its left and right padding.
 */
package library.mv.com.mssdklibrary.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import library.mv.com.mssdklibrary.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mDividerHeight;

    public SimpleDividerItemDecoration(Context context,int dividerHeight) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.hot_line_divider);
        mDividerHeight = dividerHeight;
    }

    /**
     * A null drawable falls back to the library's hot_line_divider resource, the same one the
     * two-argument constructor uses.
     */
    public SimpleDividerItemDecoration(Context context, Drawable dividerLineDrawable, int dividerHeight) {
        super();
        if (dividerLineDrawable == null) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.hot_line_divider);
        } else {
            mDivider = dividerLineDrawable;
        }
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass set, so only the bottom gets space, and every item gets
        // the gap, including the last one.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts just past the child's bottom margin; for example, child bottom
            // 300, margin 8 and height 2 give vertical bounds 308 to 310.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
