/*
 * Gives every data row one fixed view type, for lists with a single kind of row.
 */
package com.veltatix.baselibrary.core.adapter;

/**
 * The list adapter with an optional header that the app's lists extend; all of it stands in
 * BaseHotRecyclerAdapter. Its subclasses define row types of their own (CommentAdapter's
 * TYPE_BOTTOM is 11, the hot lists use 1 to 5, 12, 19 and 111 to 119), so a plain row here takes a
 * type that none of them uses.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseHotRecyclerAdapter<T> {
    public static final int TYPE_NORMAL = 1000;

    /**
     * Every position returns TYPE_NORMAL; a subclass with several kinds of row overrides this
     * again.
     */
    @Override
    public int getMSItemViewType(int position) {
        return TYPE_NORMAL;
    }
}
