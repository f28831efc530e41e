/*
 * Delegates all layout to LinearLayoutManager and intercepts only onLayoutChildren, where an
 * IndexOutOfBoundsException is caught and logged.
 */
package com.veltatix.user.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager that survives a list changed without a matching notify call: the
 * RecyclerView's "Inconsistency detected" error of that layout pass is logged, not thrown.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the message goes to the log and the stack trace is dropped; other exception
            // types still propagate.
            Log.e("WrapContentLinearLayoutManager", "inconsistent list: " + e.getMessage());
        }
    }
}
