/*
 * Changes only smooth scrolling: a LinearSmoothScroller aimed at the position uses the overridden
 * distance, while jumps and layout behave as in LinearLayoutManager.
 */
package ms.com.main.library.mine.main.channel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scroll stops with the target item centred in the list.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Example: with a box of 0..1000 and an item at 100..300, the method returns 500 - 200 =
        // 300, so the item's centre moves from 200 to 500. snapPreference is ignored, so every
        // target is centred, including one already fully visible.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Moves the item's centre onto the box's centre.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
