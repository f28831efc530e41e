/*
 * A RecyclerView that decides on each touch event whether its parent may intercept. On down it
 * blocks interception at once, so the parent can't take the gesture before the first move. On each
 * move it recomputes the decision from the direction since the previous event.
 */
package android.support.v7.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A vertical list inside other scrolling views: while it can still scroll the way the finger
 * moves, its parents don't take the touch away.
 */
public class NestedRecyclerView extends RecyclerView {
    private float lastY;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a finger moving 12 px down gives dy = 12; if the list is already at
                // its top, canScrollVertically(-1) is false and the parent may take over the drag.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // a move down needs room above, a move up room below
                boolean canScroll = dy > 0 ? canScrollVertically(-1) : canScrollVertically(1);
                getParent().requestDisallowInterceptTouchEvent(canScroll);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
