/*
 * Draws a row of page-indicator dots, one `ImageView` per page using a selector drawable and 4.5dp
 * side margins. `setPageNumber` rebuilds the dots and must run before `setPage` can mark one
 * selected.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.util.DensityUtils;

import ms.com.main.library.R;

public class SearchIndicatorDrawable extends LinearLayout {

    private Context mContext;
    private int pageNum;
    private int margin;

    public SearchIndicatorDrawable(Context context) {
        super(context);
        this.mContext = context;
        margin = DensityUtils.dp2px(context,4.5f);
    }

    public SearchIndicatorDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        margin = DensityUtils.dp2px(context,4.5f);
    }

    public void setPageNumber(int pageNum) {
        this.pageNum = pageNum;
        this.removeAllViews();

        for (int i = 0; i < pageNum; i++) {
            ImageView imgView = new ImageView(mContext);
            imgView.setImageResource(R.drawable.search_indicator_bg_selector);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 0, margin, 0);
            addView(imgView, layoutParams);
        }
    }

    /**
     * Marks only the dot at `order % pageNum`: with 3 pages, an order of 4 selects dot 1. With
     * zero pages the loop never runs, so the modulo is never evaluated.
     */
    public void setPage(int order) {
        for (int i = 0; i < pageNum; i++) {
            if (i == order % pageNum) {
                getChildAt(i).setSelected(true);
            } else {
                getChildAt(i).setSelected(false);
            }
        }
    }
}
