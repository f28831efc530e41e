/*
 * All snapping is inherited from LinearSnapHelper; a caller still attaches it to a RecyclerView
 * with attachToRecyclerView.
 */
package com.veltatix.util;

import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

/**
 * Makes a horizontal list stop with an item in the middle after a fling.
 */
public class SnapHelperN extends LinearSnapHelper {
    public SnapHelperN(View host) {
    }
}
