/*
 * Draws a row of indicator dots. setPageNumber builds one selector-backed ImageView per page, and
 * setPage marks one of them as selected.
 */
package ms.com.main.library.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltatix.util.DensityUtils;

import ms.com.main.library.R;

public class HomeIndicatorDrawable extends LinearLayout {
    private int pageNum;
    /**
     * This is 2dp converted to pixels and applied on each side, so neighbouring dots sit 4dp
     * apart.
     */
    private int margin;
    private Context mContext;

    public HomeIndicatorDrawable(Context context) {
        super(context);
        this.mContext = context;
        margin = DensityUtils.dp2px(context ,2);
    }

    public HomeIndicatorDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        margin = DensityUtils.dp2px(context ,2);
    }

    public void setPageNumber(int pageNum) {
        this.pageNum = pageNum;
        removeAllViews();
        for (int i = 0; i < pageNum; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.home_indicator_bg_selector);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.setMargins(margin,0,margin,0);
            addView(imageView,params);
        }
    }


    /**
     * The page wraps by remainder: with 3 dots, page 7 selects index 1. With zero dots the loop
     * body never runs, so no division by zero occurs. A negative page gives a negative remainder
     * and leaves every dot unselected.
     */
    public void setPage(int page) {
        for (int i=0;i<pageNum;i++) {
            if (i == page % pageNum) {
                getChildAt(i).setSelected(true);
            } else {
                getChildAt(i).setSelected(false);
            }

        }
    }
}
