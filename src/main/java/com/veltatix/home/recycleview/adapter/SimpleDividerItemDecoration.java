/*
 * Makes the divider decoration of the editing library available under this package. Both
 * constructors only pass their arguments on, so all behaviour comes from the parent class.
 */
package com.veltatix.home.recycleview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 每个条目下方的分隔线，与编辑库中的 SimpleDividerItemDecoration 相同。
 */
public class SimpleDividerItemDecoration extends library.mv.com.mssdklibrary.utils.SimpleDividerItemDecoration {

    public SimpleDividerItemDecoration(Context context, int dividerHeight) {
        super(context, dividerHeight);
    }

    public SimpleDividerItemDecoration(Context context, Drawable dividerLineDrawable, int dividerHeight) {
        super(context, dividerLineDrawable, dividerHeight);
    }
}
