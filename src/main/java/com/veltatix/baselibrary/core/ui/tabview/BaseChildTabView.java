/*
 * Base class for tab child views. On construction it inflates the subclass's layout into itself
 * and then calls initView. The index used by TabLayoutView to map a clicked tab to a pager page is
 * stored here. Click handling is delegated to the view's own OnClickListener.
 */
package com.veltatix.baselibrary.core.ui.tabview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseChildTabView extends LinearLayout implements IChildTabView {
    private int mIndex;

    public BaseChildTabView(Context context) {
        super(context);
        init();
    }

    public BaseChildTabView(Context context, @Nullable AttributeSet attrs) {
        super(context);
        init();
    }

    private void init() {
        // The layout must be inflated before initView so that subclasses can find their child
        // views. getResLayoutId is called during construction, so it must not depend on fields set
        // in the subclass constructor.
        View.inflate(getContext(), getResLayoutId(), this);
        initView();
    }

    protected abstract void initView();

    protected abstract int getResLayoutId();

    public void setTabOnClickListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
