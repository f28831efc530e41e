/*
 * Tracks which item sits nearest the middle of a horizontal RecyclerView and tells listeners when
 * that item changes. Both scroll callbacks funnel into dispatchPageSelected, which acts only while
 * the list is idle. getCenterPosition scans the attached children for the midpoint closest to the
 * list's middle. currentPage remembers the last reported position, so the same position is never
 * reported twice in a row.
 */
package library.mv.com.flicker.newtemplate.prolist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal banner list. Once it is at rest, the listeners hear the adapter position of the item
 * nearest the centre whenever that item changes.
 */
public class BannerRecyclerView extends RecyclerView {
    private List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    /**
     * Starts at NO_POSITION, so the first real centre found is always reported.
     */
    private int currentPage = NO_POSITION;

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    /**
     * Adapter position of the child whose centre is nearest the list's centre, or NO_POSITION.
     */
    public int getCenterPosition() {
        // Example: width 1080 gives a centre of 540; children with midpoints 300, 560 and 820 lie
        // 240, 20 and 280 away, so the middle child wins.
        int center = getWidth() / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        // Only attached children are scanned, so a list with no children returns NO_POSITION.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            // Strict less-than keeps the earlier child when two children are equally far from the
            // centre.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getChildAdapterPosition(child);
            }
        }
        return best;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Layout passes also land here with (0, 0); only a list at rest reports a page.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            dispatchPageSelected();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            dispatchPageSelected();
        }
    }

    private void dispatchPageSelected() {
        int position = getCenterPosition();
        // A centre equal to the last one reported is dropped, which absorbs the repeated calls
        // that come from layout passes and from the idle state change.
        if (position == NO_POSITION || position == currentPage) {
            return;
        }
        currentPage = position;
        // Listeners are called in the order they were added; no listener can be removed.
        for (OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageSelected(position);
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
