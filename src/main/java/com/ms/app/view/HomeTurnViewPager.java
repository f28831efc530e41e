/*
 * Adds no behaviour of its own and offers only the XML constructor, which it passes to
 * CreateTurnViewPager.
 */
package com.ms.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页轮播图的循环翻页，与 CreateTurnViewPager 相同。
 */
public class HomeTurnViewPager extends CreateTurnViewPager {

    public HomeTurnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
