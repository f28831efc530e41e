/*
 * Contract used by TabLayoutView for each tab: focus, title, click listener and the page index.
 */
package com.veltatix.baselibrary.core.ui.tabview;

import android.view.View;

public interface IChildTabView {
    public void setFocusable(boolean focus);

    public void setTabText(CharSequence text);

    public void setTabOnClickListener(View.OnClickListener onClickListener);

    int getIndex();

    void setIndex(int index);
}
