package com.veltatix.baselibrary.core.adapter;

/**
 * The list adapter with an optional header that the app's lists extend; all of it stands in
 * BaseHotRecyclerAdapter.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseHotRecyclerAdapter<T> {
}
