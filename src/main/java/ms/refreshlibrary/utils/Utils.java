/*
 * Finds the first completely visible adapter position and the last visible one in a RecyclerView
 * by checking its layout manager. A LinearLayoutManager, and so also a GridLayoutManager, answers
 * directly. A StaggeredGridLayoutManager gives one position per span, and these are reduced to a
 * single value. Any other manager, or none at all, yields NO_POSITION.
 */
package ms.refreshlibrary.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Positions in a RecyclerView whatever its layout manager.
 */
public class Utils {

    /**
     * The first item shown whole, or RecyclerView.NO_POSITION.
     */
    public static int findFirstCompletelyVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate an array sized to its span count.
            int[] first = ((StaggeredGridLayoutManager) manager).findFirstCompletelyVisibleItemPositions(null);
            int min = RecyclerView.NO_POSITION;
            for (int position : first) {
                // NO_POSITION is -1, so empty spans are skipped rather than winning as the
                // minimum; spans {-1, 7, 4} give 4, and all-empty spans leave -1.
                if (position != RecyclerView.NO_POSITION && (min == RecyclerView.NO_POSITION || position < min)) {
                    min = position;
                }
            }
            return min;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The last item shown at all, or RecyclerView.NO_POSITION.
     */
    public static int findLastVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int max = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                // A plain max is enough here because -1 loses to any real position; spans {-1, 9,
                // 11} give 11.
                max = Math.max(max, position);
            }
            return max;
        }
        return RecyclerView.NO_POSITION;
    }
}
