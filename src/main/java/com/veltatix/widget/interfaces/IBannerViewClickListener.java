/*
 * Click callback for a banner item that passes the clicked view, its data object and its position,
 * and returns a boolean.
 */
package com.veltatix.widget.interfaces;

import android.view.View;

public interface IBannerViewClickListener {
    /**
     * 广告点击回调
     */
    boolean onItemOnclick(View view, Object data, int position);

}
