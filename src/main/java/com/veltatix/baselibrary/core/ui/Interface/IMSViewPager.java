/*
 * Declares reading the current item index and turning scrolling on or off.
 */
package com.veltatix.baselibrary.core.ui.Interface;

public interface IMSViewPager {

    int getCurrentItem();

    void setScroll(boolean isScroll);
}
