/*
 * Hides and shows the header by scrolling the whole layout, keeping scrollY between 0 and the
 * header's measured height. onMeasure makes the layout taller than its spec by the header height
 * so the last child fills the space under the bar. onInterceptTouchEvent takes a vertical drag
 * past the touch slop when the header can still move that way, and onTouchEvent then moves scrollY
 * with each move and reports start, change and stop to the listener.
 */
package com.veltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A page with a header over a tab bar and the tab pages (its three children, top to bottom).
 * Pushing up first scrolls the header away until the bar sticks at the top; pulling down brings
 * the header back once the page below is at its top (the listener's isReadyForPull).
 */
public class StickHeaderLayout extends LinearLayout {
    private IpmlScrollChangListener scrollListener;
    private final int touchSlop;
    private float lastY;
    /**
     * downY measures the slop and direction from the gesture start; lastY is the base for each
     * step once dragging.
     */
    private float downY;
    private boolean dragging;

    public StickHeaderLayout(Context context) {
        this(context, null);
    }

    public StickHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScroll(IpmlScrollChangListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private int headerHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With fewer than three children the plain LinearLayout measure stands.
        if (getChildCount() < 3) {
            return;
        }
        // the pages fill what is left under the bar once the header is scrolled away
        View content = getChildAt(getChildCount() - 1);
        int barHeight = 0;
        for (int i = 1; i < getChildCount() - 1; i++) {
            barHeight += getChildAt(i).getMeasuredHeight();
        }
        // Example: a 1000 px spec with a 100 px bar gives pages 900 px tall, and with a 300 px
        // header the layout is 1300 px tall.
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec) - barHeight;
        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), headerHeight() + barHeight + contentHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    // Up is taken only while part of the header still shows; down only while part
                    // is hidden and the page below allows it, or when no listener is set.
                    if ((up && getScrollY() < headerHeight())
                            || (!up && getScrollY() > 0 && (scrollListener == null || scrollListener.isReadyForPull()))) {
                        dragging = true;
                        // Resets the base so the slop distance already travelled does not become a
                        // jump.
                        lastY = ev.getY();
                        if (scrollListener != null) {
                            scrollListener.onStartScroll();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy and a larger scrollY: lastY 500 to 480
                // adds 20, clamped to the header height.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                int oldY = getScrollY();
                int newY = Math.max(0, Math.min(headerHeight(), oldY + dy));
                scrollTo(0, newY);
                if (scrollListener != null && newY != oldY) {
                    scrollListener.onScrollChange(newY, oldY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && scrollListener != null) {
                    scrollListener.onStopScroll();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
