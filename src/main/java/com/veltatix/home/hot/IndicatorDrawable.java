/*
 * Shows a row of page dots for a carousel. setPageNumber rebuilds one ImageView per page with 3 dp
 * margins on the left and right, and setPage marks one child selected by wrapping the page number.
 * setPageNumber must run first, since setPage reads the children it creates.
 */
package com.veltatix.home.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltevio.videoold360.R;
import com.veltatix.util.DensityUtils;

public class IndicatorDrawable extends LinearLayout {

    private Context mContext;
    private int pageNum;//页数
    private int margin;

    public IndicatorDrawable(Context context) {
        super(context);
        mContext = context;
        margin = DensityUtils.dp2px(mContext, 3);
    }

    public IndicatorDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        margin = DensityUtils.dp2px(mContext, 3);
    }

    public void setPageNumber(int pageNum) {
        this.pageNum = pageNum;
        removeAllViews();
        for (int i = 0; i < pageNum; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.hot_indicator_bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(imageView, lp);
        }

    }

    public void setPage(int currentPageNumber) {
        for (int i = 0; i < pageNum; i++) {
            // Wraps an unbounded page counter onto the dots, e.g. 3 dots and page 7 select index
            // 1; with pageNum 0 the loop body never runs, so the modulo is never evaluated.
            if (i == (currentPageNumber % pageNum)) {
                getChildAt(i).setSelected(true);
            } else {
                getChildAt(i).setSelected(false);
            }
        }
    }

}
