/*
 * Turns ViewPager's horizontal paging into vertical paging. Before ViewPager sees a touch, its x
 * and y are swapped and scaled to the view's size, and a page transformer cancels the horizontal
 * slide and moves pages vertically instead. With scroll false the pager neither intercepts nor
 * handles touches, leaving them to its children.
 */
package com.veltatix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltatix.baselibrary.core.ui.Interface.IMSViewPager;

/**
 * A ViewPager that turns pages by swiping up and down (one video per page). Swiping can be
 * turned off with setScroll(false).
 */
public class VerticalViewPager extends ViewPager implements IMSViewPager {
    private boolean scroll = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    /**
     * Swaps the touch's x and y, so the pager's horizontal logic follows vertical moves.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        // Changes the event in place, and applying it twice restores the original point; in a 1080
        // x 1920 view, (0, 960) becomes (540, 0).
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so a child that receives this event after the pager declines sees its real
        // coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // undo the horizontal slide and slide vertically instead
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }
}
