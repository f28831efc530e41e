/*
 * Reuses the tab building of MSTabPageView but makes every tab a NewChildTabPageView. That is why
 * setTaps can cast each child and set its marker after a rebuild.
 */
package com.veltatix.baselibrary.core.ui.TabPageView;

import android.content.Context;
import android.util.AttributeSet;

import com.veltatix.baselibrary.core.ui.TabPageView.ChildView.NewChildTabPageView;
import com.veltatix.baselibrary.core.ui.TabPageView.Interface.ITabView;

import java.util.List;

/**
 * The tab row whose tabs can carry a "new" marker (setTaps).
 */
public class MSNewTabPageView extends MSTabPageView {

    public MSNewTabPageView(Context context) {
        super(context);
    }

    public MSNewTabPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ITabView createTab(int index) {
        // Passes false whatever setDivide was given, while the parent passes its divide flag.
        return new NewChildTabPageView(getContext(), false);
    }

    /**
     * Rebuilds the tabs and gives tab i's "new" marker the visibility taps.get(i)
     * (View.VISIBLE, INVISIBLE or GONE).
     */
    public void setTaps(List<Integer> taps) {
        // Rebuilding first creates fresh tabs. The loop then stops at the shorter of the tab count
        // and taps, and does nothing when taps is null.
        notifyDataSetChanged();
        for (int i = 0; i < tabLayout.getChildCount() && taps != null && i < taps.size(); i++) {
            ((NewChildTabPageView) tabLayout.getChildAt(i)).showNew(taps.get(i));
        }
    }
}
