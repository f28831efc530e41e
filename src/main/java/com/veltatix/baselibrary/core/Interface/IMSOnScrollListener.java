package com.veltatix.baselibrary.core.Interface;

import android.view.ViewGroup;

/**
 * Both scroll callbacks take the previous y before the current one.
 */
public interface IMSOnScrollListener {

    /**
     * scroll to top
     */
    void onScrolledTop(ViewGroup view, int oldy, int scrollY);

    /**
     * scroll
     */
    void onScrolled(ViewGroup view, int oldY, int scrollY);

    /**
     * set the scroll threshold
     */
    void setScrollThreshold(int scroll);
}
