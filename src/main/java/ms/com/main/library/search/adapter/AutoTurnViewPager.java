/*
 * Only the constructor used for inflation is given, so this pager can be declared in a layout file
 * but not built from a Context alone.
 */
package ms.com.main.library.search.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.ms.app.view.CreateTurnViewPager;

/**
 * 搜索页头部活动轮播图的循环翻页，与 CreateTurnViewPager 相同。
 */
public class AutoTurnViewPager extends CreateTurnViewPager {

    public AutoTurnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
