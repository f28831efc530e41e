/*
 * Contract for a tab child view: it takes focus, shows a title, forwards clicks, stores its page
 * index, and accepts a ChildViewDTO attribute object.
 */
package com.veltatix.baselibrary.core.ui.TabPageView.Interface;

import android.view.View;

import com.veltatix.baselibrary.core.ui.TabPageView.domain.ChildViewDTO;

public interface ITabView {
    public void setFocusable(boolean focus);

    public void setTabText(CharSequence text);

    public void setTabOnClickListener(View.OnClickListener onClickListener);

    int getIndex();

    void setIndex(int index);

    void setAttr(ChildViewDTO attr);
}
