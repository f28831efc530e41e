/*
 * Holds its view through a weak reference so the controller does not keep an activity or fragment
 * alive, and lets callers check the view before they use it.
 */
package com.veltatix.baselibrary.core.view;

import java.lang.ref.WeakReference;

/**
 * View 层面的控制器
 */
public class BaseController<T extends IView> {
    /**
     * Null after releaseView; getView then returns null and isValid returns false.
     */
    private WeakReference<T> view;

    public T getView() {
        if (view == null) {
            return null;
        }
        return view.get();
    }

    public BaseController(T view) {
        this.view = new WeakReference<T>(view);
    }

    public void releaseView() {
        view.clear();
        view=null;
    }

    public boolean isValid(){
        // True only while the reference is set, its view is still alive, and that view reports
        // itself valid.
        return view!=null&&view.get()!=null&&view.get().isValid();
    }
}
