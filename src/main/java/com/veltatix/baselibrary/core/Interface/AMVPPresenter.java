/*
 * The presenter holds its view only through a weak reference, so it does not keep the view alive.
 * Calling setIView stores the view and then runs init. getIView returns null after the view is
 * collected.
 */
package com.veltatix.baselibrary.core.Interface;

import java.lang.ref.WeakReference;

public abstract class AMVPPresenter<T extends IMVPView> implements IMVPPresenter<T> {

    private WeakReference<T> mReference;

    /**
     * 不可覆写
     */
    @Override
    public final void setIView(T view) {
        mReference = new WeakReference<>(view);
        this.init();
    }

    /**
     * 不可覆写
     */
    @Override
    public final T getIView() {
        // This must come after setIView, because until then mReference is null.
        return mReference.get();
    }

    /**
     * 覆写此方法进行初始化操作
     */
    public void init() {

    }

}
