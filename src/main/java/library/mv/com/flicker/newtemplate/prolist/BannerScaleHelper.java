/*
 * Pairs a LinearSnapHelper, which ends each fling with an item centred, with a scroll listener
 * that rescales every visible child after each scroll. attachToRecyclerView must run before
 * setCurrentItem or setFirstItemPos, because both use the stored RecyclerView. setCurrentItem
 * jumps to the position, then on a posted step asks the snap helper how far that item is from the
 * centre and scrolls by that distance.
 */
package library.mv.com.flicker.newtemplate.prolist;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Makes a horizontal RecyclerView behave as a banner: a scroll settles with one item centred, and
 * items shrink towards 0.85 of their size as they move away from the centre.
 */
public class BannerScaleHelper {
    private static final float SIDE_SCALE = 0.85f;
    private RecyclerView mRecyclerView;
    /**
     * Also used by setCurrentItem to work out the distance to centre, so the programmatic jump
     * lands exactly where a fling would settle.
     */
    private LinearSnapHelper mSnapHelper = new LinearSnapHelper();

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(recyclerView);
        // onScrolled also runs after each layout, so freshly laid out items are scaled too.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scaleItems();
            }
        });
    }

    public void setFirstItemPos(int position) {
        setCurrentItem(position);
    }

    /**
     * Brings the item at position into view, then centres it once it has been laid out.
     */
    public void setCurrentItem(final int position) {
        // scrollToPosition only makes the item visible, often at an edge. The posted runnable runs
        // after the next layout, when findViewByPosition can return the view.
        mRecyclerView.scrollToPosition(position);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                View view = layoutManager.findViewByPosition(position);
                // If the item is still not laid out when the runnable runs, nothing is centred and
                // the list stays where scrollToPosition left it.
                if (view != null) {
                    int[] distance = mSnapHelper.calculateDistanceToFinalSnap(layoutManager, view);
                    // scrollBy fires onScrolled, so the scaling pass follows the centring without
                    // a separate call.
                    mRecyclerView.scrollBy(distance[0], distance[1]);
                }
            }
        });
    }

    private void scaleItems() {
        float center = mRecyclerView.getWidth() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int width = child.getWidth();
            // Skips children that have not been measured yet; dividing by a zero width would give
            // a non-finite ratio.
            if (width == 0) {
                continue;
            }
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            // Example with SIDE_SCALE 0.85: a child 400 wide whose midpoint is 200 from the centre
            // scales to 1 - 0.15 * 0.5 = 0.925. At 400 or more away it stops at 0.85, and a
            // centred child stays at 1.
            float scale = 1f - (1f - SIDE_SCALE) * Math.min(1f, distance / width);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
