/*
 * Wraps ViewPager so that one flag decides whether touch reaches its paging logic at all;
 * setCurrentItem is left untouched.
 */
package com.veltatix.baselibrary.core.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;

/**
 * A ViewPager whose swiping can be turned off (setScroll(false)); pages still turn from code.
 */
public class MSViewPager extends ViewPager implements IMSViewPager {
    private boolean scroll = true;

    public MSViewPager(Context context) {
        super(context);
    }

    public MSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scroll is false the && stops before super is called, so the pager neither
        // intercepts nor handles any touch. The events go on to the children and the parents
        // instead, and paging from code still works.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
