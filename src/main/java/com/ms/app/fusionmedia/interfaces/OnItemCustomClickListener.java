package com.ms.app.fusionmedia.interfaces;

import android.view.View;

/**
 * Generic item click listener that also passes the clicked view along with the position and item.
 */
public interface OnItemCustomClickListener<T> {

    void onItemClick(View view, int position, T itemData);
}
